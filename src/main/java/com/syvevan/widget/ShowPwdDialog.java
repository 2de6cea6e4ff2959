/*
 * Dialog showing a password with its count and time, plus close and share buttons. Touching
 * outside does not close it.
 */
package com.syvevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvevan.R;

public class ShowPwdDialog extends Dialog {
    private Context context;
    private String countText;
    private String timeText;
    private String password;
    private boolean requiresConfirm;

    @BindView(R.id.tv_password_count)
    TextView mPwdCount;
    @BindView(R.id.tv_password_time)
    TextView mPwdTime;
    @BindView(R.id.tv_password)
    TextView mPassword;

    public ShowPwdDialog(@NonNull Context context, int count, String time, String password, boolean requiresConfirm) {
        super(context, R.style.dialog_theme);
        this.context = context;
        // The count is turned into text here because setText with an int would be read as a string
        // resource id.
        this.countText = String.valueOf(count);
        this.timeText = time;
        this.password = password;
        this.requiresConfirm = requiresConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_pwd);
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        mPwdCount.setText(countText);
        // A null or empty time or password shows fixed fallback text instead.
        mPwdTime.setText(TextUtils.isEmpty(timeText) ? "可立即获得" : timeText);
        mPassword.setText(TextUtils.isEmpty(password) ? "获取失败" : password);
    }

    @OnClick(R.id.iv_close_dialog)
    public void closeDialog() {
        dismiss();
    }

    @OnClick(R.id.btn_share)
    public void sharePassword() {
        dismiss();
        // 分享
        new ShareDialog(context, password, requiresConfirm).show();
    }

}
