/*
 * Puts the repair-submit fragment's camera and album actions behind runtime permission checks
 * built on PermissionUtils. When a request method finds the permission granted, it opens the
 * target directly. When it does not, it routes through a fragment-shown rationale, whose callback
 * issues the system request, or issues the request at once. The fragment forwards its permission
 * result to onRequestPermissionsResult. There the request code decides camera or storage, a grant
 * opens it, and a denial shows a denied notice or re-enters the fragment's request method.
 */
package com.syvevan.ui.fragment;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RepairSubmitPermissions {
    /**
     * Codes 10 and 11 tie each system request to its case in onRequestPermissionsResult, so the
     * requests and that switch must use the same constants.
     */
    private static final int REQUEST_CAMERA = 10;
    private static final int REQUEST_STORAGE = 11;

    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA
    };
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * Opens the album if storage access is held. Otherwise it shows a rationale with a proceed
     * callback when the system asks for one, or requests the permission directly with
     * REQUEST_STORAGE.
     */
    static void requestStoragePermission(RepairSubmitFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), storagePermissions)) {
            target.openAlbum();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
            target.showStorageRationale(new StoragePermissionCallback(target));
        } else {
            target.requestPermissions(storagePermissions, REQUEST_STORAGE);
        }
    }

    /**
     * Applies the same held / rationale / request sequence to the camera.
     */
    static void requestCameraPermission(RepairSubmitFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), cameraPermissions)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {
            target.showCameraRationale(new CameraPermissionCallback(target));
        } else {
            target.requestPermissions(cameraPermissions, REQUEST_CAMERA);
        }
    }

    /**
     * An unrecognised request code reaches default and does nothing.
     */
    static void onRequestPermissionsResult(RepairSubmitFragment target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    // No rationale after a denial means the prompt will not reappear, so the
                    // denied notice is shown. Otherwise the request starts again through the
                    // fragment.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {
                        target.showCameraDenied();
                    } else {
                        target.requestCameraPermission();
                    }
                }
                break;
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openAlbum();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
                        target.showStorageDenied();
                    } else {
                        target.requestStoragePermission();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Defers the camera request until the user proceeds from the rationale. The fragment is held
     * weakly, so the callback does not keep it reachable.
     */
    private static final class CameraPermissionCallback implements PermissionRequest {

        private final WeakReference<RepairSubmitFragment> fragmentRef;

        private CameraPermissionCallback(RepairSubmitFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            // A collected fragment leaves nothing to request for, so proceed returns early.
            RepairSubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(cameraPermissions, REQUEST_CAMERA);
        }

    }

    /**
     * Defers the storage request in the same way as the camera callback.
     */
    private static final class StoragePermissionCallback implements PermissionRequest {
        private final WeakReference<RepairSubmitFragment> fragmentRef;

        private StoragePermissionCallback(RepairSubmitFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void proceed() {
            RepairSubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(storagePermissions, REQUEST_STORAGE);
        }
    }
}
