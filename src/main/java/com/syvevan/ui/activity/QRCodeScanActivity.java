/*
 * Runs a QR code scanner in a QRCodeScanFragment, added once the camera permission is granted.
 * Permission flow is delegated to CameraPermissionHelper, which is called at start and with each
 * permission result. It calls back into the package-private methods here: onRestoreSuccess on
 * grant, showCameraRationale, and onCameraPermissionDenied. The "相册" header button opens the photo
 * album through BitmapCompressor using the scan fragment.
 */
package com.syvevan.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseTitleActivity;
import com.syvevan.ui.fragment.QRCodeScanFragment;
import com.syvevan.utils.BitmapCompressor;

import permissions.dispatcher.PermissionRequest;

public class QRCodeScanActivity extends BaseTitleActivity {

    private QRCodeScanFragment scanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleTextAndColor("扫一扫", Color.WHITE);
        setTitleBarColor(R.color.theme_color);
        setBackIcon(R.drawable.ic_head_back_white);
        // Does nothing until onRestoreSuccess has set scanFragment, so the album cannot be opened
        // before the scanner exists.
        setRightText("相册", Color.WHITE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scanFragment != null) {
                    BitmapCompressor.openAlbum(scanFragment);
                }
            }
        });

        // Shows the scanner once the camera permission is granted
        CameraPermissionHelper.requestCameraPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the helper can decide whether the permission was granted and call
        // back into this activity.
        CameraPermissionHelper.onCameraPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so CameraPermissionHelper, in the same package, can call it. It first reuses
     * a fragment already in the container, as after recreation, and adds a new one only when there
     * is none.
     */
    void onRestoreSuccess() {
        scanFragment = (QRCodeScanFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        if (scanFragment == null) {
            scanFragment = QRCodeScanFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, scanFragment);
            transaction.commit();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Confirming lets the pending request
     * continue through request.proceed(). Cancelling closes the activity, since the scanner cannot
     * run without the camera.
     */
    void showCameraRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("请允许安居通使用您的摄像头，否则将无法正常扫一扫")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QRCodeScanActivity.this.finish();
                    }
                }).show();
    }

    /**
     * Entry point the helper can call to start the request again.
     */
    void requestCameraPermission() {
        CameraPermissionHelper.requestCameraPermission(this);
    }

    /**
     * Shows a toast asking the user to allow the camera in system settings, then finishes the
     * activity.
     */
    void onCameraPermissionDenied() {
        ToastUtils.showShort("请在系统中设置允许安居通使用摄像头");
        finish();
    }
}
