/*
 * Asks for the microphone permission before an audio glucose measurement starts. requestPermission
 * starts the measurement at once when the permission is already held, and otherwise raises the
 * system request with code 2. handleRequestResult then acts only on that code, calling
 * startMeasure on a grant and onPermissionDenied otherwise.
 */
package com.norvefen.mobileglucose.view.impl.measure;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AudioPermissions {

    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };

    static void requestPermission(AudioGlucoseMeasure target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.startMeasure();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, 2);
        }
    }

    static void handleRequestResult(AudioGlucoseMeasure target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // For targets below 23 the grant array is not used; the permission is checked
                // directly, and a missing one counts as denied.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
                    target.onPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startMeasure();
                } else {
                    target.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

}
