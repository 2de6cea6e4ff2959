/*
 * Lets the user name a newly enrolled fingerprint and saves it as a key through LockPresenter.
 * initView unpacks lock id, member id, electronic-reverse flag and key code, and creates the
 * presenter with this fragment as its view. Tapping one of six finger labels copies its text into
 * the remark field. saveKey checks the remark, shows the progress dialog and sends the request,
 * and onSuccess or onFailure ends that request.
 */
package com.syvevan.mvp.lock.fragment.fingerprint;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.mvp.lock.LockContracts;
import com.syvevan.mvp.lock.remote.LockPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 指纹录入完成
 */

public class LockAddFingerprintSuccessFragment extends BaseFragment implements LockContracts.BaseView {

    @BindView(R.id.et_desc)
    EditText etDesc;

    private String lockId;
    private String memberId;
    private int keyCode;
    private LockPresenter presenter;
    // 是否启用电子反锁
    private boolean electronicReverse = true;

    /**
     * Returns the host activity, which may be null while the fragment is detached.
     */
    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    public static LockAddFingerprintSuccessFragment newInstance(String lockId, String memberId, boolean electronicReverse, int keyCode) {
        Bundle args = new Bundle();
        args.putString("LOCK_ID", lockId);
        args.putString("MEMBER_ID", memberId);
        args.putBoolean("IS_ELECTRONIC_REVERSE", electronicReverse);
        // The "KET_CODE" spelling has to match initView, or keyCode falls back to 0.
        args.putInt("KET_CODE", keyCode);
        LockAddFingerprintSuccessFragment fragment = new LockAddFingerprintSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_add_key_fingerprint_success;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            lockId = getArguments().getString("LOCK_ID");
            memberId = getArguments().getString("MEMBER_ID");
            keyCode = getArguments().getInt("KET_CODE");
            // A missing flag reads as false here, which overrides the true default whenever
            // arguments exist.
            electronicReverse = getArguments().getBoolean("IS_ELECTRONIC_REVERSE");
        }
        presenter = new LockPresenter(this);
    }

    @OnClick({R.id.tv_right_thumb, R.id.tv_right_index_finger, R.id.tv_right_middle_finger,
            R.id.tv_left_thumb, R.id.tv_left_index_finger, R.id.tv_left_middle_finger})
    public void useFingerLabelAsRemark(TextView view) {
        // Overwrites any typed remark with the tapped label, and saveKey then sends that text as
        // "remark".
        etDesc.setText(view.getText());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSuccess() {
        ToastUtils.showShort("指纹钥匙添加成功");
        EventBus.getDefault().post("ADD_KEY_SUCCESS");
        activity.finish();
    }

    @Override
    public void onFailure() {
        // Leaves the fragment open with its remark, so the save can be tried again.
        progressDialog.dismiss();
    }

    public void saveKey() {
        String desc = etDesc.getText().toString();
        // An empty remark shows a toast and returns before the dialog is shown or the request is
        // sent.
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.showShort("请输入备注！");
            return;
        }
        progressDialog.setMessage("正在保存钥匙……");
        progressDialog.show();
        JsonObject extra = new JsonObject();
        // Fingerprint keys are sent with type 1, while the card flow sends 2.
        extra.addProperty("type", 1);
        extra.addProperty("member_id", memberId);
        if (!TextUtils.isEmpty(desc)) {
            extra.addProperty("remark", desc);
        }
        // Example: electronicReverse false sends authority 0, and true sends 2.
        extra.addProperty("authority", electronicReverse ? 2 : 0);
        extra.addProperty("code", keyCode);
        presenter.addKey(lockId, extra);
    }
}
