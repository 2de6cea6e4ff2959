/*
 * Gates the complaint-submit fragment's camera and photo-album actions behind runtime permissions,
 * using PermissionsDispatcher's PermissionUtils helpers. Each request method first checks whether
 * the permission is already held. If it is, the method calls the fragment's open action directly.
 * If not, it either has the fragment show a rationale, with a callback that sends the system
 * request on proceed, or sends the request itself. The fragment has to forward its permission
 * result here. There the request code selects camera or storage, a grant opens the target, and a
 * denial either shows a denied message or goes back into the fragment's own request method.
 */
package com.syvevan.ui.fragment;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ComplaintSubmitPermissions {
    /**
     * These two codes must match the switch cases in onRequestPermissionsResult, because that is
     * the only way a result is mapped back to camera or storage.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_STORAGE = 1;

    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA
    };
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * Chooses among three paths. If the permission is held, the album opens at once. If the system
     * wants a rationale, the fragment shows one with a callback. Otherwise the system dialog is
     * requested and its answer arrives later under REQUEST_STORAGE.
     */
    static void requestStoragePermission(ComplaintSubmitFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), storagePermissions)) {
            target.openAlbum();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
            target.showStorageRationale(new StoragePermissionCallback(target));
        } else {
            target.requestPermissions(storagePermissions, REQUEST_STORAGE);
        }
    }

    /**
     * Follows the same three-way choice as the storage request, using the camera permission and
     * REQUEST_CAMERA.
     */
    static void requestCameraPermission(ComplaintSubmitFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), cameraPermissions)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {
            target.showCameraRationale(new CameraPermissionCallback(target));
        } else {
            target.requestPermissions(cameraPermissions, REQUEST_CAMERA);
        }
    }

    /**
     * Request codes other than the two handled here fall into default and are ignored.
     */
    static void onRequestPermissionsResult(ComplaintSubmitFragment target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // A grant opens the camera here too, because the request only asked for permission
                // and did not open anything itself.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {
                        // Never ask again is selected, or device policy prohibits the app from having that permission.
                        target.showCameraPermissionDenied();
                    } else {
                        // Camera permission denied.
                        target.requestCameraPermission();
                    }
                }
                break;
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openAlbum();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
                        target.showStoragePermissionDenied();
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
     * Bridges the rationale UI to the system request. It holds the fragment through a
     * WeakReference, so a rationale that outlives the fragment does not keep it reachable.
     */
    private static final class CameraPermissionCallback implements PermissionRequest {

        private final WeakReference<ComplaintSubmitFragment> fragmentRef;

        private CameraPermissionCallback(ComplaintSubmitFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            // The fragment can be collected while the rationale is showing. A null reference makes
            // proceed a no-op.
            ComplaintSubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(cameraPermissions, REQUEST_CAMERA);
        }

    }

    /**
     * Storage counterpart of the camera callback, with the same weak-reference handling.
     */
    private static final class StoragePermissionCallback implements PermissionRequest {
        private final WeakReference<ComplaintSubmitFragment> fragmentRef;

        private StoragePermissionCallback(ComplaintSubmitFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void proceed() {
            ComplaintSubmitFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(storagePermissions, REQUEST_STORAGE);
        }
    }
}
