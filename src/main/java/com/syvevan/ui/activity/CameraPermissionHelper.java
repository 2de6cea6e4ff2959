/*
 * Checks for and requests the camera permission for QRCodeScanActivity using
 * PermissionsDispatcher's PermissionUtils, then reports the outcome back to the activity.
 * requestCameraPermission does one of three things: it reports success at once if the permission
 * is already held, hands the activity a CameraPermissionRequest so it can show a rationale first,
 * or asks the system directly. The system's answer must be forwarded to onCameraPermissionResult,
 * which acts only on request code 9. The permission array and request code 9 are shared by every
 * request path and by the result check, so a change to one must be made to all.
 */
package com.syvevan.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

/**
 * A helper to provide methods dealing with the Camera permission.
 */
final class CameraPermissionHelper {


    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};

    static void requestCameraPermission(QRCodeScanActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.onRestoreSuccess();
            return;
        }

        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
            activity.showCameraRationale(new CameraPermissionRequest(activity));
        } else {
            // Camera permission has not been granted yet and request it directly.
            ActivityCompat.requestPermissions(activity, cameraPermissions, 9);
        }
    }

    // Handles the result of the camera permission request.
    static void onCameraPermissionResult(QRCodeScanActivity activity, int requestCode, int[] grantResults) {
        // Results with any other request code are ignored, so the activity can pass every
        // permission result through here.
        if (requestCode == 9) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.onRestoreSuccess();
            } else {
                // After a denial, a true rationale flag means the user may still be asked, so the
                // request cycle is restarted through the activity; false usually means the user
                // chose not to be asked again.
                if (PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                    activity.requestCameraPermission();
                }else {
                    activity.onCameraPermissionDenied();
                }
            }
        }
    }

    /**
     * Holds the activity only weakly, so a pending rationale prompt does not keep a destroyed
     * activity alive; proceed then does nothing.
     */
    private static final class CameraPermissionRequest implements permissions.dispatcher.PermissionRequest {
        private final WeakReference<QRCodeScanActivity> activityRef;

        private CameraPermissionRequest(QRCodeScanActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            QRCodeScanActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, cameraPermissions, 9);
        }
    }
}
