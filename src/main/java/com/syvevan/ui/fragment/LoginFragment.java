/*
 * Logs a user in and routes them onward once the server answers. The phone login checks its input
 * and calls post directly. The WeChat login only sends an authorisation request; the code comes
 * back later on the main thread through wxLoginEvent, which calls the same post. post saves the
 * returned session, opens MainActivity or the phone-binding screen, and then closes the hosting
 * activity. The fragment is registered with EventBus from onCreate to onDestroy, so it must be
 * created before the WeChat reply arrives.
 */
package com.syvevan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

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
import com.syvevan.event.LoginEvent;
import com.syvevan.event.StringEvent;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.ui.activity.UserActivity;
import com.syvevan.ui.activity.WXLoginBindingActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Default tab of UserActivity: logs in with phone and password, or through WeChat. The WeChat
 * callback activity posts the authorisation code as a StringEvent, which wxLoginEvent exchanges
 * for a session; a WeChat user without a phone goes on to WXLoginBindingActivity.
 */
public class LoginFragment extends KeyboardFragment {

    @BindView(R.id.et_login_phone)
    EditText mPhoneNumber;
    @BindView(R.id.et_login_password)
    EditText mPassword;
    @BindView(R.id.cb_login_password)
    CheckBox mShowPwd;

    /**
     * The arguments bundle stays empty, since the fragment takes no parameters.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when a subscriber registers twice, so the check makes a repeated
        // onCreate harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The checkbox switches the password field between visible text and masked password input.
        mShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // typed text.
                mPassword.setSelection(mPassword.getText().length());
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.btn_login)
    public void login() {
        String phone = mPhoneNumber.getText().toString();
        String pwd = mPassword.getText().toString();
        // The checks run in order and stop at the first failure: empty phone, phone rejected by
        // RegexUtils.isMobileSimple, empty password, then password length.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        } else if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号格式有误");
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入密码");
            return;
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtils.showShort("密码必须大于6位且小于16位");
            return;
        }
        hideKeyboard();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        post(ApiUrls.loginUrl, params, "登录中...");
    }

    @OnClick(R.id.tv_go_signup)
    public void enterSignUp() {
        ((UserActivity) activity).showSignUpFragment();
    }

    @OnClick(R.id.tv_forget_password)
    public void enterFindPassword() {
        ((UserActivity) activity).showFindPasswordFragment();
    }

    /**
     * Asks WeChat for an authorisation code; WXEntryActivity hands it back as a StringEvent.
     */
    @OnClick(R.id.tv_wx_login)
    public void wxLogin() {
        IWXAPI api = ZkApp.getInstance().getWxApi();
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginEvent(StringEvent event) {
        // The subscription stays live while another tab of UserActivity is shown, so a hidden
        // fragment ignores the code. An empty code is ignored as well.
        if (isHidden() || TextUtils.isEmpty(event.value)) return;
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "weixin");
        params.put("code", event.value);
        post(ApiUrls.socialLoginUrl, params, "微信登录中...");
    }

    /**
     * Both logins answer {profile, token, expires_in (hours), superuser_token}. The session is
     * saved either way; only a user with a bound phone enters the app, the others bind one first.
     */
    private void post(String url, Map<String, String> params, final String message) {
        // The params map is sent as a JSON body, and the request is tagged with this fragment.
        OkGo.<String>post(url)
                .tag(this)
                .upJson(new JSONObject(params))
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The message is set before show, so the dialog names the request in
                        // progress.
                        progressDialog.setMessage(message);
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Any status other than 200 ends here, after the superclass has handled
                        // the response.
                        if (response.code() != 200) return;
                        JsonElement jsonElement = new JsonParser().parse(response.body());
                        // A body that is literally null parses to JsonNull and is reported here,
                        // before getAsJsonObject is reached.
                        if (jsonElement.isJsonNull()) {
                            ToastUtils.showShort("服务器返回数据错误");
                            return;
                        }
                        JsonObject root = jsonElement.getAsJsonObject();
                        // Each of profile, token, expires_in and superuser_token must be present,
                        // because every get result is used without a null check.
                        User user = new Gson().fromJson(root.get("profile").getAsJsonObject(), User.class);
                        String token = root.get("token").getAsString();
                        long expiresIn = root.get("expires_in").getAsLong();
                        String superToken = root.get("superuser_token").getAsString();
                        // expires_in is in hours and is multiplied by 3600000 ms. For example, 24
                        // gives 86,400,000 ms, so the saved expiry is one day after now.
                        ZkApp.saveAccount(user, token, superToken, System.currentTimeMillis() + ConvertUtils.timeSpan2Millis(expiresIn, 3600000));
                        if (user.isBindPhone()) {
                            // The JPush alias is the user's id, sent with sequence 0.
                            JPushInterface.setAlias(activity, 0, user.getId());
                            EventBus.getDefault().post(new LoginEvent());
                            Intent intent = new Intent(activity, MainActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and removes
                            // the activities above it, instead of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, WXLoginBindingActivity.class);
                            intent.putExtra("user", user);
                            startActivity(intent);
                        }
                        // UserActivity closes in both branches, after the next screen has been
                        // started.
                        activity.finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after both success and error, so the dialog shown in
                        // onStart is dismissed either way.
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard mirrors onCreate, because unregistering a subscriber that is not registered
        // makes EventBus log an error.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
