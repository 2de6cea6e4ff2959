/*
 * Scans QR codes with the camera and turns the decoded query text into a ScanResultActivity
 * launch. The camera view follows the fragment lifecycle: the camera opens in onStart and spotting
 * starts in onResume, and they stop in reverse order in onPause and onStop. A live scan vibrates
 * and then goes through handleScanResult. A picture returned to onActivityResult is decoded from
 * its file path and goes through the same method. A valid, unexpired record id opens the result
 * screen and finishes the host activity; otherwise a toast shows and spotting restarts so scanning
 * can continue.
 */
package com.syvevan.ui.fragment;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.blankj.utilcode.util.ToastUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.ui.activity.ScanResultActivity;
import com.syvevan.utils.BitmapCompressor;
import com.syvevan.utils.RequestSigner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class QRCodeScanFragment extends BaseFragment implements QRCodeView.Delegate {
    @BindView(R.id.zxing_view)
    QRCodeView mQRCodeView;

    /**
     * Tracks the torch state that the icon reflects; it starts off and is flipped only in
     * switchFlashlight.
     */
    private boolean flashlightOn = false;

    public static QRCodeScanFragment newInstance() {
        Bundle args = new Bundle();
        QRCodeScanFragment fragment = new QRCodeScanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mQRCodeView.setDelegate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
    }

    @Override
    public void onResume() {
        super.onResume();
        mQRCodeView.startSpot();
    }


    @Override
    public void onPause() {
        // Spotting stops before the super call, mirroring onResume, so decoding halts before the
        // fragment pauses.
        mQRCodeView.stopSpot();
        super.onPause();
    }


    @Override
    public void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    /**
     * 震动
     */
    private void vibrate() {
        // Vibrates for 200 ms as feedback that a scan succeeded.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * The icon shows what the next tap will do: the off image while the torch is on, and the on
     * image while it is off.
     */
    @OnClick(R.id.switch_flashlight)
    public void switchFlashlight(ImageView view) {
        if (!flashlightOn) {
            mQRCodeView.openFlashlight();
            view.setImageResource(R.drawable.btn_scan_glim_off);
            flashlightOn = true;
        }
        else {
            mQRCodeView.closeFlashlight();
            view.setImageResource(R.drawable.btn_scan_glim_on);
            flashlightOn = false;
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        handleScanResult(result);
    }

    /**
     * Parses the decoded text as a query string and reads record_id and valid_end. A missing or
     * empty record_id makes the code invalid. valid_end is optional: if it is absent, empty or
     * unparseable, the code is accepted, and only a parsed time earlier than now rejects it. For
     * example, a valid_end one hour before the current time parses to a past Date, so the expired
     * toast shows and scanning resumes.
     */
    private void handleScanResult(String query) {
        Map<String, String> params = RequestSigner.parseQuery(query);
        String recordId = params.get("record_id");
        String valid_end = params.get("valid_end");
        if (!TextUtils.isEmpty(recordId)) {
            if (!TextUtils.isEmpty(valid_end)) {
                // valid_end must match yyyy-MM-dd HH:mm:ss and is read in the device's default
                // time zone and locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date endTime = null;
                try {
                    // A parse failure is only logged and leaves endTime null, which skips the
                    // expiry check and accepts the code.
                    endTime = sdf.parse(valid_end);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 判断是否过期
                if (endTime != null && endTime.before(new Date())) {
                    ToastUtils.showShort("该二维码已失效");
                    mQRCodeView.startSpot();
                    return;
                }
            }
            Intent intent = new Intent(activity, ScanResultActivity.class);
            intent.putExtra("record_id", recordId);
            startActivity(intent);
            // The host activity is finished, so going back from the result screen does not return
            // to the scanner.
            activity.finish();
        }
        else {
            ToastUtils.showShort("该二维码无效");
            mQRCodeView.startSpot();
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showShort("打开相机失败");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qrcode_scan;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 with RESULT_OK is handled; cancelled picks and other codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            // The returned image Uri is turned into a file path because the decoder call below
            // takes a path.
            Uri ret = BitmapCompressor.getResultUri(activity, requestCode, resultCode, data);

            if (ret != null) {
                String path = getPathFromUri(ret);
                // Decoding runs synchronously on the calling thread; an empty result, null
                // included, means no code was found in the picture.
                String result = QRCodeDecoder.syncDecodeQRCode(path);
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showShort("未扫描到二维码");
                }
                else {
                    handleScanResult(result);
                }
            }
        }
    }

    /**
     * 获取uri的真实路径
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        if (uri == null) {
            return path;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        }
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        }
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                // Only the first row is read; an empty cursor or a missing column leaves path
                // null.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                // The cursor is closed whenever the query returned one, whatever the row and
                // column checks found.
                cursor.close();
            }
        }

        return path;
    }
}
