/*
 * Lets a user set a password after a WeChat login, or skip it. A checkbox toggles whether the
 * password field shows its text. setPassword posts the field's text and, on a 200, saves the
 * returned user and opens MainActivity. noSet explains the consequence in a dialog and opens
 * MainActivity when the user confirms. Both paths finish the host activity.
 */
package com.syvevan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.User;
import com.syvevan.mvp.main.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXSetPasswordFragment extends BaseFragment {

    @BindView(R.id.et_set_password)
    EditText mPassword;
    @BindView(R.id.cb_show_password)
    CheckBox mShowPwd;

    /**
     * Carries an empty argument Bundle; the fragment reads nothing from it.
     */
    public static WXSetPasswordFragment newInstance() {
        Bundle args = new Bundle();
        WXSetPasswordFragment fragment = new WXSetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_password;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Both branches keep TYPE_CLASS_TEXT and only swap the visible and hidden
                    // password variations.
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    // The cursor is set to the text length so it stays at the end after the input
                    // type changes.
                    mPassword.setSelection(mPassword.getText().length());
                } else {
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mPassword.setSelection(mPassword.getText().length());
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.btn_no_set)
    public void noSet() {
        // The dialog is cancelable; dismissing it without the positive button leaves the user on
        // this screen.
        new MaterialDialog.Builder(activity).title("提示")
                .content("若当前不设置则只能通过微信登录，以后如需设置请到“我的”-“帐号与安全”-“设置密码”中进行设置")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        // Confirming skips the password and goes straight to MainActivity, closing
                        // the host.
                        startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }
                }).cancelable(true).show();
    }

    @OnClick(R.id.btn_set)
    public void setPassword() {
        // Only the password is sent, as a JSON object.
        Map<String, String> params = new HashMap<>();
        params.put("password", mPassword.getText().toString());
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(ApiUrls.socialSetPwdUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("正在设置密码...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // The response body is parsed directly as a User and stored through
                            // ZkApp.saveUser before leaving.
                            ZkApp.saveUser((new Gson()).fromJson(response.body(), User.class));
                            startActivity(new Intent(activity, MainActivity.class));
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismissed on every outcome, since only a 200 navigates away.
                        progressDialog.dismiss();
                    }
                });
    }
}
