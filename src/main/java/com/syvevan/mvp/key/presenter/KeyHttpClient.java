/*
 * Sends the key-sharing requests to the server through OkGo and hands parsed results to a view.
 * Each constructor stores one view, and each method talks to only one of them, so a method works
 * only on an instance built with its matching view; the other view fields stay null. Requests run
 * through ApiResponseCallback with the view's progress dialog. Most methods show a progress
 * message in onStart, parse the body with Gson only on status 200, and call the view's onFinished
 * in onFinish.
 */
package com.syvevan.mvp.key.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Role;
import com.syvevan.entity.SendKey;
import com.syvevan.entity.ShareRecord;
import com.syvevan.entity.User;
import com.syvevan.mvp.key.KeyContract.MessageView;
import com.syvevan.mvp.key.KeyContract.ResultView;
import com.syvevan.mvp.key.KeyContract.RoleListView;
import com.syvevan.mvp.key.KeyContract.SendKeyPresenter;
import com.syvevan.mvp.key.KeyContract.ShareRecordView;
import com.syvevan.mvp.key.KeyContract.SwitchView;
import com.syvevan.mvp.key.KeyContract.UserView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KeyHttpClient implements SendKeyPresenter {

    private UserView keyView;
    private MessageView tempPasswordView;
    private ShareRecordView shareView;
    private ResultView sendKeyView;
    private RoleListView identityView;
    private SwitchView phoneCheckView;

    public KeyHttpClient(RoleListView identityView) {
        this.identityView = identityView;
    }

    public KeyHttpClient(ResultView sendKeyView) {
        this.sendKeyView = sendKeyView;
    }

    public KeyHttpClient(ShareRecordView shareView) {
        this.shareView = shareView;
    }

    public KeyHttpClient(SwitchView phoneCheckView) {
        this.phoneCheckView = phoneCheckView;
    }

    public KeyHttpClient(UserView keyView) {
        this.keyView = keyView;
    }

    public KeyHttpClient(MessageView tempPasswordView) {
        this.tempPasswordView = tempPasswordView;
    }

    /**
     * Uses identityView: fetches the roles a key can take and passes the "subkey_roles" array to
     * onRolesLoaded.
     */
    @Override
    public void onSendKeyFailed(String keyId) {
        OkGo.<String>get(ApiUrls.keyRolesUrl(keyId)).tag(identityView.initProgressDialog()).execute(new ApiResponseCallback(identityView.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                identityView.showMessage("获取钥匙可选身份信息...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonElement je = new JsonParser().parse(response.body());
                    // An empty body parses to JsonNull, so a toast is shown and the view gets no
                    // roles; onFinish still calls onFinished.
                    if (je.isJsonNull()) {
                        ToastUtils.showShort("服务器返回数据错误");
                        return;
                    }
                    JsonObject jo = je.getAsJsonObject();
                    // The body must be an object holding "role" and "subkey_roles". Each is turned
                    // back into a JSON string and read by Gson, the list through a TypeToken so
                    // its element type is kept.
                    JsonElement roleElement = jo.get("role");
                    JsonElement subKeyRolesElement = jo.get("subkey_roles");
                    String roleString = roleElement.toString();
                    String subKeyRolesString = subKeyRolesElement.toString();
                    Gson gson = new Gson();
                    Role role = gson.fromJson(roleString, Role.class);
                    List<Role> subKeyRoles = gson.fromJson(subKeyRolesString, new TypeToken<List<Role>>() {
                    }.getType());
                    identityView.onRolesLoaded(subKeyRoles);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                identityView.onFinished();
            }
        });
    }

    @Override
    public void onSendKeyResult(final int position, SendKey sendKey) {
        String json = new Gson().toJson(sendKey, SendKey.class);
        // Overrides neither onStart nor onFinish, so this call shows no progress message and makes
        // no onFinished call.
        OkGo.<String>post(ApiUrls.shareSendUrl).tag(sendKeyView.initProgressDialog()).upJson(json).execute(new ApiResponseCallback(sendKeyView.initProgressDialog(), false) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                sendKeyView.onResult(position, response.code(), response.body());
            }
        });
    }

    @Override
    public void onSendKeyResponse(JSONObject unionId) {
        // Uses shareView: posts the given JSON object and, on status 200, reads the whole body as
        // a ShareRecord.
        OkGo.<String>post(ApiUrls.shareBarcodeUrl).tag(shareView.initProgressDialog()).upJson(unionId).execute(new ApiResponseCallback(shareView.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                shareView.showMessage("生成二维码中...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    String json = response.body();
                    ShareRecord shareRecord = new Gson().fromJson(json, ShareRecord.class);
                    shareView.onShareRecordLoaded(shareRecord);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                shareView.onFinished();
            }
        });
    }

    /**
     * Uses phoneCheckView and is not part of SendKeyPresenter: posts a "phone" member and sets the
     * switch from the "available" boolean in the reply.
     */
    public void checkPhoneAvailable(String phoneNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        JSONObject jsonObject = new JSONObject(map);
        OkGo.<String>post(ApiUrls.isAvailableUrl).tag(phoneCheckView.initProgressDialog()).upJson(jsonObject).execute(new ApiResponseCallback(phoneCheckView.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                phoneCheckView.showMessage("检查此手机号是否有效...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonElement je = new JsonParser().parse(response.body());
                    if (je.isJsonNull()) {
                        ToastUtils.showShort("服务器返回数据错误");
                        return;
                    }
                    JsonObject jo = je.getAsJsonObject();
                    boolean available = jo.get("available").getAsBoolean();
                    phoneCheckView.setSwitchState(available);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                phoneCheckView.onFinished();
            }
        });
    }

    @Override
    public void sendKeyByPhone(String phone) {
        JsonObject jo = new JsonObject();
        jo.addProperty("phone", phone);
        OkGo.<String>post(ApiUrls.usersQueryUrl).tag(keyView.initProgressDialog()).upJson(jo.toString()).execute(new ApiResponseCallback(keyView.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                keyView.showMessage("正在获取用户信息...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonElement je = new JsonParser().parse(response.body());
                    if (je.isJsonNull()) {
                        ToastUtils.showShort("服务器返回数据错误");
                        return;
                    }
                    JsonObject jo = je.getAsJsonObject();
                    String userString = jo.get("user").toString();
                    Gson gson = new Gson();
                    User user = gson.fromJson(userString, User.class);
                    keyView.onUserLoaded(user);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                keyView.onFinished();
            }
        });
    }

    @Override
    public void onSendKeySuccess(SendKey sendKey) {
        String json = new Gson().toJson(sendKey, SendKey.class);
        OkGo.<String>post(ApiUrls.shareSendUrl).tag(keyView.initProgressDialog()).upJson(json).execute(new ApiResponseCallback(keyView.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                keyView.showMessage("发送钥匙中...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonElement je = new JsonParser().parse(response.body());
                    if (je.isJsonNull()) {
                        ToastUtils.showShort("服务器返回数据错误");
                        return;
                    }
                    JsonObject jo = je.getAsJsonObject();
                    boolean success = jo.get("success").getAsBoolean();
                    keyView.setUserBusy(success);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                keyView.onFinished();
            }
        });
    }

    @Override
    public void sendKeyByEmail(String lockId) {
        OkGo.<String>post(ApiUrls.passwordGenerateV3Url(lockId)).tag(tempPasswordView.initProgressDialog()).execute(new ApiResponseCallback(tempPasswordView.initProgressDialog()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                tempPasswordView.showMessage("正在获取临时密码...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    // The body must be an object with a string "password" member.
                    JsonElement json = new JsonParser().parse(response.body());
                    String code = json.getAsJsonObject().get("password").getAsString();
                    tempPasswordView.showError(code);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                tempPasswordView.onFinished();
            }
        });
    }
}
