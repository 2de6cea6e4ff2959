/*
 * OkGo string callback that signs each request and turns server error replies into user feedback.
 * onStart stores a signature in the X-Signature header before the request goes out. onSuccess acts
 * only when the status is not 200 and the body is non-empty. It parses the body as an
 * ErrorMessage. A 401 with code 101, 102 or 103, for a logged-in user, triggers a single logout;
 * other statuses show the message as a toast. onError reports a missing connection, or reads the
 * raw error body on a background thread and shows its message.
 */
package com.syvevan.callback;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.ZkApp;
import com.syvevan.event.NameEvent;
import com.syvevan.entity.ErrorMessage;
import com.syvevan.utils.RequestSigner;
import com.syvevan.utils.KeySettingsStore;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ApiResponseCallback extends StringCallback {

    private Activity activity;
    /**
     * Defaults to true. When false, every toast is suppressed, but the 401 logout still runs.
     */
    private boolean showErrorToast = true;

    public ApiResponseCallback(Activity activity) {
        this.activity = activity;
    }

    public ApiResponseCallback(Activity activity, boolean showErrorToast) {
        this.activity = activity;
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        // Computed in onStart, so the header is attached before the request is sent.
        String signature = RequestSigner.signRequest(request);
        request.headers("X-Signature", signature);
    }

    @Override
    public void onSuccess(Response<String> response) {
        // A 200 status or an empty body returns here without any action.
        if (response.code() != 200 && !TextUtils.isEmpty(response.body())) {
            ErrorMessage errorMessage;
            Gson gson = new Gson();
            try {
                errorMessage = gson.fromJson(response.body(), ErrorMessage.class);
            } catch (JsonSyntaxException e) {
                // A body that is not valid JSON ends handling here, so even a 401 does not log the
                // user out.
                if (showErrorToast)
                    ToastUtils.showShort("服务器返回数据错误");
                return;
            }
            if (response.code() == 401) {
                int code = errorMessage.getCode();
                // The logout needs an activity for the dialog and the key store, and it runs only
                // while ZkApp.ready is true.
                if ((code == 101 || code == 102 || code == 103) && activity != null && ZkApp.ready) {
                    if (ZkApp.isLoggedIn()) {
                        // Closes the gate before cleanup, so other 401 replies that arrive within
                        // the next second skip the logout instead of repeating the dialog and the
                        // clearing.
                        ZkApp.ready = false;
                        if (!TextUtils.isEmpty(errorMessage.getMessage())) {
                            new MaterialDialog.Builder(activity)
                                    .content(errorMessage.getMessage())
                                    .positiveText("确定")
                                    .cancelable(false)
                                    .show();
                        }
                        // Clears stored user data and key settings and removes the Authorization
                        // common header, so later requests go out without it. It then deletes the
                        // push alias and posts a NameEvent that carries the server message.
                        ZkApp.clearUserData();
                        KeySettingsStore.getInstance(activity).clear();
                        OkGo.getInstance().getCommonHeaders().remove("Authorization");
                        // 删除极光推送别名
                        JPushInterface.deleteAlias(activity, 0);
                        EventBus.getDefault().post(new NameEvent(errorMessage.getMessage()));
                        // Reopens the logout gate after 1000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ZkApp.ready = true;
                            }
                        }, 1000);
                    }
                }
            }
            else if(showErrorToast && !TextUtils.isEmpty(errorMessage.getMessage()))
                ToastUtils.showShort(errorMessage.getMessage());
        }
    }

    @Override
    public void onError(final Response<String> response) {
        // Runs the base handling first. Everything after it is only user feedback.
        super.onError(response);
        if (showErrorToast){
            // No raw response means no HTTP reply arrived, for example on a connection failure, so
            // a network-check message is shown instead.
            if (response.getRawResponse() == null) {
                ToastUtils.showShort("请检查网络连接是否正常");
                return;
            }

            // The body is read on a separate thread because body.string() reads from the network
            // stream.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ResponseBody body = response.getRawResponse().body();
                    String responseString =  "";
                    if (body != null) {
                        try {
                            responseString = body.string();
                        } catch (IOException ignored) {
                        }
                    }
                    if (!TextUtils.isEmpty(responseString)){
                        Gson gson = new Gson();
                        try {
                            ErrorMessage errorMessage = gson.fromJson(responseString, ErrorMessage.class);
                            // A message that parses as empty shows nothing.
                            if (!TextUtils.isEmpty(errorMessage.getMessage()))
                                ToastUtils.showShort(errorMessage.getMessage());
                        } catch (JsonSyntaxException e) {
                            // A body that is not JSON is shown verbatim.
                            ToastUtils.showShort(responseString);
                        }
                    } else {
                        // An empty or unreadable body falls back to a generic request-failed
                        // message.
                        ToastUtils.showShort("网络请求失败");
                    }
                }
            }).start();
        }
    }
}
