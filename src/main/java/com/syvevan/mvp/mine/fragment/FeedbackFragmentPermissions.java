/*
 * Checks and requests the camera and read-storage permissions for FeedbackFragment in the
 * PermissionsDispatcher style. Each request method runs the action at once if the permission is
 * held, shows a rationale holding a retry object if the system says so, or else asks the system
 * directly. The system's answer comes back under request code 4 for camera or 5 for storage, and
 * onRequestPermissionsResult sends it to open, never-ask-again or denied handling. The rationale
 * objects hold the fragment weakly, and their proceed re-sends the same request code.
 */
package com.syvevan.mvp.mine.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class FeedbackFragmentPermissions {
    private static final String[] CAMERA_PERMISSIONS = new String[]{
            "android.permission.CAMERA"
    };
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    /**
     * Example: storage not granted and the user denied it once before, so the rationale is shown;
     * on a first request it goes straight to the system dialog.
     */
    static void requestStoragePermission(FeedbackFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), STORAGE_PERMISSIONS)) {
            target.openAlbum();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
            target.showStorageRationale(new StoragePermissionRequest(target));
        } else {
            // Code 5 must match case 5 below and the code used in
            // StoragePermissionRequest.proceed.
            target.requestPermissions(STORAGE_PERMISSIONS, 5);
        }
    }

    static void requestCameraPermission(FeedbackFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.showCameraRationale(new CameraPermissionRequest(target));
        } else {
            target.requestPermissions(CAMERA_PERMISSIONS, 4);
        }
    }

    /**
     * After a denial, a false rationale flag means the user chose not to be asked again; a true
     * flag means a plain denial. Codes other than 4 and 5 are ignored.
     */
    static void onRequestPermissionsResult(FeedbackFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.onCameraNeverAskAgain();
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openAlbum();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                    target.onStorageNeverAskAgain();
                } else {
                    target.onStoragePermissionDenied();
                }
        }

    }

    /**
     * The weak reference keeps a pending rationale from holding the fragment; proceed does nothing
     * once it has been collected.
     */
    private static final class StoragePermissionRequest implements permissions.dispatcher.PermissionRequest {
        private final WeakReference<FeedbackFragment> weakTarget;

        private StoragePermissionRequest(FeedbackFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            FeedbackFragment target = this.weakTarget.get();
            if(target != null) {
                target.requestPermissions(STORAGE_PERMISSIONS, 5);
            }

        }
    }

    private static final class CameraPermissionRequest implements permissions.dispatcher.PermissionRequest {
        private final WeakReference<FeedbackFragment> weakTarget;

        private CameraPermissionRequest(FeedbackFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            FeedbackFragment target = this.weakTarget.get();
            if(target != null) {
                target.requestPermissions(CAMERA_PERMISSIONS, 4);
            }

        }
    }
}
