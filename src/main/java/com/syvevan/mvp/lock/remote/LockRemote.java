/*
 * Reads and renames one lock through OkGo for a LockView, using the same lock URL for the GET
 * fetch and for the rename POST. fetchLockWithProgress parses the body with Gson into a Lock and
 * passes it on together with the showProgress flag. renameLock posts the new name and reports it
 * back on success. In both, the progress text goes through showError and the end of the request is
 * reported through onSuccess.
 */
package com.syvevan.mvp.lock.remote;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Lock;
import com.syvevan.mvp.lock.LockContracts;

public class LockRemote {

    private LockContracts.LockView view;

    public LockRemote(LockContracts.LockView view) {
        this.view = view;
    }

    /**
     * A quiet fetch: there is no start text and no onSuccess at the end, and the view gets only
     * showLock when the code is 200.
     */
    public void fetchLock(String lockId) {
        fetchLockWithProgress(lockId, false);
    }

    public void fetchLockWithProgress(final String lockId, final boolean showProgress) {
        OkGo.<String>get(ApiUrls.lockIdentUrl(lockId))
                .tag(view.initProgressDialog())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The flag gates both this start text and the onSuccess call in onFinish.
                        // It is also passed to showLock.
                        if (showProgress) {
                            view.showError("正在获取网关信息...");
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            Lock lock = new Gson().fromJson(response.body(), Lock.class);
                            view.showLock(lock, showProgress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (showProgress) {
                            view.onSuccess();
                        }
                    }

                });
    }

    /**
     * Posts {"name": name}. On HTTP 200, the name that was sent, not a value read from the
     * response, is passed to showAddress. onFinish then calls onSuccess after every request.
     */
    public void renameLock(final String lockId, final String name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        OkGo.<String>post(ApiUrls.lockIdentUrl(lockId))
                .tag(view.initProgressDialog())
                .upJson(jsonObject.toString())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.showError("正在修改设备名称...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            view.showAddress(name);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.onSuccess();
                    }

                });
    }
}
