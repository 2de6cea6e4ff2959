/*
 * Fetches the IC keys of a lock for a KeyListView, using the showMessage method of the MessageView
 * interface it implements. The request is tagged with the view's progress dialog. On HTTP 200 the
 * body is parsed with Gson into a KeyListResponse, and its keys go to showKeys.
 */
package com.syvevan.mvp.lock.remote;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.mvp.lock.LockContracts;
import com.syvevan.mvp.lock.response.KeyListResponse;

public class LockInfoRemote implements LockContracts.MessageView {

    private LockContracts.KeyListView view;

    public LockInfoRemote(LockContracts.KeyListView view) {
        this.view = view;
    }

    /**
     * lockId selects whose keys are loaded. The onStart and onFinish overrides only call their
     * super methods, so the view is told nothing unless the code is 200.
     */
    @Override
    public void showMessage(String lockId) {
        OkGo.<String>get(ApiUrls.lockIcKeysUrl(lockId))
                .tag(view.initProgressDialog())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            KeyListResponse keyListResponse = new Gson().fromJson(response.body(), KeyListResponse.class);
                            view.showKeys(keyListResponse.getKeys());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

}
