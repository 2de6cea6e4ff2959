/*
 * Issues the main screen's network requests through OkGo and reports the results to the
 * MainContract.View2 it holds, which also supplies the Activity used as each request's tag and
 * callback context. syncKeyVersion compares the stored key version with a server summary, removes
 * local keys the server no longer lists, and calls fetchKeys for the ids whose version changed.
 * fetchKeys hands the parsed keys to the view, then on RxJava io threads stores them through the
 * DAO, saves per-lock settings and converts them into LocalKey objects for the view. The other
 * methods fetch a one-time password, request a remote unlock, post a notification count to the
 * EventBus, and upload unlock and brand records.
 */
package com.syvevan.mvp.main.presenter;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brarolia.library.module.LocalKey;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Key;
import com.syvevan.entity.KeySummary;
import com.syvevan.event.CountEvent;
import com.syvevan.lifecycle.ActivityLifecycleListener;
import com.syvevan.mvp.main.MainContract;
import com.syvevan.utils.FormatUtils;
import com.syvevan.utils.HexUtils;
import com.syvevan.utils.KeySettingsStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds no state besides the view, so each method call starts an independent request whose
 * callbacks may arrive in any order relative to other calls.
 */
public class MainPresenter {

    private MainContract.View2 view;

    /**
     * The view is kept for the presenter's lifetime, and every request and callback goes through
     * it.
     */
    public MainPresenter(MainContract.View2 view) {
        this.view = view;
    }

    /**
     * Requests a generated password for the key's lock, so key.getLock() must be non-null. On a
     * 200 reply the password and quota fields are read with empty or zero defaults and passed to
     * showPasswordInfo.
     */
    public void fetchPassword(final Key key) {
        OkGo.<String>post(ApiUrls.passwordGenerateUrl(key.getLock().getId()))
                .tag(view.initProgressDialog())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.showProgress("正在获取密码...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // A non-200 code reaches no view method here.
                        if (response.code() == 200) {
                            JsonElement root = new JsonParser().parse(response.body());
                            // A JSON null body stops here with a toast, and onFinish still hides
                            // the progress.
                            if (root.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }

                            JsonObject jsonObject = root.getAsJsonObject();
                            String password = "";
                            String nextAvailable = "";
                            int remaining = 0;
                            if (jsonObject.get("password") != null) {
                                password = jsonObject.get("password").getAsString();
                            }

                            // A missing quota object keeps remaining at 0 and nextAvailable empty.
                            // If quota exists, its remaining field must be present or getAsInt
                            // fails.
                            JsonObject quota = jsonObject.getAsJsonObject("quota");
                            if (quota != null) {
                                remaining = quota.get("remaining").getAsInt();
                                JsonElement nextAvailableJson = quota.get("next_available");
                                if (nextAvailableJson != null) {
                                    nextAvailable = nextAvailableJson.getAsString();
                                }
                            }

                            // The last flag is true only for locks of type 0, so a type 1 lock
                            // gets false.
                            view.showPasswordInfo(remaining, nextAvailable, password, key.getLock().getType() == 0);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Pairs with showProgress in onStart, so the dialog closes after success,
                        // error or an early return.
                        view.hideProgress();
                    }
                });
    }

    /**
     * Posts a JSON body with the lock id and fixed type and scene values. A non-200 success or a
     * transport error reports onUnlockFailed(true), which marks the failure as remote.
     */
    public void remoteUnlock(Key key) {
        JsonObject query = new JsonObject();
        query.addProperty("type", "acv2");
        query.addProperty("lock_id", key.getLock().getId());
        query.addProperty("scene", 1);
        // Like every request here, it uses the Activity from initProgressDialog both as the
        // request tag and as the callback context.
        OkGo.<String>post(ApiUrls.remoteUnlockUrl)
                .tag(view.initProgressDialog())
                .upJson(query.toString())
                .execute(new ApiResponseCallback(view.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.showProgress("正在请求远程开锁...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Only HTTP 200 counts as accepted. Any other code is reported as a remote
                        // unlock failure.
                        if (response.code() == 200) {
                            ToastUtils.showShort("远程开锁请求成功");
                        } else {
                            view.onUnlockFailed(true);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        view.onUnlockFailed(true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.hideProgress();
                    }
                });
    }

    /**
     * Reads the last known version from the common_preferences store, 0 if it was never stored,
     * and asks the server for a summary relative to it. On a 200 reply the remote version is
     * shown. If it differs, local keys are reconciled and fetched; otherwise loading is cleared.
     */
    public void syncKeyVersion() {
        SPUtils spUtils = SPUtils.getInstance("common_preferences");
        final long localVersion = spUtils.getLong("key_version", 0);
        OkGo.<String>get(ApiUrls.keyVersionSummaryUrl(localVersion))
                .tag(view.initProgressDialog())
                .execute(new ApiResponseCallback(view.initProgressDialog(), false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonElement root = new JsonParser().parse(response.body());
                            if (root.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            JsonObject jsonObject = root.getAsJsonObject();
                            // The reply must carry key_version. Its keys array is read only when
                            // the versions differ.
                            long remoteVersion = jsonObject.get("key_version").getAsLong();
                            view.showKeyVersion(remoteVersion);
                            if (localVersion != remoteVersion) {
                                List<Key> keys = ZkApp.getDaoSession()
                                        .getKeyDao().loadAll();

                                // With no local keys there is nothing to compare, so fetchKeys
                                // runs with an empty id list, and showKeys then receives false as
                                // its second argument.
                                if (keys.size() > 0) {
                                    Gson gson = new Gson();
                                    // The summary's keys array gives each server key's id and
                                    // version.
                                    List<KeySummary> keySummaries = gson.fromJson(jsonObject.get("keys").toString(), new TypeToken<List<KeySummary>>() {
                                    }.getType());

                                    // Maps each server key id to its version. For example, local
                                    // A(v1), B(v2), C(v1) against server A→1, B→3, D→1: A matches
                                    // and is dropped from the map, C is absent and removed through
                                    // the view, and B and D are left to fetch.
                                    Map<String, Integer> wantToFetchKeyIds = new HashMap<>();
                                    for (KeySummary keySummary : keySummaries) {
                                        wantToFetchKeyIds.put(keySummary.getId(), keySummary.getVersion());
                                    }

                                    // Unchanged keys are skipped, keys missing on the server are removed
                                    for (Key key : keys) {
                                        if (wantToFetchKeyIds.containsKey(key.getId())) {
                                            if (wantToFetchKeyIds.get(key.getId()) == key.getVersion()) {
                                                wantToFetchKeyIds.remove(key.getId());
                                            }
                                        } else {
                                            view.removeKey(key);
                                        }
                                    }

                                    // Both changed keys and keys that are new on the server stay
                                    // in the map, so both are requested.
                                    String[] keyIds = wantToFetchKeyIds.keySet().toArray(new String[]{});
                                    fetchKeys(false, keyIds);
                                } else {
                                    fetchKeys(false, new String[]{});
                                }
                            } else {
                                // Equal versions mean no fetch runs, so loading is cleared here.
                                view.setLoading(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        view.setLoading(false);
                    }
                });
    }

    /**
     * Requests the given key ids and shows the result. updatePassword goes only to the callback
     * constructor, while the flag passed to showKeys is whether any ids were requested.
     * setLoading(true) in onStart pairs with setLoading(false) in onFinish.
     */
    public void fetchKeys(final boolean updatePassword, final String... ids) {
        OkGo.<String>get(ApiUrls.keysByIdsUrl(ids))
                .tag(view.initProgressDialog())
                .execute(new ApiResponseCallback(view.initProgressDialog(), updatePassword) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.setLoading(true);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonElement root = new JsonParser().parse(response.body());
                            if (root.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            // The keys array is re-serialised and then deserialised by Gson into
                            // Key objects.
                            String keys = root.getAsJsonObject().get("keys").toString();
                            Gson gson = new Gson();
                            ArrayList<Key> keyList = gson.fromJson(keys, new TypeToken<List<Key>>() {
                            }.getType());

                            // The view gets the list before persistence starts. The three
                            // pipelines below run independently on io threads, so their order
                            // relative to each other is not fixed.
                            view.showKeys(keyList, ids.length > 0);

                            // Store every key locally
                            Observable.just(keyList)
                                    .subscribeOn(Schedulers.io())
                                    .flatMap(new Func1<ArrayList<Key>, Observable<Key>>() {
                                        @Override
                                        public Observable<Key> call(ArrayList<Key> keys) {
                                            return Observable.from(keys);
                                        }
                                    })
                                    .observeOn(Schedulers.io())
                                    .subscribe(new Action1<Key>() {
                                        @Override
                                        public void call(Key key) {
                                            // insertOrReplace replaces any stored row that
                                            // conflicts with the incoming key, so refetched keys
                                            // overwrite their old rows.
                                            ZkApp.getDaoSession().getKeyDao().insertOrReplace(key);
                                        }
                                    });

                            // Save the settings of keys with status 0
                            Observable.just(keyList)
                                    .subscribeOn(Schedulers.io())
                                    .flatMap(new Func1<ArrayList<Key>, Observable<Key>>() {
                                        @Override
                                        public Observable<Key> call(ArrayList<Key> keys) {
                                            return Observable.from(keys);
                                        }
                                    })
                                    .filter(new Func1<Key, Boolean>() {
                                        @Override
                                        public Boolean call(Key k) {
                                            return k.getStatus() == 0;
                                        }
                                    })
                                    .observeOn(Schedulers.io())
                                    .subscribe(new Action1<Key>() {
                                        @Override
                                        public void call(Key k) {
                                            // Keys without a lock have no MAC address to file
                                            // settings under, so they are skipped.
                                            if (k.getLock() == null) {
                                                return;
                                            }
                                            // Settings are stored per lock MAC address, so two
                                            // keys for the same lock overwrite each other's
                                            // settings in list order.
                                            KeySettingsStore.getInstance(view.initProgressDialog())
                                                    .saveSettings(k.getLock().getMacAddress(), k.getSettings());
                                        }
                                    });

                            // Converts the whole list in one step and hands it to the view. An
                            // empty result, such as from an empty keys array, is not shown. The
                            // view callback runs on an io thread, not the main thread.
                            Observable.just(keyList)
                                    .subscribeOn(Schedulers.io())
                                    .map(new Func1<ArrayList<Key>, ArrayList<LocalKey>>() {
                                        @Override
                                        public ArrayList<LocalKey> call(ArrayList<Key> keys) {
                                            return toLocalKeys(keys);
                                        }
                                    })
                                    .observeOn(Schedulers.io())
                                    .subscribe(new Action1<ArrayList<LocalKey>>() {
                                        @Override
                                        public void call(ArrayList<LocalKey> localKeys) {
                                            if (!localKeys.isEmpty()) {
                                                view.showLocalKeys(localKeys);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure and ends the loading state begun in
                        // onStart.
                        view.setLoading(false);
                    }
                });

    }

    /**
     * Builds LocalKey records from fetched keys. Lock fields are copied only when a lock is
     * present, but getCore() must be non-null for every key.
     */
    private ArrayList<LocalKey> toLocalKeys(List<Key> keys) {
        // The formatter is created per call, so concurrent conversions on io threads do not share
        // one SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        ArrayList<LocalKey> localKeys = new ArrayList<>();
        for (Key key : keys) {
            LocalKey localKey = new LocalKey();
            localKey.setKeyId(key.getId());
            localKey.setKeyType(0);

            if (key.getLock() != null) {
                localKey.setDeviceType(key.getLock().getType());
                localKey.setRoomId(String.valueOf(key.getLock().getRoomId()));
                localKey.setLockName(key.getLock().getModel());
                localKey.setLockMac(FormatUtils.formatMacAddress(key.getLock().getMacAddress()));
                localKey.setProtocolVersion(key.getLock().getProtocolVersion());
                localKey.setCipherID(key.getLock().getCipherId());
            }

            localKey.setUserPWD(key.getCore().getUserPwd());
            localKey.setState(key.getStatus());

            // Null dates become 0. If either string fails to parse, both dates fall back to 0,
            // even a start date that parsed. Times are read in the device's default time zone.
            try {
                if (key.getValidBegin() == null) {
                    localKey.setStartDate(0);
                } else {
                    localKey.setStartDate(df.parse(key.getValidBegin()).getTime());
                }

                if (key.getValidEnd() == null) {
                    localKey.setEndDate(0);
                } else {
                    localKey.setEndDate(df.parse(key.getValidEnd()).getTime());
                }
            } catch (ParseException ex) {
                localKey.setStartDate(0);
                localKey.setEndDate(0);
            }

            // The core's AES key is stored as a hex string and is converted to bytes here.
            localKey.setAesKey(HexUtils.hexStringToBytes(key.getCore().getAesKey()));
            localKey.setAuthority(key.getCore().getAuthority());

            localKeys.add(localKey);
        }
        return localKeys;
    }

    /**
     * Reads a count from the server and posts it as a CountEvent on the default EventBus instead
     * of calling the view. Non-200 replies and null bodies post nothing.
     */
    public void fetchKeyCount() {
        OkGo.<String>get(ApiUrls.notificationsCountsUrl)
                .tag(view.initProgressDialog())
                .execute(new ApiResponseCallback(view.initProgressDialog(), false) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            JsonElement root = new JsonParser().parse(response.body());
                            if (root.isJsonNull()) {
                                ToastUtils.showShort("服务器返回数据错误");
                                return;
                            }
                            int count = root.getAsJsonObject().get("count").getAsInt();
                            EventBus.getDefault().post(new CountEvent(count));
                        }
                    }
                });
    }

    /**
     * Sends an unlock record without handling the reply. The unlock mode comes from the settings
     * stored for this lock MAC, and is_background is true whenever the app is not in the
     * foreground.
     */
    public void uploadUnlockRecord(String keyId, String lockMacAddress, int battery, String action) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        JsonObject query = new JsonObject();
        query.addProperty("key_id", keyId);
        query.addProperty("lock_battery", battery);
        query.addProperty("action", action);
        query.addProperty("unlock_mode", KeySettingsStore.getInstance(view.initProgressDialog()).getUnlockMode(lockMacAddress));
        query.addProperty("is_background", !ActivityLifecycleListener.isAppForeground());
        // The timestamp is taken when this method runs and is formatted in local time.
        query.addProperty("time", df.format(new Date()));
        OkGo.<String>post(ApiUrls.recordsUrl)
                .tag(view.initProgressDialog())
                .upJson(query.toString())
                .execute(new ApiResponseCallback(view.initProgressDialog(), false));
    }

    /**
     * Posts the brand, key id and time exactly as given, with the time left as the caller's
     * string. The reply is not inspected.
     */
    public void uploadBrandRecord(String brand, String keyId, String time) {
        Map<String, String> params = new HashMap<>();
        params.put("brand", brand);
        params.put("key_id", keyId);
        params.put("time", time);
        JSONObject json = new JSONObject(params);
        OkGo.<String>post(ApiUrls.qrcodeRecordsUrl)
                .tag(view.initProgressDialog())
                .upJson(json)
                .execute(new ApiResponseCallback(view.initProgressDialog(), false));
    }
}
