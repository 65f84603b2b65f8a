// Stand-in for PermissionsDispatcher's PermissionUtils: the served 4.x line needs AndroidX and has
// no getTargetSdkVersion, which AudioPermissions calls. The three permission checks the app's
// permission helpers call, done with the support library.
package permissions.dispatcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks for runtime permission requests.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Whether every one of the permissions is granted to the app.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The targetSdkVersion the app declares.
     */
    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Whether a permission request's results grant everything; no results (a cancelled request)
     * grant nothing.
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
