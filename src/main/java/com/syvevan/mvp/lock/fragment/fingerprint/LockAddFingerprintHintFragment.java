/*
 * Shows the waiting screen for adding a fingerprint for one member. The name goes from newInstance
 * through the "MEMBER_NAME" argument into memberName in initView, and from there into the
 * tv_person_name label in initData.
 */
package com.syvevan.mvp.lock.fragment.fingerprint;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;

/**
 * 添加指纹
 */

public class LockAddFingerprintHintFragment extends BaseFragment {


    @BindView(R.id.tv_person_name)
    TextView tvName;

    private String memberName;

    public static LockAddFingerprintHintFragment newInstance(String memberName) {

        Bundle args = new Bundle();

        args.putString("MEMBER_NAME", memberName);
        LockAddFingerprintHintFragment fragment = new LockAddFingerprintHintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_add_key_fingerprint_hint;
    }

    @Override
    protected void initView() {
        // With no arguments memberName stays null and the label shows "null" inside the quotes.
        // initData needs initView to have run first.
        if (getArguments() != null) {
            memberName = getArguments().getString("MEMBER_NAME");
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        tvName.setText(String.format("正在添加“%s”的指纹...", memberName));
    }

}
