/*
 * Runs a phone-number sign-up screen. The code button first asks the server whether the number is
 * free, then starts a countdown and a captcha check; sendVerifyCode posts a captcha ticket to
 * request an SMS or voice code and keeps the returned key in captchaKey. signUp validates the
 * inputs and posts phone, password, key and entered code; on success it stores the account with
 * its token expiry, sets the push alias and asks the host UserActivity for the next screen. A
 * Handler drives the countdown through three message codes and shares the voiceMode flag with the
 * request code.
 */
package com.syvevan.ui.fragment;

import android.content.Intent;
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

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.KeyboardFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.User;
import com.syvevan.ui.activity.BrowserActivity;
import com.syvevan.ui.activity.UserActivity;
import com.syvevan.utils.verifysdk.CaptchaManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SignUpFragment extends KeyboardFragment {

    @BindView(R.id.et_signup_phone)
    EditText mPhoneNumber;
    @BindView(R.id.et_signup_password)
    EditText mPassword;
    @BindView(R.id.et_signup_code)
    EditText mCode;
    @BindView(R.id.tv_send_code)
    TextView mSendCode;
    @BindView(R.id.cb_login_password)
    CheckBox mShowPwd;
    @BindView(R.id.tv_voice_code)
    View mVoiceCode;

    /**
     * Seconds left in the resend countdown; message codes 1 and 3 reset it to 60, and code 2
     * decrements it.
     */
    private int countdownSeconds = 60;
    /**
     * Key returned by the code request and sent later as captcha_key; validateInputs refuses
     * sign-up until a request has filled it.
     */
    private String captchaKey = "";
    /**
     * Set by voiceCode so the next code request asks for a voice call; cleared when the countdown
     * ends or the code request fails.
     */
    public boolean voiceMode = false;
    /**
     * Code 1 starts the countdown, code 2 is one tick, and code 3 ends it and re-enables both
     * buttons. Trace: code 1 sets 60 and sends code 2 at once, which shows 59s; each later tick
     * comes a second apart, so 0s appears about 59 seconds in and code 3 follows immediately.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1: // start count down
                    mSendCode.setEnabled(false);
                    mSendCode.setText("60s");
                    mSendCode.setTextColor(ContextCompat.getColor(activity, R.color.text_color_grey));
                    mVoiceCode.setEnabled(false);
                    countdownSeconds = 60;
                    // Pending ticks are dropped first, so a restart never runs two tick chains
                    // that would count down twice per second.
                    countdownHandler.removeMessages(2);
                    countdownHandler.sendEmptyMessage(2);
                    break;
                case 2:
                    // Pre-decrement, so the first tick after a start shows 59s and replaces the
                    // 60s set just before.
                    mSendCode.setText(String.format(Locale.getDefault(), "%ds", --countdownSeconds));
                    if (countdownSeconds > 0)
                        countdownHandler.sendEmptyMessageDelayed(2, 1000);
                    else
                        countdownHandler.sendEmptyMessage(3);
                    break;
                case 3:
                    countdownSeconds = 60;
                    mSendCode.setText("重新发送");
                    mSendCode.setTextColor(ContextCompat.getColor(activity, R.color.text_color_blue));
                    mSendCode.setEnabled(true);
                    mVoiceCode.setEnabled(true);
                    // The voice option is offered again, and the next request goes back to SMS
                    // unless voiceCode is pressed.
                    voiceMode = false;
                    mVoiceCode.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    });

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static SignUpFragment newInstance() {
        Bundle args = new Bundle();
        SignUpFragment fragment = new SignUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_signup;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        mShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { //选择状态 显示明文--设置为可见的密码
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // After the input type changes, the caret is set to the end of the text so
                    // typing continues after the last character.
                    mPassword.setSelection(mPassword.getText().length());
                } else { //反之隐藏
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword.setSelection(mPassword.getText().length());
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.tv_send_code)
    public void checkPhoneAvailable(final TextView sendCodeView) {
        // Checked locally first; only a non-empty number that matches the simple mobile pattern is
        // sent to the availability endpoint.
        String telNum = mPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(telNum)) {
            ToastUtils.showShort("手机号不能为空");
        } else if (!RegexUtils.isMobileSimple(telNum)) {
            ToastUtils.showShort("手机号输入有误");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phone", telNum);
            JSONObject jsonObject = new JSONObject(params);
            OkGo.<String>post(ApiUrls.isAvailableUrl)
                    .tag(this)
                    .upJson(jsonObject)
                    .execute(new ApiResponseCallback(activity) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            super.onSuccess(response);
                            if (response.code() == 200) {
                                JsonParser parser = new JsonParser();
                                JsonElement jsonElement = parser.parse(response.body());
                                // A body of JSON null parses to a JsonNull element, which is
                                // reported as a server data error instead of being read as an
                                // object.
                                if (jsonElement.isJsonNull()) {
                                    ToastUtils.showShort("服务器返回数据错误");
                                } else {
                                    JsonObject obj = jsonElement.getAsJsonObject();
                                    boolean isAvailable = obj.get("available").getAsBoolean();
                                    if (isAvailable) {
                                        // The reply can arrive after the view is destroyed, when
                                        // unbind has already nulled the bound fields; without this
                                        // check the countdown message would touch null views.
                                        if (getView() == null) return;
                                        countdownHandler.sendEmptyMessage(1);
                                        // The countdown starts together with the captcha check, so
                                        // both code buttons stay disabled while verification runs.
                                        CaptchaManager.getInstance().startVerify(activity, 2001);
                                    } else {
                                        ToastUtils.showShort("该手机号已经注册");
                                        // Re-enabled so the user can try another number.
                                        sendCodeView.setEnabled(true);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            sendCodeView.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * Requests a sign-up code for the current phone number with the given captcha ticket and
     * rand_str. The type field is added only in voice mode and is omitted otherwise.
     */
    public void sendVerifyCode(String ticket, String randStr) {

        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNumber.getText().toString());
        params.put("action", "signup");
        params.put("ticket", ticket);
        params.put("rand_str", randStr);
        if (voiceMode) {
            params.put("type", "voice");
        }
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(ApiUrls.captchaSmsUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The callback's progress dialog is shown for the request and dismissed in
                        // onFinish.
                        progressDialog.setMessage("正在请求验证码...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            ToastUtils.showShort("验证码请求成功");
                            JsonParser parser = new JsonParser();
                            JsonElement jsonElement = parser.parse(response.body());
                            if (jsonElement.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                            } else {
                                JsonObject obj = jsonElement.getAsJsonObject();
                                if (voiceMode) {
                                    new MaterialDialog.Builder(activity)
                                            .title("语音验证")
                                            .content("请注意接听电话，我们将通过电话告知您语音验证码")
                                            .positiveText("确定")
                                            .show();
                                }
                                // This stored key is what signUp later sends as captcha_key,
                                // together with the code the user types.
                                captchaKey = obj.get("key").getAsString();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request drops voice mode, so a retry from the code button asks
                        // for SMS.
                        voiceMode = false;
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                    }
                });
    }

    @OnClick(R.id.btn_signup)
    public void signUp() {
        if (!validateInputs()) return;

        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNumber.getText().toString());
        params.put("password", mPassword.getText().toString());
        params.put("captcha_key", captchaKey);
        params.put("captcha_code", mCode.getText().toString());
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(ApiUrls.signupUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("注册中...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement jsonElement = parser.parse(response.body());
                            if (jsonElement.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                            } else {
                                JsonObject jsonObject = jsonElement.getAsJsonObject();
                                JsonObject profileObj = jsonObject.get("profile").getAsJsonObject();
                                String token = jsonObject.get("token").getAsString();
                                // expires_in is read as hours because timeSpan2Millis multiplies
                                // it by 3600000 ms; for example, expires_in 2 stores an expiry of
                                // now plus 7,200,000 ms.
                                long tokenExpires = jsonObject.get("expires_in").getAsLong();
                                String superToken = jsonObject.get("superuser_token").getAsString();
                                User user = new Gson().fromJson(profileObj, User.class);
                                ZkApp.saveAccount(user, token, superToken, System.currentTimeMillis() + ConvertUtils.timeSpan2Millis(tokenExpires, 3600000));
                                // The push alias is set to the user id, with 0 as the sequence
                                // number. The host activity must be a UserActivity, or the cast
                                // that follows fails.
                                JPushInterface.setAlias(activity, 0, user.getId());
                                ((UserActivity) activity).showCompleteInfoFragment();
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

    @OnClick(R.id.tv_voice_code)
    public void voiceCode() {
        // Voice mode is set before the countdown and captcha start, so the code request that
        // follows asks for a voice call.
        voiceMode = true;
        countdownHandler.sendEmptyMessage(1);
        CaptchaManager.getInstance().startVerify(activity, 2001);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: phone present, phone
     * pattern, password present, password length 6 to 16 inclusive (5 or 17 characters fail, 6 and
     * 16 pass), code present, and a stored captcha key.
     */
    private boolean validateInputs() {
        String tel = mPhoneNumber.getText().toString();
        String pwd = mPassword.getText().toString();
        String code = mCode.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showShort("请输入手机号");
            return false;
        } else if (!RegexUtils.isMobileSimple(tel)) {
            ToastUtils.showShort("手机号格式有误");
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入密码");
            return false;
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtils.showShort("密码必须大于6位且小于16位");
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
            return false;
        } else if (TextUtils.isEmpty(captchaKey)) {
            ToastUtils.showShort("未获取验证码信息");
            return false;
        }
        return true;
    }

    @OnClick(R.id.tv_agreement)
    public void viewAgreement() {
        // Opens the agreement page bundled in the app's assets in the in-app browser, passing
        // title and url as extras.
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "file:////android_asset/agreement.html");
        startActivity(intent);
    }

    @OnClick(R.id.tv_service)
    public void viewService() {
        // Works like viewAgreement, but opens the privacy page asset.
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("url", "file:////android_asset/service.html");
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending ticks are removed so that no message touches views after they are unbound. The
        // handler is kept for a reply that arrives later.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }
}
