// Stand-in for JPush's JPushInterface (the served JPush does not fit this app): the broadcast
// actions and extras PushReceiver reads, and the calls the app makes. No push server is reached;
// a test delivers a push by sending PushReceiver a broadcast with these actions and extras. The
// stopped state is kept in memory, where isPushStopped shows it.
package cn.jpush.android.api;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class JPushInterface {

    /** A custom message arrived; EXTRA_EXTRA holds its JSON. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** A notification was shown; EXTRA_EXTRA holds its JSON. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** The user opened a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** A rich push page called back; EXTRA_EXTRA holds its JSON. */
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    /** The connection to the push server changed; EXTRA_CONNECTION_CHANGE holds the new state. */
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    /** String extra: the message's or notification's extra JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Boolean extra: whether the push connection is up. */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final int REQUEST_CODE_NOTIFICATION = 0x4a50;

    private static boolean pushStopped = false;

    /**
     * Stops receiving pushes until resumePush.
     */
    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * On Android 13 and later asks the user, from an activity, for the notification permission
     * when it is not granted yet; otherwise does nothing.
     */
    public static void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context instanceof Activity
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATION);
        }
    }

    /**
     * Removes all of the app's notifications from the status bar.
     */
    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
