/*
 * Collects a remark for a newly added card key and saves it through LockPresenter. newInstance
 * packs lock id, member id, electronic-reverse flag and key code into the arguments. initView
 * unpacks them and creates the presenter with this fragment as its view, so saveKey must not run
 * before initView. saveKey builds the JSON body and shows the progress dialog, and onSuccess or
 * onFailure then ends that request.
 */
package com.syvevan.mvp.lock.fragment.card;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.mvp.lock.LockContracts;
import com.syvevan.mvp.lock.remote.LockPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 卡片钥匙录入完成
 */

public class LockAddCardSuccessFragment extends BaseFragment implements LockContracts.BaseView {

    @BindView(R.id.et_desc)
    EditText etDesc;

    private String lockId;
    private String memberId;
    private int keyCode;
    private LockPresenter presenter;
    // 是否启用电子反锁
    private boolean electronicReverse = true;

    @Nullable
    @Override
    public Activity initProgressDialog() {
        return super.getActivity();
    }

    public static LockAddCardSuccessFragment newInstance(String lockId, String memberId, boolean electronicReverse, int keyCode) {
        Bundle args = new Bundle();
        args.putString("LOCK_ID", lockId);
        args.putString("MEMBER_ID", memberId);
        // The key is spelled "KET_CODE" here and in initView; changing only one spelling makes
        // initView read 0.
        args.putInt("KET_CODE", keyCode);
        args.putBoolean("IS_ELECTRONIC_REVERSE", electronicReverse);
        LockAddCardSuccessFragment fragment = new LockAddCardSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_add_key_card_success;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            lockId = getArguments().getString("LOCK_ID");
            memberId = getArguments().getString("MEMBER_ID");
            keyCode = getArguments().getInt("KET_CODE");
            // getBoolean returns false when the key is missing, so the true default survives only
            // when there are no arguments at all.
            electronicReverse = getArguments().getBoolean("IS_ELECTRONIC_REVERSE");
        }
        presenter = new LockPresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onSuccess() {
        ToastUtils.showShort("卡片钥匙添加成功");
        // Posts a plain String, so subscribers have to match on the value "ADD_KEY_SUCCESS".
        EventBus.getDefault().post("ADD_KEY_SUCCESS");
        activity.finish();
    }

    @Override
    public void onFailure() {
        // Only hides the dialog; the fragment stays open, so the user can edit the remark and save
        // again.
        progressDialog.dismiss();
    }

    public void saveKey() {
        String desc = etDesc.getText().toString();
        // An empty remark stops here, before the dialog is shown or any request is sent.
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.showShort("请输入备注！");
            return;
        }
        progressDialog.setMessage("正在保存钥匙……");
        progressDialog.show();
        JsonObject extra = new JsonObject();
        extra.addProperty("type", 2);
        extra.addProperty("member_id", memberId);
        if (!TextUtils.isEmpty(desc)) {
            extra.addProperty("remark", desc);
        }
        // Example: electronicReverse true sends authority 2, and false sends 0.
        extra.addProperty("authority", electronicReverse ? 2 : 0);
        extra.addProperty("code", keyCode);
        presenter.addKey(lockId, extra);
    }
}
