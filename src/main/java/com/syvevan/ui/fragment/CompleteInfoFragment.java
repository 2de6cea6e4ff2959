/*
 * Collects a display name and an avatar to finish sign-up. Tapping the avatar offers a camera or
 * album choice, and both go through the CompleteInfoPermissions helper, which is handed this
 * fragment and whose permission results come back through onRequestPermissionsResult. uploadAvatar
 * takes the picked image's Uri, shows it, compresses it and posts it. A 200 reply sets
 * avatarUploaded and stores the returned user. finishSignUp refuses to run until that flag is set,
 * then posts the name, stores the user again, broadcasts UserUpdatedEvent and replaces the host
 * activity with MainActivity.
 */
package com.syvevan.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.ZkApp;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.KeyboardFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.User;
import com.syvevan.event.UserUpdatedEvent;
import com.syvevan.mvp.main.activity.MainActivity;
import com.syvevan.utils.BitmapCompressor;
import com.syvevan.utils.ImagePicker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

public class CompleteInfoFragment extends KeyboardFragment {
    @BindView(R.id.et_user_name)
    TextView mUserName;
    @BindView(R.id.iv_upload_avatar)
    ImageView mAvatar;
    // 标记头像是否已经上传成功
    private boolean avatarUploaded = false;

    /**
     * Builds the fragment with an empty argument Bundle; the class reads no arguments.
     */
    public static CompleteInfoFragment newInstance() {
        Bundle args = new Bundle();
        CompleteInfoFragment fragment = new CompleteInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complete_info;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    /**
     * 点击选择头像
     */
    @OnClick(R.id.iv_upload_avatar)
    public void selectAvatar() {
        // The list order in R.array.choicePhoto matters: position 0 takes the camera path and
        // position 1 the album path, and any other position is ignored.
        new MaterialDialog.Builder(activity)
                .items(R.array.choicePhoto)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        switch (position) {
                            case 0:
                                // Goes through the CompleteInfoPermissions helper instead of
                                // calling openCamera directly, so opening depends on the
                                // permission flow handled below.
                                CompleteInfoPermissions.requestCameraPermission(CompleteInfoFragment.this);
                                break;
                            case 1:
                                CompleteInfoPermissions.requestStoragePermission(CompleteInfoFragment.this);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * 点击完成注册
     */
    @OnClick(R.id.btn_signup_finish)
    public void finishSignUp() {
        // The flag starts false on each new instance and becomes true only after a 200 reply in
        // uploadAvatar. A recreated fragment therefore asks for the avatar again.
        if (!avatarUploaded) {
            ToastUtils.showShort("请上传头像后完成注册");
            return;
        }

        String name = mUserName.getText().toString();

        // TextUtils.isEmpty only rejects null or "", so a name made only of spaces still passes.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("姓名不能为空");
            return;
        }

        // Sends a body such as {"screen_name":"Li"}, built from the map through JSONObject.
        Map<String, Object> params = new HashMap<>();
        params.put("screen_name", name);
        final JSONObject object = new JSONObject(params);

        // tag(this) files the request under this fragment for OkGo's tag-based cancellation.
        OkGo.<String>post(ApiUrls.updateProfileUrl)
                .tag(this)
                .upJson(object)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // progressDialog is supplied by ApiResponseCallback; super.onStart runs
                        // first so the base setup happens before the message is changed.
                        progressDialog.setMessage("正在完成注册...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // Only HTTP 200 moves on; any other code leaves the user on this screen,
                        // and onFinish still closes the dialog.
                        if (response.code() == 200) {
                            User user = new Gson().fromJson(response.body(), User.class);
                            ZkApp.saveUser(user);
                            EventBus.getDefault().post(new UserUpdatedEvent());
                            Intent intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);
                            // The host activity finishes after MainActivity starts, so Back does
                            // not return to sign-up; overridePendingTransition right after finish
                            // sets the slide animations for this switch.
                            activity.finish();
                            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismissing in onFinish closes the dialog whether the request succeeded
                        // or failed.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(Uri avatarUri) {
        // Resolves the Uri to a file and decodes the full image from its path, because the
        // compressor works on a Bitmap rather than a Uri.
        File avatar = UriUtils.uri2File(avatarUri);
        Bitmap bitmapFromFile = BitmapFactory.decodeFile(avatar.getPath());
        // 将选择后的头像显示
        Glide.with(activity)
                .load(avatarUri)
                .apply(ZkApp.avatarOptions)
                .into(mAvatar);
        // 进行压缩上传
        byte[] bytes = BitmapCompressor.compress(bitmapFromFile);
        // When compression yields null, nothing is sent and avatarUploaded stays false, so
        // finishSignUp keeps blocking.
        if (bytes != null) {
            // The compressed bytes are sent as the raw request body, labelled image/jpeg.
            OkGo.<String>post(ApiUrls.updateProfileImageUrl)
                    .tag(this)
                    .upBytes(bytes, MediaType.parse("image/jpeg"))
                    .execute(new ApiResponseCallback(activity) {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            super.onStart(request);
                            progressDialog.setMessage("正在上传头像...");
                            progressDialog.show();
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            super.onSuccess(response);
                            // The flag is set only here, so a failed or non-200 upload keeps
                            // sign-up locked.
                            if (response.code() == 200) {
                                ToastUtils.showShort("头像上传成功");
                                avatarUploaded = true;
                                User user = new Gson().fromJson(response.body(), User.class);
                                ZkApp.saveUser(user);
                                // The picked file is deleted only after a successful upload; on
                                // failure it stays on disk.
                                FileUtils.deleteFile(avatar);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the request code and grant results to the helper, which matches them to the camera
        // or storage request.
        CompleteInfoPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The album picker is started from the host activity, not from this fragment.
     */
    void openAlbum() {
        ImagePicker.openGallery(activity);
    }

    void openCamera() {
        ImagePicker.openCamera(activity);
    }

    /**
     * The dialog can't be cancelled, so a button must be chosen. "确定" calls proceed() to continue
     * the permission request; "取消" does nothing, so the request is not carried on.
     */
    void showStorageRationale(final PermissionRequest request) {
        new AlertDialog.Builder(activity)
                .setMessage("请允许示例应用访问您的存储空间，否则将无法从相册中选取头像")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Starts the storage permission flow again through the helper, the same path as album choice 1
     * in selectAvatar.
     */
    void requestStoragePermission() {
        CompleteInfoPermissions.requestStoragePermission(CompleteInfoFragment.this);
    }

    /**
     * Only shows a toast; nothing else is retried here.
     */
    void showStorageDenied() {
        ToastUtils.showShort("请在系统中设置允许示例应用使用存储权限");
    }

    /**
     * Same flow as showStorageRationale, but for the camera permission.
     */
    void showCameraRationale(PermissionRequest request) {
        new AlertDialog.Builder(activity)
                .setMessage("请允许示例应用访问您的摄像头，否则将无法选取头像")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Starts the camera permission flow again through the helper, the same path as choice 0 in
     * selectAvatar.
     */
    void requestCameraPermission() {
        CompleteInfoPermissions.requestCameraPermission(CompleteInfoFragment.this);
    }

    /**
     * Only shows a toast; nothing else is retried here.
     */
    void showCameraDenied() {
        ToastUtils.showShort("请在系统中设置允许示例应用使用摄像头");
    }
}
