/*
 * Lets a user who signed in through WeChat attach a phone number: it checks the number, requests
 * an SMS or voice code, optionally uploads the WeChat avatar, then posts the phone, code and
 * captcha key and stores the returned account. Control runs from sendCode or voiceCode into
 * CaptchaManager, and requestVerifyCode saves the server's key into captchaKey, which checkInputs
 * requires before binding can proceed. binding calls uploadAvatar when the profile has an avatar
 * URL, and every upload outcome except a failed or non-200 upload continues into bindPhone. A
 * Handler drives the resend countdown on mSendCode and mVoiceCode and shares voiceMode with the
 * code request.
 */
package com.syvevan.ui.fragment;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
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
import com.syvevan.base.BaseFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.User;
import com.syvevan.event.LoginEvent;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.WXLoginBindingActivity;
import com.syvevan.utils.verifysdk.CaptchaManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WXBindingPhoneFragment extends BaseFragment {

    @BindView(R.id.iv_wx_avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_say_hi)
    TextView mSayHi;
    @BindView(R.id.et_binding_phone)
    EditText mPhoneNumber;
    @BindView(R.id.et_binding_code)
    EditText mCode;
    @BindView(R.id.tv_send_code)
    TextView mSendCode;
    @BindView(R.id.tv_voice_code)
    View mVoiceCode;
    /**
     * Seconds left on the resend countdown; the handler decrements it before showing it and resets
     * it to 60 once it reaches 0.
     */
    private int countdown = 60;
    /**
     * WeChat profile read from the arguments; it supplies the avatar URL and screen name and
     * decides whether uploadAvatar runs.
     */
    private User user;
    /**
     * Key returned by requestVerifyCode and sent back as captcha_key by bindPhone; checkInputs
     * refuses to bind while it is empty.
     */
    private String captchaKey = "";

    /**
     * Stores the User under "user", the key initView reads back; a fragment created any other way
     * leaves user null.
     */
    public static WXBindingPhoneFragment newInstance(User user) {
        Bundle args = new Bundle();
        args.putParcelable("user",user);
        WXBindingPhoneFragment fragment = new WXBindingPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_binding_phone;
    }

    @Override
    protected void initView() {
        // Without arguments user stays null, and the dereferences in initData and binding would
        // then throw.
        if(getArguments() != null){
            user = getArguments().getParcelable("user");
        }
    }

    @Override
    protected void initData() {
        // Fills the header with the WeChat avatar and a greeting built from the screen name.
        Glide.with(this).load(user.getAvatar()).into(mAvatar);
        mSayHi.setText("Hi, " + user.getScreenName());
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.tv_send_code)
    public void sendCode(View view) {
        // Only the phone is validated here (empty, then the simple mobile pattern) before the
        // captcha check starts; the code field is checked later by checkInputs.
        String phone = mPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号输入有误");
            return;
        }
        // Request code 2001 is shared with voiceCode; unlike voiceCode, this path does not start
        // the countdown itself.
        CaptchaManager.getInstance().startVerify(activity, 2001);
    }

    @OnClick(R.id.btn_binding_finish)
    public void binding() {
        // checkInputs shows its own toast on failure, so nothing more is reported here.
        if (!checkInputs()) return;
        // With an avatar URL the upload runs first and hands off to bindPhone; an empty URL goes
        // straight to binding.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            uploadAvatar();
        } else {
            bindPhone();
        }
    }

    @OnClick(R.id.tv_voice_code)
    public void voiceCode() {
        // voiceMode makes requestVerifyCode add type=voice; it is cleared again by a failed
        // request or when the countdown finishes.
        voiceMode = true;
        // Message 1 equals ONE_MINUTE_COUNTDOWN, so the countdown starts and both code buttons are
        // disabled before the captcha check begins.
        handler.sendEmptyMessage(1);
        CaptchaManager.getInstance().startVerify(activity, 2001);

    }

    /**
     * Downloads the avatar at full size, encodes it as JPEG, uploads the bytes and then binds the
     * phone. The Glide get() call blocks, which is why both the mapping and the subscriber run on
     * the IO scheduler rather than the main thread.
     */
    private void uploadAvatar() {
        Observable.just(user.getAvatar()).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String s) {
                Bitmap bitmap = null;
                try {
                    // Integer.MIN_VALUE for width and height is Glide's original-size marker, so
                    // the bitmap is not scaled; get() blocks until the load ends.
                    bitmap = Glide.with(activity)
                            .asBitmap()
                            .load(s)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                } catch (InterruptedException | ExecutionException e) {
                    // no bitmap when the download fails
                }
                // Null when the load was interrupted or failed.
                return bitmap;
            }
        }).map(new Func1<Bitmap, byte[]>() {
            @Override
            public byte[] call(Bitmap s) {
                return ImageUtils.bitmap2Bytes(s, Bitmap.CompressFormat.JPEG);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<byte[]>() {
            // An error anywhere in the chain still proceeds to binding, only without the avatar.
            @Override
            public void onError(Throwable e) {
                bindPhone();
            }

            @Override
            public void onNext(byte[] s) {
                // A null result skips the upload and binds directly.
                if (s != null) {
                    OkGo.<String>post(ApiUrls.updateProfileImageUrl)
                            .tag(this)
                            .upBytes(s, MediaType.parse("image/jpeg"))
                            .execute(new ApiResponseCallback(activity) {
                                @Override
                                public void onStart(Request<String, ? extends Request> request) {
                                    super.onStart(request);
                                    progressDialog.setMessage("正在上传微信头像...");
                                    progressDialog.show();
                                }

                                @Override
                                public void onSuccess(Response<String> response) {
                                    super.onSuccess(response);
                                    // Only a 200 continues to binding; any other code, or a
                                    // transport error, dismisses the dialog and stops, so the
                                    // phone is not bound after a failed upload.
                                    if (response.code() == 200) {
                                        bindPhone();
                                    } else {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    progressDialog.dismiss();
                                }
                            });
                } else {
                    bindPhone();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Posts phone, captcha_key and captcha_code as JSON. On a 200 it reads profile, token,
     * expires_in and superuser_token, saves the account, sets the push alias, posts LoginEvent and
     * routes onward. The response must contain all four fields, because get returns null for an
     * absent one and the call after it throws.
     */
    private void bindPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNumber.getText().toString());
        params.put("captcha_key", captchaKey);
        params.put("captcha_code", mCode.getText().toString());
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(ApiUrls.socialBindPhoneUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("手机号绑定中...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonElement jsonElement = new JsonParser().parse(response.body());
                            // A body of literal JSON null parses to JsonNull, which is reported
                            // rather than read as an object.
                            if (jsonElement.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject root = jsonElement.getAsJsonObject();
                            JsonObject profileObj = root.get("profile").getAsJsonObject();
                            String token = root.get("token").getAsString();
                            long expiresIn = root.get("expires_in").getAsLong();
                            String superToken = root.get("superuser_token").getAsString();
                            // This local User from the response shadows the field user, so
                            // everything below works with the server profile, not the WeChat one.
                            // The expiry passed to saveAccount is the current time plus expires_in
                            // × 3,600,000; for example, 2 adds 7,200,000 ms.
                            User user = (new Gson()).fromJson(profileObj, User.class);
                            // expires_in is given in hours
                            ZkApp.saveAccount(user, token, superToken, System.currentTimeMillis() + ConvertUtils.timeSpan2Millis(expiresIn, 3600000));
                            // The int argument is JPush's sequence number, and the alias is the
                            // new account's id.
                            JPushInterface.setAlias(activity, 0, user.getId());
                            EventBus.getDefault().post(new LoginEvent());
                            // A user who already has a password goes to MainActivity; otherwise
                            // the host must be a WXLoginBindingActivity, since the cast throws for
                            // any other activity.
                            if (user.isSetPwd()) {
                                startActivity(new Intent(activity, MainActivity.class));
                                activity.finish();
                            } else {
                                ((WXLoginBindingActivity) activity).onRestoreSuccess();
                            }
                        }
                    }

                    // Dismisses the dialog on every outcome, including the early return for a
                    // JsonNull body.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Requests a bind-phone code for the typed number using the given ticket and random string,
     * and asks for a voice call when voiceMode is set. On a 200 it stores the returned key in
     * captchaKey, which bindPhone later sends back.
     */
    public void requestVerifyCode(String ticket, String randomStr) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhoneNumber.getText().toString());
        params.put("action", "bind-phone");
        params.put("ticket", ticket);
        params.put("rand_str", randomStr);
        if (voiceMode) params.put("type", "voice");
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<String>post(ApiUrls.captchaSmsUrl)
                .tag(this)
                .upJson(jsonObject)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("正在请求验证码...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            ToastUtils.showShort("验证码请求成功");
                            JsonElement jsonElement = new JsonParser().parse(response.body());
                            if (jsonElement.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject root = jsonElement.getAsJsonObject();
                            // In voice mode the user is told to expect a phone call that carries
                            // the code.
                            if (voiceMode) {
                                new MaterialDialog.Builder(activity)
                                        .title("语音验证")
                                        .content("请注意接听电话，我们将通过电话告知您语音验证码")
                                        .positiveText("确定")
                                        .show();
                            }
                            captchaKey = root.get("key").getAsString();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Drops voice mode after a failed request, so the next request is by SMS
                        // unless voiceCode is clicked again.
                        voiceMode = false;
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Checks in order that the phone is present, the phone matches the simple mobile pattern, the
     * code is present and captchaKey is present; the first failure shows a toast and returns
     * false.
     */
    private boolean checkInputs() {
        String phone = mPhoneNumber.getText().toString();
        String code = mCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return false;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式有误");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort("请输入验证码");
            return false;
        }
        if (TextUtils.isEmpty(captchaKey)) {
            ToastUtils.showShort("未获取验证码信息");
            return false;
        }
        return true;
    }

    /**
     * Message codes for the handler: 1 starts the countdown, 2 is a one-second tick and 3 ends it.
     * voiceCode sends the literal 1.
     */
    private int ONE_MINUTE_COUNTDOWN = 1;
    private int ONE_SECOND_COUNTDOWN = 2;
    private int FINISH_COUNTDOWN = 3;
    /**
     * Set by voiceCode, read by requestVerifyCode to add type=voice, and cleared on a failed
     * request or when the countdown ends.
     */
    public boolean voiceMode = false;

    // Drives the 60 second resend countdown: start, tick once a second, then reset the buttons
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Start: disables both code buttons, greys the text and sends the first tick at once.
            if (msg.what == ONE_MINUTE_COUNTDOWN) {
                mSendCode.setEnabled(false);
                mSendCode.setText("60s");
                mSendCode.setTextColor(ContextCompat.getColor(activity, R.color.text_color_grey));
                mVoiceCode.setEnabled(false);
                handler.sendEmptyMessage(ONE_SECOND_COUNTDOWN);
            } else if (msg.what == ONE_SECOND_COUNTDOWN) {
                // The first tick, sent with no delay, shows 59s; each later tick comes 1000 ms
                // after the one before, and the tick that reaches 0 shows 0s and sends FINISH at
                // once.
                mSendCode.setText(String.format(Locale.getDefault(), "%ds", --countdown));
                if (countdown > 0) {
                    handler.sendEmptyMessageDelayed(ONE_SECOND_COUNTDOWN, 1000);
                } else {
                    handler.sendEmptyMessage(FINISH_COUNTDOWN);
                }
            } else if (msg.what == FINISH_COUNTDOWN) {
                // Resets the counter to 60 so the next start counts from the top, re-enables both
                // buttons and leaves voice mode.
                countdown = 60;
                mSendCode.setText("重新发送");
                mSendCode.setTextColor(ContextCompat.getColor(activity, R.color.text_color_blue));
                mSendCode.setEnabled(true);
                mVoiceCode.setEnabled(true);
                voiceMode = false;
                mVoiceCode.setVisibility(View.VISIBLE);
            }
            // Returning true marks the message as handled.
            return true;
        }
    });

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending ticks so no delayed message touches the destroyed views, then drops the
        // handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
