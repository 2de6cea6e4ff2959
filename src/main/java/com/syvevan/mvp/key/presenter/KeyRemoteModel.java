/*
 * Connects key-related screens to the server. Each public method builds an OkGo HTTP request from
 * ApiUrls and passes the bound view's progress dialog both as the request tag and to
 * ApiResponseCallback. On success it parses the string body with Gson into entities or plain
 * fields and hands them back to that view. An instance holds only the view given to its
 * constructor, so it can run only the methods that read that view's field. List screens come in
 * pairs: a first-page load with p=1 that toggles the view's loading flag, and a paged load that
 * appends results and clears loading on failure. The freeze and unfreeze calls also post a
 * RefreshEvent on the default EventBus.
 */
package com.syvevan.mvp.key.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.event.RefreshEvent;
import com.syvevan.entity.CorpSettings;
import com.syvevan.entity.Key;
import com.syvevan.entity.Password;
import com.syvevan.entity.UnlockRecord;
import com.syvevan.mvp.key.KeyContract;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the presenter contract. Each of the six fields below is set by exactly one
 * constructor and stays null otherwise.
 */
public class KeyRemoteModel implements KeyContract.KeyPresenter {
    /**
     * Target for the key record loads and the freeze, unfreeze and remove calls.
     */
    private KeyContract.UnlockRecordPagingView keyStatusView;
    /**
     * Target for deleteKey, updateKeyName, lockKey and unlockKey.
     */
    private KeyContract.CorpSettingsView settingsView;
    /**
     * Target for the lock key list loads, shareKey and updateKeyStatus.
     */
    private KeyContract.KeyListView keyListView;
    /**
     * Target for loadKeyDetail and updateKeyRemark.
     */
    private KeyContract.RefreshView keyView;
    /**
     * Target for the lock record loads, resendKey and updateKeyType.
     */
    private KeyContract.UnlockRecordListView recordView;
    /**
     * Target for revokeKey, the password summary load.
     */
    private KeyContract.PasswordListView passwordView;

    /**
     * Each constructor binds one view field and leaves the other five null. An instance built here
     * can only run deleteKey, updateKeyName, lockKey and unlockKey; any other method would
     * dereference a null view.
     */
    public KeyRemoteModel(KeyContract.CorpSettingsView view) {
        this.settingsView = view;
    }

    public KeyRemoteModel(KeyContract.KeyListView view) {
        this.keyListView = view;
    }

    public KeyRemoteModel(KeyContract.UnlockRecordListView view) {
        this.recordView = view;
    }

    public KeyRemoteModel(KeyContract.PasswordListView view) {
        this.passwordView = view;
    }

    public KeyRemoteModel(KeyContract.RefreshView view) {
        this.keyView = view;
    }

    public KeyRemoteModel(KeyContract.UnlockRecordPagingView view) {
        this.keyStatusView = view;
    }

    @Override
    public void deleteKey(String keyId) {
        // Issues a GET to corpSettingsUrlForCorp with the keyId. The progress dialog doubles as
        // the OkGo tag, which lets requests be cancelled by that object.
        OkGo.<String>get(ApiUrls.corpSettingsUrlForCorp(keyId))
                .tag(settingsView.initProgressDialog())
                .execute(new ApiResponseCallback(settingsView.initProgressDialog(), false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Gson maps the whole body straight onto CorpSettings. Unlike most
                        // handlers here, there is no status-code check, so any response OkGo
                        // delivers to onSuccess reaches this parse.
                        CorpSettings settings = new Gson().fromJson(response.body(), CorpSettings.class);
                        settingsView.onCorpSettingsLoaded(settings);
                    }
                });
    }

    @Override
    public void updateKeyName(String keyId, String name) {
        // The body is a one-field JSON object; for example, name "Front door" gives {"name":"Front
        // door"}.
        JsonObject object = new JsonObject();
        object.addProperty("name", name);
        // PATCH to keyOverwriteUrl with its second argument false, the same URL form
        // updateKeyRemark uses.
        OkGo.<String>patch(ApiUrls.keyOverwriteUrl(keyId, false))
                .tag(settingsView.initProgressDialog())
                .upJson(object.toString())
                .execute(new ApiResponseCallback(settingsView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        settingsView.showMessage("正在修改钥匙名称...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // Reports the name the caller submitted, not anything read from the
                            // response body.
                            settingsView.showCorpSettingsMessage(name);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after either success or error, so the view's
                        // finished state is restored either way.
                        settingsView.onFinished();
                    }
                });
    }

    @Override
    public void lockKey(String keyId) {
        // POST to passwordGenerateUrl with no body. The reply may carry a password and a quota
        // object, each optional.
        OkGo.<String>post(ApiUrls.passwordGenerateUrl(keyId))
                .tag(settingsView.initProgressDialog())
                .execute(new ApiResponseCallback(settingsView.initProgressDialog()) {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        settingsView.showMessage("正在获取密码...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.body());
                            // A literal JSON null body stops here with a toast. A body that is not
                            // an object would throw at getAsJsonObject below.
                            if (el.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = el.getAsJsonObject();
                            // These defaults cover missing fields: with no password key the view
                            // gets an empty string, and with no quota it gets 0 and an empty
                            // string.
                            String password = "";
                            int remaining = 0;
                            String nextAvailable = "";
                            if (object.get("password") != null) {
                                password = object.get("password").getAsString();
                            }
                            JsonObject quota = object.getAsJsonObject("quota");
                            if (quota != null) {
                                // When quota is present, its remaining field is read without a
                                // check. For example, {"password":"4821","quota":{"remaining":2}}
                                // yields password 4821, remaining 2 and an empty nextAvailable.
                                remaining = quota.get("remaining").getAsInt();
                                if (quota.get("next_available") != null) {
                                    nextAvailable = quota.get("next_available").getAsString();
                                }
                            }
                            // All three values go to onCorpSettingsError whether or not a password
                            // came back, so the view decides how to show an empty password or zero
                            // quota.
                            settingsView.onCorpSettingsError(remaining, nextAvailable, password);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only defers to ApiResponseCallback; the view is reset in onFinish.
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        settingsView.onFinished();
                    }
                });
    }

    @Override
    public void unlockKey(String lockId) {
        // The request body is {"type":"acv2","lock_id":<lockId>,"scene":1}, with type and scene
        // sent as fixed values.
        JsonObject object = new JsonObject();
        object.addProperty("type", "acv2");
        object.addProperty("lock_id", lockId);
        object.addProperty("scene", 1);
        // remoteUnlockUrl is a constant field, so the lock is identified only by lock_id in the
        // body.
        OkGo.<String>post(ApiUrls.remoteUnlockUrl)
                .tag(settingsView.initProgressDialog())
                .upJson(object.toString())
                .execute(new ApiResponseCallback(settingsView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        settingsView.showMessage("正在请求远程开锁...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // Success is reported as a toast, not through the view; the view only
                            // sees the start message and onFinished.
                            ToastUtils.showShort("远程开锁请求成功");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        settingsView.onFinished();
                    }
                });

    }

    @Override
    public void shareKey(String keyId) {
        // Loads the first page of keys for a lock: lockKeysUrl plus a fixed p=1 query.
        OkGo.<String>get(ApiUrls.lockKeysUrl(keyId) + "?p=1")
                .tag(keyListView.initProgressDialog())
                .execute(new ApiResponseCallback(keyListView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // setLoading(true) pairs with setLoading(false) in onFinish, so the flag
                        // clears after success or error.
                        keyListView.setLoading(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.body());
                            if (el.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = el.getAsJsonObject();
                            // The keys array is turned back into text and parsed as List<Key>,
                            // with a TypeToken so Gson knows the element type. A missing keys
                            // field throws here before the view is called.
                            String keys = object.get("keys").toString();
                            List<Key> keyList = new Gson().fromJson(keys, new TypeToken<List<Key>>() {
                            }.getType());
                            // has_more tells the view whether another page exists; further pages
                            // are fetched through updateKeyStatus.
                            boolean hasMore = object.get("has_more").getAsBoolean();
                            keyListView.onKeysLoaded(keyList, hasMore);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        keyListView.setLoading(false);
                    }
                });
    }

    @Override
    public void updateKeyStatus(String keyId, int page) {
        // Paged variant: page 3 builds lockKeysUrl(keyId) + "?p=3". No loading flag is set at
        // start; the view's more-loading indicator is cleared on a non-200 reply or an error
        // instead.
        OkGo.<String>get(ApiUrls.lockKeysUrl(keyId) + "?p=" + page)
                .tag(keyListView.initProgressDialog())
                .execute(new ApiResponseCallback(keyListView.initProgressDialog()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.body());
                            if (el.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = el.getAsJsonObject();
                            String keys = object.get("keys").toString();
                            List<Key> keyList = new Gson().fromJson(keys, new TypeToken<List<Key>>() {
                            }.getType());
                            boolean hasMore = object.get("has_more").getAsBoolean();
                            // onMoreKeysLoaded lets the view append to the first page rather than
                            // replace it.
                            keyListView.onMoreKeysLoaded(keyList, hasMore);
                        } else {
                            // A non-200 success brings no data to add, so the pager's loading
                            // state is dropped.
                            keyListView.hideKeyLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Request errors end the paging state the same way as a non-200 reply.
                        keyListView.hideKeyLoading();
                    }
                });
    }

    @Override
    public void resendKey(String keyId) {
        // Same first-page pattern as shareKey, but against lockRecordsUrl, with a records array
        // parsed as UnlockRecord.
        OkGo.<String>get(ApiUrls.lockRecordsUrl(keyId) + "?p=1")
                .tag(recordView.initProgressDialog())
                .execute(new ApiResponseCallback(recordView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        recordView.setLoading(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.body());
                            if (el.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = el.getAsJsonObject();
                            // A missing records field throws before the view is called, and
                            // setLoading(false) still runs in onFinish.
                            String records = object.get("records").toString();
                            List<UnlockRecord> recordList = new Gson().fromJson(records, new TypeToken<List<UnlockRecord>>() {
                            }.getType());
                            boolean hasMore = object.get("has_more").getAsBoolean();
                            recordView.onUnlockRecordsLoaded(recordList, hasMore);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        recordView.setLoading(false);
                    }
                });
    }

    @Override
    public void updateKeyType(String keyId, int page) {
        // Paged counterpart of resendKey. For example, page 2 requests lockRecordsUrl(keyId) +
        // "?p=2" and hands the results to onMoreUnlockRecordsLoaded.
        OkGo.<String>get(ApiUrls.lockRecordsUrl(keyId) + "?p=" + page)
                .tag(recordView.initProgressDialog())
                .execute(new ApiResponseCallback(recordView.initProgressDialog()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.body());
                            if (el.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = el.getAsJsonObject();
                            String records = object.get("records").toString();
                            List<UnlockRecord> recordList = new Gson().fromJson(records, new TypeToken<List<UnlockRecord>>() {
                            }.getType());
                            boolean hasMore = object.get("has_more").getAsBoolean();
                            recordView.onMoreUnlockRecordsLoaded(recordList, hasMore);
                        } else {
                            // Clears the record pager's loading state when no 200 arrives,
                            // matching onError below.
                            recordView.hideUnlockRecordLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        recordView.hideUnlockRecordLoading();
                    }
                });
    }

    @Override
    public void revokeKey(String keyId) {
        // GET of the lock password summary, which holds a got array of passwords and a quota
        // object.
        OkGo.<String>get(ApiUrls.lockPasswordsSummaryUrl(keyId))
                .tag(passwordView.initProgressDialog())
                .execute(new ApiResponseCallback(passwordView.initProgressDialog(), false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.body());
                            if (el.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = el.getAsJsonObject();
                            JsonArray array = object.getAsJsonArray("got");
                            // Gson takes the JsonArray tree directly, so no round trip through
                            // text is needed here.
                            List<Password> passwords = new Gson().fromJson(array, new TypeToken<List<Password>>() {
                            }.getType());
                            // Unlike in lockKey, quota is required here: a missing quota object or
                            // remaining field throws before the view is called.
                            JsonObject quota = object.getAsJsonObject("quota");
                            int remaining = quota.get("remaining").getAsInt();
                            // When next_available is absent, the view gets this fixed display text
                            // instead of an empty string. For example,
                            // {"got":[],"quota":{"remaining":1}} yields an empty list, 1 and that
                            // text.
                            String nextAvailable = "可立即领取";
                            if (quota.get("next_available") != null) {
                                nextAvailable = quota.get("next_available").getAsString();
                            }
                            passwordView.onPasswordsLoaded(passwords, remaining, nextAvailable);
                        }
                    }
                });
    }

    @Override
    public void loadKeyDetail(String keyId) {
        // Issues an HTTP DELETE on keysBaseUrl with keyId appended directly; no separator is added
        // here.
        OkGo.<String>delete(ApiUrls.keysBaseUrl + keyId)
                .tag(keyView.initProgressDialog())
                .execute(new ApiResponseCallback(keyView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        keyView.showMessage("正在删除钥匙...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            // On a 200 the view is only told to refresh; the response body is not
                            // read.
                            keyView.onRefreshed();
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
    public void updateKeyRemark(String keyId, String s) {
        // The caller's string s is uploaded as the JSON body verbatim, so it must already be JSON
        // text. updateKeyName, by contrast, builds its own object.
        OkGo.<String>patch(ApiUrls.keyOverwriteUrl(keyId, false))
                .tag(keyView.initProgressDialog())
                .upJson(s)
                .execute(new ApiResponseCallback(keyView.initProgressDialog(), false));
    }

    @Override
    public void loadKeyHistory(String keyId) {
        // First page of records for a key through keyRecordsUrl. It uses the same parse and
        // loading toggle as resendKey but reports through onRecordsLoaded.
        OkGo.<String>get(ApiUrls.keyRecordsUrl(keyId) + "?p=1")
                .tag(keyStatusView.initProgressDialog())
                .execute(new ApiResponseCallback(keyStatusView.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        keyStatusView.setLoading(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.body());
                            if (el.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = el.getAsJsonObject();
                            String records = object.get("records").toString();
                            List<UnlockRecord> recordList = new Gson().fromJson(records, new TypeToken<List<UnlockRecord>>() {
                            }.getType());
                            boolean hasMore = object.get("has_more").getAsBoolean();
                            keyStatusView.onRecordsLoaded(recordList, hasMore);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        keyStatusView.setLoading(false);
                    }
                });
    }

    @Override
    public void updateKeyValidity(String keyId, int page) {
        // Paged key-record load: results go to onMoreRecordsLoaded, and hideRecordLoading runs on
        // a non-200 reply or an error.
        OkGo.<String>get(ApiUrls.keyRecordsUrl(keyId) + "?p=" + page)
                .tag(keyStatusView.initProgressDialog())
                .execute(new ApiResponseCallback(keyStatusView.initProgressDialog()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.body());
                            if (el.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = el.getAsJsonObject();
                            String records = object.get("records").toString();
                            List<UnlockRecord> recordList = new Gson().fromJson(records, new TypeToken<List<UnlockRecord>>() {
                            }.getType());
                            boolean hasMore = object.get("has_more").getAsBoolean();
                            keyStatusView.onMoreRecordsLoaded(recordList, hasMore);
                        } else {
                            keyStatusView.hideRecordLoading();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        keyStatusView.hideRecordLoading();
                    }
                });
    }

    @Override
    public void refreshKeyState(String encodeKey) {
        // POST to freezeKeyUrl with the encoded key and no body.
        OkGo.<String>post(ApiUrls.freezeKeyUrl(encodeKey))
                .tag(keyStatusView.initProgressDialog())
                .execute(new ApiResponseCallback(keyStatusView.initProgressDialog()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // There is no 200 check here, so any body OkGo delivers to onSuccess is
                        // parsed.
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response.body());
                        if (el.isJsonNull()) {
                            ToastUtils.showShort("服务器返回数据错误");
                            return;
                        }
                        JsonObject object = el.getAsJsonObject();
                        // key_status is optional: when present its integer goes to onPageStarted,
                        // and when absent the view is not called.
                        JsonElement status = object.get("key_status");
                        if (status != null) {
                            int key_status = status.getAsInt();
                            keyStatusView.onPageStarted(key_status);
                        }
                        // The RefreshEvent is posted whenever parsing gets this far, even without
                        // key_status, so other subscribers can reload. The JSON null early return
                        // skips it.
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                });
    }

    @Override
    public void cancelKey(String encodeKey) {
        // Mirrors refreshKeyState against unfreezeKeyUrl, but the returned key_status goes to
        // onPageFailed instead.
        OkGo.<String>post(ApiUrls.unfreezeKeyUrl(encodeKey))
                .tag(keyStatusView.initProgressDialog())
                .execute(new ApiResponseCallback(keyStatusView.initProgressDialog()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        JsonParser parser = new JsonParser();
                        JsonElement el = parser.parse(response.body());
                        if (el.isJsonNull()) {
                            ToastUtils.showShort("服务器返回数据错误");
                            return;
                        }
                        JsonObject object = el.getAsJsonObject();
                        JsonElement status = object.get("key_status");
                        if (status != null) {
                            int key_status = status.getAsInt();
                            keyStatusView.onPageFailed(key_status);
                        }
                        // As in refreshKeyState, this broadcast does not depend on key_status
                        // being present.
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                });
    }

    /**
     * Posts to removeKeyUrl. Unlike the freeze and unfreeze calls, this one only reads a 200 body
     * and posts no RefreshEvent.
     */
    @Override
    public void confirmKey(String encodeKey) {
        // Here key_status reaches onPageCompleted only when the response code is 200 and the body
        // is a JSON object containing that field.
        OkGo.<String>post(ApiUrls.removeKeyUrl(encodeKey))
                .tag(keyStatusView.initProgressDialog())
                .execute(new ApiResponseCallback(keyStatusView.initProgressDialog()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonParser parser = new JsonParser();
                            JsonElement el = parser.parse(response.body());
                            if (el.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject object = el.getAsJsonObject();
                            JsonElement kpcStatus = object.get("key_status");
                            if (kpcStatus != null) {
                                int key_status = kpcStatus.getAsInt();
                                keyStatusView.onPageCompleted(key_status);
                            }
                        }
                    }
                });
    }
}
