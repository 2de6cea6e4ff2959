/*
 * Checks and requests the camera and read-storage permissions for MineFragment, using request
 * codes 7 for camera and 8 for storage. Each request method opens the camera or album if the
 * permission is held, passes a retry object to the fragment's overload of the same name when a
 * rationale is due, or else asks the system. onRequestPermissionsResult turns the system's answer
 * into open, onXDenied when the user chose not to be asked again, or retryX after a plain denial.
 * The nested request classes hold the fragment weakly and re-send the matching code.
 */
package com.syvevan.mvp.mine.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class MineFragmentPermissions {
    private static final String[] CAMERA_PERMISSIONS = new String[] {
          "android.permission.CAMERA"};
      private static final String[] STORAGE_PERMISSIONS = new String[] {
          "android.permission.READ_EXTERNAL_STORAGE"};

      static void requestStoragePermission(MineFragment target) {
          if (PermissionUtils.hasSelfPermissions(target.getActivity(), STORAGE_PERMISSIONS)) {
              target.openAlbum();
          } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
              // This calls MineFragment's one-argument overload, not this method, so the fragment
              // decides how to present the rationale before proceed is called.
              target.requestStoragePermission(new StoragePermissionRequest(target));
          } else {
              target.requestPermissions(STORAGE_PERMISSIONS, 8);
          }
      }

      static void requestCameraPermission(MineFragment target) {
          if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
              target.openCamera();
          } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
              target.requestCameraPermission(new CameraPermissionRequest(target));
          } else {
              // Code 7 here, case 7 below and CameraPermissionRequest.proceed must all agree, or
              // the result is dropped by the default branch.
              target.requestPermissions(CAMERA_PERMISSIONS, 7);
          }
      }

      /**
       * Example: camera denied with "don't ask again" makes shouldShowRequestPermissionRationale
       * false, so onCameraDenied runs; a plain denial leaves it true and retryCameraPermission
       * runs.
       */
      static void onRequestPermissionsResult(MineFragment target, int requestCode, int[] grantResults) {
          switch (requestCode) {
              case 7:
                  if (PermissionUtils.verifyPermissions(grantResults)) {
                      target.openCamera();
                  } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target,CAMERA_PERMISSIONS)) {
                      target.onCameraDenied();
                  } else {
                      target.retryCameraPermission();
                  }
                  break;
              case 8:
                  if (PermissionUtils.verifyPermissions(grantResults)) {
                      target.openAlbum();
                  } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                      target.onStorageDenied();
                  } else {
                      target.retryStoragePermission();
                  }
                  break;
              default:
                  break;
          }
      }

      /**
       * proceed returns without asking if the fragment has already been collected.
       */
      private static final class CameraPermissionRequest implements permissions.dispatcher.PermissionRequest {
          private final WeakReference<MineFragment> weakTarget;

          private CameraPermissionRequest(MineFragment target) {
              weakTarget = new WeakReference<>(target);
          }

          @Override
          public void proceed() {
              MineFragment target = weakTarget.get();
              if (target == null) return;
              target.requestPermissions(CAMERA_PERMISSIONS, 7);
          }
      }

      private static final class StoragePermissionRequest implements permissions.dispatcher.PermissionRequest {
          private final WeakReference<MineFragment> weakTarget;

          private StoragePermissionRequest(MineFragment target) {
              weakTarget = new WeakReference<>(target);
          }

          @Override
          public void proceed() {
              MineFragment target = weakTarget.get();
              if (target == null) return;
              target.requestPermissions(STORAGE_PERMISSIONS, 8);
          }
      }
}
