/*
 * Reads and changes the user's profile over HTTP with OkGo: loading the user summary, renaming,
 * and uploading a new avatar. Results go to the PhoneVerifyView. Rename and avatar responses are
 * parsed with Gson into a User and stored through ZkApp.saveUser. Every request is tagged with
 * this presenter, so OkGo can cancel them together by that tag.
 */
package com.syvevan.mvp.mine.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.User;
import com.syvevan.mvp.mine.AccountContract.PhoneVerifyView;
import com.syvevan.utils.BitmapCompressor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONObject;

public class ProfilePresenter {

    private PhoneVerifyView view;

    public ProfilePresenter(PhoneVerifyView view) {
        this.view = view;
    }

    public void loadUserInfo() {
        // Unlike rename and upload, this callback is built with an extra false argument and shows
        // no start message.
        OkGo.<String>get(ApiUrls.USER_INFO).tag(this).execute(new ApiResponseCallback(view.initProgressDialog(), false) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    JsonParser parser = new JsonParser();
                    JsonElement element = parser.parse(response.body());
                    // A JSON null body ends the call without touching the view.
                    if (element.isJsonNull()) {
                        return;
                    }
                    JsonObject object = element.getAsJsonObject();
                    // Only the nested summary object becomes the User: it is written back to JSON
                    // text and parsed again by Gson.
                    String summary = object.get("summary").toString();
                    User user = new Gson().fromJson(summary, User.class);
                    view.showUser(user);
                }
            }
        });
    }

    public void updateScreenName(String screenName) {
        Map<String, String> map = new HashMap<>();
        map.put("screen_name", screenName);
        // The map becomes a JSON body holding the single screen_name field.
        JSONObject object = new JSONObject(map);
        OkGo.<String>post(ApiUrls.USER_PROFILE)
                .tag(this)
                .upJson(object)
                .execute(new ApiResponseCallback(view.initProgressDialog()) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        view.showMessage("修改中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        if (response.code() == 200) {
                            User user = new Gson().fromJson(response.body(), User.class);
                            // The response body is the updated user; it is saved before the view
                            // gets the new screen name.
                            ZkApp.saveUser(user);
                            view.showLoading(user.getScreenName());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // showError sits in onFinish, so it follows every rename request whether
                        // it succeeded or failed.
                        view.showError();
                    }
                });
    }

    public void uploadAvatar(Uri uri) {
        // The image goes from URI to file to decoded bitmap, then BitmapCompressor turns it into
        // bytes.
        File file = UriUtils.uri2File(uri);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        byte[] data = BitmapCompressor.compress(bitmap);
        // When compression yields null, nothing is sent and the view is not told.
        if (data != null) {
            // The bytes are posted raw as image/jpeg rather than as a form part.
            OkGo.<String>post(ApiUrls.USER_AVATAR)
                    .tag(this)
                    .upBytes(data, MediaType.parse("image/jpeg"))
                    .execute(new ApiResponseCallback(view.initProgressDialog()) {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            view.showMessage("正在上传头像...");
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            super.onSuccess(response);
                            if (response.code() == 200) {
                                User user = new Gson().fromJson(response.body(), User.class);
                                ZkApp.saveUser(user);
                                ToastUtils.showShort("头像修改成功");
                                // After a successful upload, the files in the app's external
                                // Pictures directory are deleted.
                                FileUtils.deleteFilesInDir(PathUtils.getExternalAppFilesPath() + "/Pictures");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // On error hideLoading runs first, then onFinish still calls
                            // showError, as in the rename.
                            view.hideLoading();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            view.showError();
                        }
                    });
        }
    }
}
