/*
 * Shows a QR code for a share record and lets the user save it or share it as an image. The record
 * arrives only through a sticky ShareRecordHolder event on the default EventBus. The handler puts
 * the record's id and code end time as query parameters after a fixed base address, encodes that
 * into a bitmap 150 dp square, and sets it on the image view. The save and share buttons read that
 * bitmap back from the view.
 */
package com.syvevan.mvp.key.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.blankj.utilcode.util.ConvertUtils;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.entity.ShareRecord;
import com.syvevan.event.ShareRecordHolder;
import com.syvevan.utils.BitmapUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyCodeShareFragment extends BaseFragment {
    @BindView(R.id.iv_qr_code)
    ImageView mQrCodeView;
    /**
     * Holds the latest record received; each new event replaces it.
     */
    private ShareRecord shareRecord;
    // 二维码 url
    private final String qrUrl = "http://www.keyvendor.example/qr";

    /**
     * The bundle is empty; the record comes by event, not by arguments.
     */
    public static KeyCodeShareFragment newInstance() {
        Bundle bundle = new Bundle();
        KeyCodeShareFragment fragment = new KeyCodeShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_code_share;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.btn_save)
    public void saveQRCode() {
        // The drawable is the bitmap set in shareEvent, so saving expects that event to have
        // arrived already.
        BitmapDrawable drawable = (BitmapDrawable) mQrCodeView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        BitmapUtils.saveImage(getContext(), bitmap);
    }

    @OnClick(R.id.btn_share)
    public void shareQRCode() {
        BitmapDrawable drawable = (BitmapDrawable) mQrCodeView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        BitmapUtils.shareImage(getActivity(), bitmap);
    }

    /**
     * Sticky delivery hands over a record posted before registration in onStart, as soon as this
     * fragment registers.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true)
    public void shareEvent(ShareRecordHolder holder) {
        shareRecord = holder.getShareRecord();

        // For a record with id 12, the text ends in "?record_id=12&valid_end=" followed by the
        // record's end time.
        String message = qrUrl + "?record_id=" + shareRecord.getId() + "&valid_end=" + shareRecord.getValidEnd();
        // dp2px scales 150 dp by screen density, so the bitmap's pixel size differs between
        // devices.
        Bitmap codeBitmap = QRCodeEncoder.syncEncodeQRCode(message, ConvertUtils.dp2px(150));
        mQrCodeView.setImageBitmap(codeBitmap);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check keeps a restart from registering this fragment a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
