/*
 * Asks for camera and external-storage write access on behalf of an AccountEditor and reports the
 * outcome through its onPermissionsGranted or onPermissionsDenied. requestPermissions answers at
 * once when both permissions are already held. Otherwise the system's result must be passed to
 * handlePermissionResult, which matches it by request code 1.
 */
package com.norvefen.mobileglucose.view.impl.me;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {

    private static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void requestPermissions(AccountEditor activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {//已获得权限
            activity.onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
        }
    }

    static void handlePermissionResult(AccountEditor activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // For a target SDK below M, the actual permission state is checked first, and any
                // missing permission ends in denial without reading grantResults.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M) {
                    //检测是否有权限
                    if (!PermissionUtils.hasSelfPermissions(activity,PERMISSIONS)) {
                        //没有权限
                        activity.onPermissionsDenied();
                        return;
                    }
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onPermissionsGranted();
                } else {
                    activity.onPermissionsDenied();
                }
            }
        }
    }
}
