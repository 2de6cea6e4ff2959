/*
 * Shows the completion screen after a password is set and displays that password. In update mode
 * it replaces the title and description with the changed-password wording. Arguments written by
 * the factory methods are read into fields in initView and applied to the text views in initData.
 * The home button hands control to the host's back handling.
 */
package com.syvevan.mvp.lock.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvevan.R;
import com.syvevan.base.BaseFragment;

public class FirstCompleteFragment extends BaseFragment {

    @BindView(R.id.tv_hint)
    TextView tvHintTitle;
    @BindView(R.id.tv_password)
    TextView tvPassword;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    private String password;
    private boolean isUpdate;

    /**
     * Leaves UPDATE unset, so initView reads it as false and the default texts stay.
     */
    public static FirstCompleteFragment newInstance(String password) {
        Bundle bundle = new Bundle();
        bundle.putString("PASSWORD", password);
        FirstCompleteFragment fragment = new FirstCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FirstCompleteFragment newInstanceForUpdate(String password, boolean isUpdate) {
        Bundle bundle = new Bundle();
        bundle.putString("PASSWORD", password);
        bundle.putBoolean("UPDATE", isUpdate);
        FirstCompleteFragment fragment = new FirstCompleteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            password = getArguments().getString("PASSWORD");
            isUpdate = getArguments().getBoolean("UPDATE");
        }
    }

    @Override
    protected void initData() {
        // Relies on initView having read the arguments; with none, password is null and isUpdate
        // is false.
        tvPassword.setText(password);
        if (isUpdate) {
            tvHintTitle.setText("修改管理员密码完成！");
            tvDesc.setText("您已修改管理员密码，请牢记新密码");
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lock_bind_complete;
    }

    @OnClick(R.id.btn_home)
    public void backHome() {
        activity.onBackPressed();
    }

}
