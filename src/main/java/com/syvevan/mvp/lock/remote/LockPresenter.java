package com.syvevan.mvp.lock.remote;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.mvp.lock.LockContracts;

/**
 * Registers with the server a key that the lock has just accepted: a fingerprint, a card or a
 * password, all through the lock's ic-key endpoint. The body names the type (0 password,
 * 1 fingerprint, 2 card), the member, the remark, the authority and the code the lock assigned.
 */
public class LockPresenter {

    private LockContracts.BaseView view;

    public LockPresenter(LockContracts.BaseView view) {
        this.view = view;
    }

    /**
     * Only a 200 reply counts as saved; any other reply or a failed request calls onFailure, after
     * ApiResponseCallback has shown the server's message.
     */
    public void addKey(String lockId, JsonObject body) {
        OkGo.<String>post(ApiUrls.lockIcKeyNewUrl(lockId))
                .tag(view.initProgressDialog())
                .upJson(body.toString())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            view.onSuccess();
                        } else {
                            view.onFailure();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        view.onFailure();
                    }
                });
    }

    /**
     * A password key is an ic-key of type 0; the body already says so.
     */
    public void addPassword(String lockId, JsonObject body) {
        addKey(lockId, body);
    }
}
