/*
 * Dialog showing a temporary password, with fallback text when it is null or empty, plus close and
 * share buttons. Closing by touching outside is turned off.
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

public class SendTempPwdDialog extends Dialog {
    private Context context;
    private String password;

    @BindView(R.id.tv_password)
    TextView mPassword;

    public SendTempPwdDialog(@NonNull Context context, String password) {
        super(context, R.style.dialog_theme);
        this.context = context;
        this.password = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_temppwd);
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        mPassword.setText(TextUtils.isEmpty(password) ? "获取失败" : password);
    }

    @OnClick(R.id.iv_close_dialog)
    public void closeDialog() {
        dismiss();
    }

    @OnClick(R.id.btn_share)
    public void sharePassword() {
        // Dismisses first, then opens ShareDialog with the raw password, even when it was empty,
        // and always with the confirm wording on.
        dismiss();
        // 分享
        new ShareDialog(context, password, true).show();
    }

}
