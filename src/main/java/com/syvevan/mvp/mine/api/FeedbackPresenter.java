/*
 * Collects user feedback and sends it with diagnostics. uploadImages posts the view's images one
 * at a time, decoding and JPEG-compressing each on an IO thread, and adds the media each upload
 * returns to mediaList. submitFeedback then posts the form fields with those media ids, a
 * diagnostic snapshot from buildDataJson (permissions, account, database keys and SDK keys) and
 * device details from buildDeviceInfo. currentIndex is the cursor shared by the upload chain. For
 * the images to be included, uploads must complete, signalled by onUploadDone, before feedback is
 * submitted.
 */
package com.syvevan.mvp.mine.api;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brarolia.library.module.LocalKey;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Key;
import com.syvevan.entity.Media;
import com.syvevan.entity.Rssi;
import com.syvevan.mvp.mine.AccountContract;
import com.syvevan.utils.SystemInfo;

import java.util.ArrayList;

import okhttp3.MediaType;

public class FeedbackPresenter {

    private AccountContract.FeedbackView view;
    /**
     * Holds the media returned by successful uploads, in upload order. submitFeedback sends their
     * ids.
     */
    private ArrayList<Media> mediaList;
    /**
     * Index of the image now uploading. It advances after each success and returns to 0 when the
     * chain ends, whether it finishes or fails.
     */
    private int currentIndex = 0;

    public FeedbackPresenter(AccountContract.FeedbackView view) {
        mediaList = new ArrayList<>();
        this.view = view;
    }

    public void submitFeedback(String type, String contact, String contactWay, String content) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("type", type);
        // contact and contact_way are omitted when null or empty. type and content are always
        // added.
        if (!TextUtils.isEmpty(contact)) {
            jsonObj.addProperty("contact", contact);
        }
        if (!TextUtils.isEmpty(contactWay)) {
            jsonObj.addProperty("contact_way", contactWay);
        }
        jsonObj.addProperty("content", content);

        // Both diagnostic objects are built at submit time, so permissions, network and keys
        // reflect that moment.
        JsonObject jsonData = buildDataJson();
        jsonObj.add("data", jsonData);

        JsonObject jsonDeviceInfo = buildDeviceInfo();
        jsonObj.add("device_info", jsonDeviceInfo);

        // An empty images array is still sent when nothing has been uploaded.
        JsonArray jsonArray = new JsonArray();
        if (mediaList.size() > 0) {
            for (Media media : mediaList) {
                jsonArray.add(media.getId());
            }
        }
        jsonObj.add("images", jsonArray);

        PostRequest<String> request = OkGo.<String>post(ApiUrls.feedbackUrl)
                .tag(this);
        // The body is sent as a string. A 200 only triggers showSuccess, and the response is not
        // parsed.
        request.upJson(jsonObj.toString()).execute(new ApiResponseCallback(view.getActivity()) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                view.showLoading("正在提交反馈...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    view.showSuccess();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideLoading();
            }
        });

    }

    // Decodes and compresses the current image off the main thread, uploads it, then continues with the next one
    public void uploadImages() {
        // getImageUris() must have an entry at currentIndex, so an empty list throws here. Each
        // call handles a single image, and the next call comes from the success callback, so
        // images go out strictly in list order.
        Observable.just(view.getImageUris().get(currentIndex)).map(new Func1<Uri, Bitmap>() {
            @Override
            public Bitmap call(Uri uri) {
                // The bitmap is read from the URI's path, which is treated as a file path.
                return ImageUtils.getBitmap(uri.getPath());
            }
        }).map(new Func1<Bitmap, byte[]>() {
            @Override
            public byte[] call(Bitmap bitmap) {
                return ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] data) {
                        PostRequest<String> request = OkGo.<String>post(ApiUrls.mediaUrl)
                                .tag(view.getActivity());
                        request.upBytes(data, MediaType.parse("image/jpeg")).execute(new ApiResponseCallback(view.getActivity()) {
                            @Override
                            public void onStart(Request<String, ? extends Request> request) {
                                super.onStart(request);
                                // Progress is 1-based. With three images it reads (1/3), then
                                // (2/3), then (3/3).
                                view.showLoading("正在上传照片(" + (currentIndex + 1) + "/" + view.getImageUris().size() + ")");
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                super.onSuccess(response);
                                if (response.code() == 200) {
                                    Media media = new Gson().fromJson(response.body(), Media.class);
                                    mediaList.add(media);
                                    // For three images, successes move the index 0→1→2→3. At 3 the
                                    // list is exhausted, so onUploadDone fires and the index
                                    // resets to 0.
                                    currentIndex++;
                                    if (currentIndex < view.getImageUris().size()) {
                                        uploadImages();
                                    } else {
                                        view.onUploadDone();
                                        currentIndex = 0;
                                    }
                                } else {
                                    // A non-200 reply stops the chain. Resetting the index makes
                                    // the next call start again from the first image, and media
                                    // added earlier stay in mediaList.
                                    view.hideLoading();
                                    currentIndex = 0;
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                // A failed request ends the chain the same way, with loading
                                // hidden and the index reset.
                                view.hideLoading();
                                currentIndex = 0;
                            }
                        });
                    }
                });
    }

    /**
     * Builds the diagnostic object: a permission snapshot, the current account from ZkApp, one
     * entry per key in the local database and one per key held by the SDK.
     */
    private JsonObject buildDataJson() {
        JsonObject jsonDataObject = new JsonObject();

        JsonObject jsonPermissionObject = new JsonObject();
        jsonPermissionObject.addProperty("permission_wifi", PermissionUtils.isGranted(Manifest.permission.INTERNET));
        jsonPermissionObject.addProperty("permission_network", PermissionUtils.isGranted(Manifest.permission.INTERNET));
        // When several permissions are passed, the flag is true only if all of them are granted.
        jsonPermissionObject.addProperty("permission_bluetooth", PermissionUtils.isGranted(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN));
        jsonPermissionObject.addProperty("permission_contacts", PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS));
        jsonPermissionObject.addProperty("permission_photo_library", PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        jsonPermissionObject.addProperty("permission_camera", PermissionUtils.isGranted(Manifest.permission.CAMERA));
        jsonPermissionObject.addProperty("permission_location", PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
        jsonPermissionObject.addProperty("permission_notification", true);
        jsonPermissionObject.addProperty("permission_call_phone", PermissionUtils.isGranted(Manifest.permission.CALL_PHONE));

        jsonDataObject.add("permissions", jsonPermissionObject);

        JsonObject jsonAccountObject = new JsonObject();
        jsonAccountObject.addProperty("phone", ZkApp.phone);
        jsonAccountObject.addProperty("user_id", ZkApp.userId);
        jsonDataObject.add("account", jsonAccountObject);

        JsonArray jsonKeysArray = new JsonArray();
        for (Key key : ZkApp.getDaoSession().getKeyDao().loadAll()) {
            JsonObject jsonKeyObject = new JsonObject();
            jsonKeyObject.addProperty("key_id", key.getId());
            jsonKeyObject.addProperty("open_key_id", key.getOpenKeyId());
            jsonKeyObject.addProperty("model", key.getLock().getModel());
            jsonKeyObject.addProperty("status", key.getStatus());
            // A key without a start reports its creation time, and a key without an end reports
            // the fixed text meaning permanently valid.
            jsonKeyObject.addProperty("valid_begin", key.getValidBegin() == null ? key.getCreatedAt() : key.getValidBegin());
            jsonKeyObject.addProperty("valid_end", key.getValidEnd() == null ? "永久有效" : key.getValidEnd());
            // unlock_mode falls back to 0 when settings are missing or the stored mode is not
            // positive.
            if (key.getSettings() != null && key.getSettings().getUnlockMode() > 0) {
                jsonKeyObject.addProperty("unlock_mode", key.getSettings().getUnlockMode());
            } else {
                jsonKeyObject.addProperty("unlock_mode", 0);
            }
            // Modes are coded 1 for safe, 2 for normal and 3 for quick. For example, {1, 3} gives
            // safe and quick true and normal false. With no settings or no list, all three are
            // reported as allowed.
            if (key.getSettings() != null && key.getSettings().getUnlockModeAllowed() != null) {
                int[] unlockModeAllowed = key.getSettings().getUnlockModeAllowed();
                jsonKeyObject.addProperty("safe_mode_allowed", containsMode(unlockModeAllowed, 1));
                jsonKeyObject.addProperty("normal_mode_allowed", containsMode(unlockModeAllowed, 2));
                jsonKeyObject.addProperty("quick_mode_allowed", containsMode(unlockModeAllowed, 3));
            } else {
                jsonKeyObject.addProperty("safe_mode_allowed", true);
                jsonKeyObject.addProperty("normal_mode_allowed", true);
                jsonKeyObject.addProperty("quick_mode_allowed", true);
            }
            // Without an RSSI config, the key reports config_rssi false and 0 for the character
            // and all three thresholds.
            if (key.getConfig() != null && key.getConfig().getRssi() != null) {
                Rssi rssi = key.getConfig().getRssi();
                jsonKeyObject.addProperty("config_rssi", true);
                jsonKeyObject.addProperty("character", rssi.getCharacter());
                jsonKeyObject.addProperty("safe_rssi", rssi.getSafe());
                jsonKeyObject.addProperty("normal_rssi", rssi.getNormal());
                jsonKeyObject.addProperty("quick_rssi", rssi.getQuick());
            } else {
                jsonKeyObject.addProperty("config_rssi", false);
                jsonKeyObject.addProperty("character", 0);
                jsonKeyObject.addProperty("safe_rssi", 0);
                jsonKeyObject.addProperty("normal_rssi", 0);
                jsonKeyObject.addProperty("quick_rssi", 0);
            }
            jsonKeysArray.add(jsonKeyObject);
        }
        jsonDataObject.add("local_keys", jsonKeysArray);

        JsonArray jsonSdkKeysArray = new JsonArray();
        // SDK keys are described by lock MAC, protocol version and authority rather than by the
        // database fields used above.
        for (LocalKey localKey : ZkApp.getInstance().getEdenApi().getLocalKeys()) {
            JsonObject jsonKeyObject = new JsonObject();
            jsonKeyObject.addProperty("key_id", localKey.getKeyId());
            jsonKeyObject.addProperty("mac_address", localKey.getLockMac());
            jsonKeyObject.addProperty("protocol_version", localKey.getProtocolVersion());
            jsonKeyObject.addProperty("authority", localKey.getAuthority());

            jsonSdkKeysArray.add(jsonKeyObject);
        }

        jsonDataObject.add("sdk_keys", jsonSdkKeysArray);

        return jsonDataObject;

    }

    /**
     * Scans the array in order and returns on the first match. An empty array yields false.
     */
    private boolean containsMode(int[] unlockModeAllowed, int compare) {
        for (int mode : unlockModeAllowed) {
            if (mode == compare) {
                return true;
            }
        }
        return false;
    }

    private JsonObject buildDeviceInfo() {
        JsonObject jsonDeviceInfo = new JsonObject();
        // 设备 ID
        jsonDeviceInfo.addProperty("device_id", PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE) ? SystemInfo.getDeviceId(view.getActivity()) : "未获得读取权限");
        // 设备信息
        jsonDeviceInfo.addProperty("device_info", SystemInfo.getDeviceBrand() + " " + SystemInfo.getDeviceModel());
        // 客户端信息
        jsonDeviceInfo.addProperty("client_info", "ZeroKey 1.0.4");
        // 系统版本
        jsonDeviceInfo.addProperty("platform", "Android " + Build.VERSION.RELEASE);
        // 网络
        jsonDeviceInfo.addProperty("network", NetworkUtils.isMobileData() ? "4G" : "wifi");
        // 分辨率
        jsonDeviceInfo.addProperty("screen_resolution", ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        // 运营商
        jsonDeviceInfo.addProperty("carrier", NetworkUtils.getNetworkOperatorName());
        // IP
        jsonDeviceInfo.addProperty("ip", NetworkUtils.getIPAddress(true));
        return jsonDeviceInfo;
    }

}
