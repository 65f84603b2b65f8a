package com.norvefen.mobileglucose.view.impl.main;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.PermissionUtils;

/**
 * Gates Home's QR scan on CAMERA: the scan opens on the granted paths, the denied paths report
 * back through showCameraPermissionDenied.
 */
final class HomeActions {

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    // Must match the case handled in onRequestPermissionsResult.
    private static final int REQUEST_SCAN = 3;

    static void scan(Home target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSIONS)) {
            target.startQRScan();
        } else {
            // Asked through the fragment, so the result comes back to Home.onRequestPermissionsResult.
            target.requestPermissions(PERMISSIONS, REQUEST_SCAN);
        }
    }

    static void onRequestPermissionsResult(Home target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCAN:
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSIONS)) {
                    target.showCameraPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startQRScan();
                } else {
                    target.showCameraPermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}
