/*
 * Sends account security requests (WeChat binding, password change or set, phone code and phone
 * change) and reports their progress to a view. Each public method builds a JSON body and posts it
 * with OkGo, tagged with this presenter. Its callback shows a loading message on start and stores
 * the returned user or account through ZkApp on an HTTP 200 response. It hides the loading on
 * finish. Each instance holds one view, chosen by its constructor, so only the methods that use
 * that view can run on it.
 */
package com.syvevan.mvp.mine.api;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.User;
import com.syvevan.mvp.mine.AccountContract;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountSecurityPresenter {
    /**
     * Only the field matching the constructor that ran is set, and the other two stay null.
     */
    private AccountContract.WechatBindView wechatBindView;
    private AccountContract.PasswordView passwordView;
    private AccountContract.PhoneChangeView phoneChangeView;

    /**
     * Use this for bindWechat only. The password and phone methods would dereference a null view
     * on this instance.
     */
    public AccountSecurityPresenter(AccountContract.WechatBindView view) {
        wechatBindView = view;
    }

    /**
     * Use this for changePassword and setPassword.
     */
    public AccountSecurityPresenter(AccountContract.PasswordView view) {
        passwordView = view;
    }

    /**
     * Use this for sendPhoneCode and changePhone.
     */
    public AccountSecurityPresenter(AccountContract.PhoneChangeView view) {
        phoneChangeView = view;
    }


    /**
     * 绑定微信
     *
     * @param wechatCode
     */
    public void bindWechat(String wechatCode) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("grant_type", "weixin");
        jsonObj.addProperty("code", wechatCode);
        // Tagging with this presenter lets OkGo cancel by tag all requests it started.
        PostRequest<String> request = OkGo.<String>post(ApiUrls.bindSocialUrl)
                .tag(this);
        // OkGo calls onStart before sending, then onSuccess or onError, then onFinish. The loading
        // shown in onStart is therefore hidden however the request ends.
        request.upJson(jsonObj.toString()).execute(new ApiResponseCallback(wechatBindView.getActivity()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                wechatBindView.showLoading("正在绑定微信...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // Only status 200 counts as success. The body is read directly as a User and saved
                // before the view is told.
                if (response.code() == 200) {
                    User user = new Gson().fromJson(response.body(), User.class);
                    ZkApp.saveUser(user);
                    wechatBindView.showSuccess();
                }
            }

            @Override
            public void onFinish() {
                wechatBindView.hideLoading();
            }
        });
    }

    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     */
    public void changePassword(String oldPassword, String newPassword) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("password", oldPassword);
        jsonObj.addProperty("new_password", newPassword);
        PostRequest<String> request = OkGo.<String>post(ApiUrls.changePasswordUrl)
                .tag(this);
        request.upJson(jsonObj.toString()).execute(new ApiResponseCallback(passwordView.getActivity()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                passwordView.showLoading("正在修改密码...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser jsonParser = new JsonParser();
                    JsonElement jsonElement = jsonParser.parse(response.body());
                    // An empty or literal null body parses to JsonNull, which is reported with a
                    // toast instead of reaching getAsJsonObject.
                    if (jsonElement.isJsonNull()) {
                        ToastUtils.showShort("服务器返回数据错误");
                        return;
                    }
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    String token = jsonObject.get("token").getAsString();
                    // For example, expires_in 24 gives an expiry 86,400,000 ms after the current
                    // time.
                    long expire = jsonObject.get("expires_in").getAsLong();
                    // Putting the token into OkGo's common headers makes every later request send
                    // it as "Authorization: token <token>".
                    OkGo.getInstance().getCommonHeaders().put("Authorization", "token " + token);
                    // expires_in is counted in hours (3600000 ms)
                    long expiredAt = System.currentTimeMillis() + ConvertUtils.timeSpan2Millis(expire, 3600000);
                    // The saved user is rebuilt from the fields ZkApp already holds, and the
                    // superuser token is passed through, so only the token and expiry change.
                    ZkApp.saveAccount(new User(ZkApp.userId, ZkApp.screenName, ZkApp.avatar, ZkApp.phone, ZkApp.bindPhone,
                            ZkApp.bindWeixin, ZkApp.hasPassword), token, ZkApp.superuserToken, expiredAt);
                    passwordView.showSuccess();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                passwordView.hideLoading();
            }
        });
    }

    /**
     * 设置密码
     *
     * @param password
     */
    public void setPassword(String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        // This body is built with org.json from a map rather than with Gson's JsonObject, and
        // either form is posted as JSON.
        JSONObject jsonObj = new JSONObject(params);
        PostRequest<String> request = OkGo.<String>post(ApiUrls.socialSetPwdUrl)
                .tag(this);
        request.upJson(jsonObj).execute(new ApiResponseCallback(passwordView.getActivity()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                passwordView.showLoading("正在设置密码...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    // The server's reply is parsed as the full user and replaces the stored one.
                    User user = new Gson().fromJson(response.body(), User.class);
                    ZkApp.saveUser(user);
                    passwordView.onPasswordSet();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                passwordView.hideLoading();
            }
        });
    }

    /**
     * 发送修改手机号的验证码
     *
     * @param phone
     * @param ticket
     * @param randomString
     * @param voice
     */
    public void sendPhoneCode(String phone, String ticket, String randomString, boolean voice) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("action", "change-phone");
        params.put("ticket", ticket);
        params.put("rand_str", randomString);
        // type is added only for a voice code and is otherwise left out of the body.
        if (voice) {
            params.put("type","voice");
        }
        JSONObject jsonObj = new JSONObject(params);

        PostRequest<String> request = OkGo.<String>post(ApiUrls.captchaSmsUrl)
                .tag(this);
        request.upJson(jsonObj).execute(new ApiResponseCallback(phoneChangeView.getActivity()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                phoneChangeView.showLoading("正在请求验证码...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    // The toast appears as soon as a 200 arrives, before the body is checked.
                    ToastUtils.showShort("验证码请求成功");
                    JsonParser jsonParser = new JsonParser();
                    JsonElement jsonElement = jsonParser.parse(response.body());
                    if (jsonElement.isJsonNull()) {
                        ToastUtils.showShort("服务器返回数据错误");
                        return;
                    }
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // voice is this method's parameter, captured by the callback, so the voice
                    // option appears only for a voice request.
                    if (voice) {
                        phoneChangeView.showVoiceOption();
                    }
                    phoneChangeView.showVerifyKey(jsonObject.get("key").getAsString());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Of the methods here, only this one tells its view about an error.
                phoneChangeView.showError();
            }

            @Override
            public void onFinish() {
                phoneChangeView.hideLoading();
            }
        });
    }

    /**
     * 修改手机号
     *
     * @param phone
     * @param password
     * @param captchaKey
     * @param captchaCode
     */
    public void changePhone(String phone, String password, String captchaKey, String captchaCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("captcha_key", captchaKey);
        // The change is sent with the account password and a captcha key and code.
        params.put("captcha_code", captchaCode);
        JSONObject jsonObj = new JSONObject(params);
        PostRequest<String> request = OkGo.<String>post(ApiUrls.changePhoneUrl)
                .tag(this);
        request.upJson(jsonObj).execute(new ApiResponseCallback(phoneChangeView.getActivity()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                phoneChangeView.showLoading("正在更换手机号...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    // On success the user returned by the server replaces the stored one.
                    User user = new Gson().fromJson(response.body(), User.class);
                    ZkApp.saveUser(user);
                    phoneChangeView.showSuccess();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                phoneChangeView.hideLoading();
            }
        });
    }

}
