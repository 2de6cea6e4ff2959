/*
 * Checks for and requests coarse location plus external storage read access for SplashActivity,
 * then starts the splash countdown once both are granted. The flow matches the camera helper:
 * grant at once, show a rationale through the activity with a LocationStoragePermissionRequest, or
 * request directly with code 15. The system result must be routed to
 * onLocationStoragePermissionResult, which retries or reports denial. Code 15 and the permission
 * array are shared by all three request sites.
 */
package com.syvevan.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class LocationStoragePermissionHelper {
    private static final String[] locationStoragePermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE};

    static void requestLocationStoragePermission(SplashActivity activity) {
        // hasSelfPermissions is true only when both permissions are held, so one grant alone still
        // leads to a request.
        if (PermissionUtils.hasSelfPermissions(activity, locationStoragePermissions)) {
            activity.startSplashCountdown();
            return;
        }

        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationStoragePermissions)) {
            activity.showRationaleDialog(new LocationStoragePermissionRequest(activity));
        } else {
            // Permissions have not been granted yet; request them directly.
            ActivityCompat.requestPermissions(activity, locationStoragePermissions, 15);
        }
    }

    static void onLocationStoragePermissionResult(SplashActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 15) {
            // verifyPermissions needs every entry in grantResults to be granted, and it treats an
            // empty array (a cancelled request) as a denial.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.startSplashCountdown();
            } else {
                // If a rationale can still be shown, the activity is asked to request again;
                // otherwise denial is final and onPermissionDenied handles it.
                if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationStoragePermissions)) {
                    activity.requestPermissions();
                } else {
                    activity.onPermissionDenied();
                }
            }
        }
    }

    /**
     * Keeps the activity through a WeakReference, so proceed quietly does nothing once the
     * activity is gone.
     */
    private static final class LocationStoragePermissionRequest implements permissions.dispatcher.PermissionRequest {
        private final WeakReference<SplashActivity> activityRef;

        private LocationStoragePermissionRequest(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            SplashActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, locationStoragePermissions, 15);
        }
    }
}
