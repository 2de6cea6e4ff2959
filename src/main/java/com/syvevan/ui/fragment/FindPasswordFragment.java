/*
 * Drives a reset-password form in which the user enters a phone number, requests a verification
 * code, then submits a new password with that code. Tapping send first posts the phone to an
 * availability endpoint. Only when the server reports the number as not available does it start
 * the countdown and the captcha step. requestCaptcha posts a ticket and random string to the SMS
 * endpoint and stores the returned key, which reset later sends with phone, password and code. A
 * Handler-driven 60-second countdown disables the send and voice controls between requests and
 * re-enables them when it ends.
 */
package com.syvevan.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.KeyboardFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.ui.activity.UserActivity;
import com.syvevan.utils.verifysdk.CaptchaManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FindPasswordFragment extends KeyboardFragment {
    @BindView(R.id.et_reset_phone)
    EditText mPhoneNumber;
    @BindView(R.id.et_reset_password)
    EditText mPassword;
    @BindView(R.id.et_reset_code)
    EditText mCode;
    @BindView(R.id.tv_send_code)
    TextView mSendCode;
    @BindView(R.id.cb_login_password)
    CheckBox mShowPwd;
    @BindView(R.id.tv_voice_code)
    View mVoiceCode;

    /**
     * Seconds left on the resend countdown; timerHandler sets it to 60 on start and on finish, and
     * decrements it once per tick.
     */
    private int countdown = 60;
    /**
     * Key returned by the SMS endpoint in requestCaptcha; it stays empty until a code request
     * succeeds, and validateInput refuses to submit while it is empty.
     */
    private String captchaKey = "";
    /**
     * When true, requestCaptcha asks for a voice call instead of a text message; set by voiceCode
     * and cleared on request error or when the countdown ends.
     */
    public boolean voiceMode = false;

    /**
     * Builds the fragment with an empty argument bundle; no arguments are read from it in this
     * class.
     */
    public static FindPasswordFragment newInstance() {
        Bundle args = new Bundle();
        FindPasswordFragment fragment = new FindPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_password;
    }

    @Override
    protected void initListener() {
        mShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the cursor, so both branches put it back at
                    // the end of the current text.
                    mPassword.setSelection(mPassword.getText().length());
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword.setSelection(mPassword.getText().length());
                }
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Validates the phone locally, then asks the server whether the number is still available.
     * Only an unavailable number starts the countdown and the captcha step; an available one just
     * shows a toast that it is not registered.
     */
    @OnClick(R.id.tv_send_code)
    public void checkPhone(final TextView sendView) {
        String phone = mPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        } else if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号输入有误");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(ApiUrls.isAvailableUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Bodies with any other status are ignored here; only a 200 response is
                        // parsed.
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            // A JSON null body would make getAsJsonObject throw, so it is reported
                            // with a toast and dropped.
                            if (element.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject jsonObject = element.getAsJsonObject();
                            boolean available = jsonObject.get("available").getAsBoolean();
                            if (available) {
                                ToastUtils.showShort("该手机号尚未注册");
                                sendView.setEnabled(true);
                            } else if (getView() != null) {
                                timerHandler.sendEmptyMessage(1);
                                CaptchaManager.getInstance().startVerify(activity, 2002);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        sendView.setEnabled(true);
                    }
                });
    }

    /**
     * Posts the phone, the fixed action reset-password and the given ticket and randStr to the SMS
     * endpoint, adding type voice in voice mode. On a 200 response it reads the key field into
     * captchaKey, and a voice request also shows a dialog telling the user to expect a call.
     */
    public void requestCaptcha(String ticket, String randStr) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", mPhoneNumber.getText().toString());
        params.put("action", "reset-password");
        params.put("ticket", ticket);
        params.put("rand_str", randStr);
        if (voiceMode)
            params.put("type", "voice");
        JSONObject jsonObject = new JSONObject(params);

        OkGo.<String>post(ApiUrls.captchaSmsUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The progress dialog is shown when the request starts and dismissed in
                        // onFinish whether the request succeeded or failed.
                        progressDialog.setMessage("正在请求验证码...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            ToastUtils.showShort("验证码请求成功");
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            if (element.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject jsonObject = element.getAsJsonObject();
                            if (voiceMode) {
                                new MaterialDialog.Builder(activity)
                                        .title("语音验证")
                                        .content("请注意接听电话，我们将通过电话告知您语音验证码")
                                        .positiveText("确定")
                                        .show();
                            }
                            // Each successful request replaces the previous key, so only the most
                            // recent code's key is submitted by reset.
                            captchaKey = jsonObject.get("key").getAsString();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request drops voice mode so the next request goes back to text.
                        voiceMode = false;
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Submits the new password only after validateInput passes. When the body's success field is
     * true, it hands control to the host activity, which must be a UserActivity or the cast
     * throws.
     */
    @OnClick(R.id.btn_reset)
    public void reset() {
        if (!validateInput())
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("phone", mPhoneNumber.getText().toString());
        params.put("password", mPassword.getText().toString());
        params.put("captcha_key", captchaKey);
        params.put("captcha_code", mCode.getText().toString());
        JSONObject jsonObject = new JSONObject(params);

        OkGo.<String>post(ApiUrls.resetPasswordUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("正在重置密码...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(response.body());
                            if (element.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject jsonObject = element.getAsJsonObject();
                            boolean success = jsonObject.get("success").getAsBoolean();
                            if (success) {
                                ToastUtils.showShort("密码重置成功");
                                ((UserActivity) activity).onRestoreSuccess();
                            } else {
                                ToastUtils.showShort("密码重置失败");
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Starts the countdown and captcha step directly in voice mode, without the availability check
     * that checkPhone performs.
     */
    @OnClick(R.id.tv_voice_code)
    public void voiceCode() {
        voiceMode = true;
        timerHandler.sendEmptyMessage(1);
        CaptchaManager.getInstance().startVerify(activity, 2002);
    }

    /**
     * Checks fields in order and stops at the first problem with a toast. The phone must be
     * present and match the simple mobile pattern, the password must be 6 to 16 characters, the
     * code must be present, and a captcha key must exist.
     */
    private boolean validateInput() {
        String phone = mPhoneNumber.getText().toString();
        String password = mPassword.getText().toString();
        String code = mCode.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return false;
        } else if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式有误");
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入密码");
            return false;
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showShort("密码必须大于6位且小于16位");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
            return false;
        }

        // Blocks submission until requestCaptcha has stored a key, even if the user typed a code.
        if (TextUtils.isEmpty(captchaKey)) {
            ToastUtils.showShort("未获取验证码信息");
            return false;
        }

        return true;
    }

    // 1: start the countdown, 2: tick once per second, 3: reset the send buttons
    private Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is built with no Looper argument, so it uses the Looper of the thread
            // that creates the fragment. Each message is handled here, and returning true marks it
            // consumed.
            switch (msg.what) {
                case 1:
                    // Restarting clears any pending tick or reset, so two starts never leave two
                    // tick chains running at once.
                    timerHandler.removeMessages(2);
                    timerHandler.removeMessages(3);
                    countdown = 60;
                    mSendCode.setEnabled(false);
                    mSendCode.setText("60s");
                    mSendCode.setTextColor(ContextCompat.getColor(activity, R.color.text_color_grey));
                    mVoiceCode.setEnabled(false);
                    // The first tick runs at once and pre-decrements, so 60s is replaced by 59s
                    // almost immediately; the display then counts 58s, 57s and on down to 0s.
                    timerHandler.sendEmptyMessage(2);
                    break;
                case 2:
                    mSendCode.setText(String.format(Locale.getDefault(), "%ds", --countdown));
                    // At 0 the final 0s is shown and the reset message follows right away rather
                    // than after another second.
                    if (countdown > 0)
                        timerHandler.sendEmptyMessageDelayed(2, 1000);
                    else
                        timerHandler.sendEmptyMessage(3);
                    break;
                case 3:
                    countdown = 60;
                    mSendCode.setText("重新发送");
                    mSendCode.setTextColor(ContextCompat.getColor(activity, R.color.text_color_blue));
                    mSendCode.setEnabled(true);
                    mVoiceCode.setEnabled(true);
                    // Ending the countdown also drops voice mode, so the next request defaults to
                    // text.
                    voiceMode = false;
                    mVoiceCode.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    });

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Queued ticks and resets would touch views that are released once the view is destroyed,
        // so all pending messages are dropped.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }
}
