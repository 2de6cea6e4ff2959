/*
 * Builds and sends a community post made of text, an optional topic from the nodes passed in, and
 * up to nine photos. Photos come from the camera or the gallery after a permission step, and each
 * is shown in the flow layout ahead of the add button. submit uploads the photos one at a time,
 * tracked by uploadIndex, and collects each returned Media in uploadedMedia; postContent then
 * sends the text with the media ids. Both requests send corpId in the X-CorpID header.
 */
package com.syvevan.ui.fragment;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.syvevan.R;
import com.syvevan.api.ApiUrls;
import com.syvevan.base.KeyboardFragment;
import com.syvevan.callback.ApiResponseCallback;
import com.syvevan.entity.Media;
import com.syvevan.entity.Node;
import com.syvevan.entity.Post;
import com.syvevan.event.RefreshEvent;
import com.syvevan.utils.ImagePicker;
import com.syvevan.widget.FlowLayout;

import java.util.ArrayList;

import okhttp3.MediaType;
import permissions.dispatcher.PermissionRequest;

public class SendPostFragment extends KeyboardFragment {
    private static final String CORP_ID = "corp_id";
    private static final String NODES = "nodes";

    @BindView(R.id.fl_post_photo)
    FlowLayout mFlowLayout;

    @BindView(R.id.iv_add_image)
    ImageView mAddPhotoView;

    @BindView(R.id.rl_select_topic)
    RelativeLayout mSelectTopic;

    @BindView(R.id.tv_topic)
    TextView mTopicView;

    @BindView(R.id.et_post_content)
    EditText mPostContent;

    /**
     * Topic choices from the arguments; when null or empty, the topic row is hidden.
     */
    private ArrayList<Node> nodes;
    /**
     * True while the add button is a child of the flow layout.
     */
    private boolean addPhotoVisible = true;
    /**
     * Photos in display order; index i matches uploadedMedia index i for every i below
     * uploadIndex.
     */
    private ArrayList<Uri> photoUris = new ArrayList<>();

    private ArrayList<Media> uploadedMedia = new ArrayList<>();
    /**
     * Number of photos uploaded so far, kept equal to uploadedMedia.size(), and also the index of
     * the next photo to upload.
     */
    private int uploadIndex = 0;

    private String corpId;
    /**
     * Chosen topic id; while it is empty, postContent sends node_id 0 instead.
     */
    private String topicId;

    /**
     * corpId and nodes travel in the arguments Bundle, which is why Node must be Parcelable.
     */
    public static SendPostFragment newInstance(String corpId, ArrayList<Node> nodes) {
        Bundle bundle = new Bundle();
        bundle.putString(CORP_ID, corpId);
        bundle.putParcelableArrayList(NODES, nodes);
        SendPostFragment fragment = new SendPostFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            corpId = getArguments().getString(CORP_ID);
            nodes = getArguments().getParcelableArrayList(NODES);
        }
    }

    @Override
    protected void initData() {
        // With no topics to choose from, the picker row is hidden rather than offered empty.
        if (nodes == null || nodes.size() == 0) {
            mSelectTopic.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_add_image)
    public void selectPhoto() {
        new MaterialDialog.Builder(activity)
                .items(R.array.choicePhoto)
                .itemsCallback((dialog, itemView, position, text) -> {
                    // Position 0 requests camera permission and position 1 storage permission,
                    // following the order of the choicePhoto array.
                    switch (position) {
                        case 0:
                            SendPostPermissions.requestCameraPermission(SendPostFragment.this);
                            break;

                        case 1:
                            SendPostPermissions.requestStoragePermission(SendPostFragment.this);
                            break;
                    }
                }).show();
    }

    public void addPhoto(Uri uri) {
        photoUris.add(uri);
        View photoView = View.inflate(activity, R.layout.layout_select_photo, null);
        ImageView view = photoView.findViewById(R.id.iv_photo);
        // Loads from uri.getPath(), so the Uri has to point at a local file path.
        Glide.with(this).load(uri.getPath()).into(view);
        photoView.findViewById(R.id.iv_remove).setOnClickListener(v -> {
            mFlowLayout.removeView(photoView);
            // Removing any photo frees a slot, so a hidden add button is appended back at the end.
            if (!addPhotoVisible) {
                mFlowLayout.addView(mAddPhotoView);
                addPhotoVisible = true;
            }
            // Only an already uploaded photo has a Media entry to drop. With three photos and
            // uploadIndex 2, removing the first leaves one Media and uploadIndex 1, and the next
            // upload picks the remaining last photo at index 1. A photo not yet uploaded only
            // leaves photoUris.
            int index = photoUris.indexOf(uri);
            if (index >= 0 && index < uploadIndex) {
                uploadedMedia.remove(index);
                uploadIndex--;
            }
            photoUris.remove(uri);
        });
        // Inserting at childCount - 1 keeps the add button as the last child.
        mFlowLayout.addView(photoView, mFlowLayout.getChildCount() - 1);
        // Nine photos plus the add button: hide the add button
        if (mFlowLayout.getChildCount() > 9) {
            // With eight photos plus the button there are nine children; a ninth photo makes ten,
            // so the button is removed.
            mFlowLayout.removeView(mAddPhotoView);
            addPhotoVisible = false;
        }
    }

    @OnClick(R.id.rl_select_topic)
    public void selectTopic() {
        // The keyboard is hidden so it does not cover the picker.
        hideKeyboard();
        if (nodes == null) {
            ToastUtils.showShort("未获取到话题分类");
        } else {
            ArrayList<String> options = new ArrayList<>();
            for (Node node : nodes) {
                options.add(node.getName());
            }
            // options was built in the order of nodes, so options1 indexes nodes directly.
            com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
                mTopicView.setText(nodes.get(options1).getName());
                topicId = nodes.get(options1).getId();
            }).build();
            pvOptions.setPicker(options);
            pvOptions.show();
        }
    }

    public void submit() {
        // Text is required. If photos are pending, uploading resumes at uploadIndex, so a retry
        // after a failed upload skips the ones already done; otherwise the post is sent straight
        // away.
        if (TextUtils.isEmpty(mPostContent.getText().toString())) {
            ToastUtils.showShort("请编写您的帖子内容");
        } else {
            if (photoUris.size() > 0 && uploadIndex < photoUris.size()) {
                uploadPhoto(photoUris.get(uploadIndex));
            } else {
                postContent();
            }
        }
    }

    // Uploads the photos one after another, then sends the post
    private void uploadPhoto(Uri uri) {
        // Decoding the file and encoding it as JPEG run on an io thread. A failure there reaches
        // the error handler, which switches to the UI thread for the dialog and toast.
        Observable.just(uri)
                .map(uri1 -> ImageUtils.getBitmap(uri1.getPath()))
                .map(bitmap -> ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((Action1<byte[]>) bytes -> OkGo.<String>post(ApiUrls.communityMediaUrl)
                        .tag(activity)
                        .headers("X-CorpID", corpId)
                        .upBytes(bytes, MediaType.parse("image/jpeg"))
                        .execute(new ApiResponseCallback(activity) {
                            @Override
                            public void onStart(Request<String, ? extends Request> request) {
                                super.onStart(request);
                                // The counter shows photos finished so far, so the first of three
                                // reads 0/3.
                                progressDialog.setMessage("正在上传照片(" + uploadIndex + "/" + photoUris.size() + ")");
                                // Made non-cancelable so the chained uploads cannot be interrupted
                                // from the dialog.
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                super.onSuccess(response);
                                // On 200 the Media is appended and the next photo uploaded by
                                // recursion, or postContent runs after the last one. No onFinish
                                // here dismisses the dialog, so it stays up across the chain.
                                if (response.code() == 200) {
                                    Gson gson = new Gson();
                                    Media media = gson.fromJson(response.body(), Media.class);
                                    uploadedMedia.add(media);
                                    uploadIndex++;
                                    if (uploadIndex < photoUris.size()) {
                                        uploadPhoto(photoUris.get(uploadIndex));
                                    } else {
                                        postContent();
                                    }
                                } else {
                                    // uploadIndex is left unchanged, so the next submit retries
                                    // this same photo.
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                // Also leaves uploadIndex as it is, for the same retry.
                                progressDialog.dismiss();
                            }
                        }), throwable -> activity.runOnUiThread(() -> {
                    progressDialog.dismiss();
                    ToastUtils.showShort("照片读取失败");
                }));
    }

    private void postContent() {
        JsonObject param = new JsonObject();
        // node_id is sent as the number 0 when no topic was chosen, and otherwise as the id
        // string.
        if (TextUtils.isEmpty(topicId)) {
            param.addProperty("node_id", 0);
        } else {
            param.addProperty("node_id", topicId);
        }
        param.addProperty("content", mPostContent.getText().toString());
        // Media ids in upload order, which is the photo display order; an empty array when there
        // are no photos.
        JsonArray images = new JsonArray();
        if (uploadedMedia.size() > 0) {
            for (Media media : uploadedMedia) {
                images.add(media.getId());
            }
        }
        param.add("images", images);
        OkGo.<String>post(ApiUrls.communityPostNewUrl)
                .tag(this)
                .upJson(param.toString())
                .headers("X-CorpID", corpId)
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("正在发送帖子...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // On 200 a RefreshEvent is posted on the default EventBus before the
                        // activity finishes. Other statuses keep the screen open with its text and
                        // uploaded media, so a new submit only resends the post.
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            Post post = gson.fromJson(response.body(), Post.class);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressDialog.dismiss();

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so SendPostPermissions can continue the matching camera or
        // storage flow.
        SendPostPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void openAlbum() {
        // Opens the gallery through the host activity, keeping the original aspect ratio.
        ImagePicker.openGalleryOriginalRatio(activity);
    }

    void openCamera() {
        // Opens the camera through the host activity, keeping the original aspect ratio.
        ImagePicker.openCameraOriginalRatio(activity);
    }

    void showStorageRationale(PermissionRequest request) {
        // The positive button proceeds with the pending request; the negative one only closes the
        // dialog, and no other way of dismissing it is allowed.
        new AlertDialog.Builder(activity)
                .setMessage("请允许示例社区访问您的存储空间，否则将无法从相册中选取头像")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    request.proceed();
                    dialog.cancel();
                })
                .setNegativeButton("取消", (dialog, which) -> {

                }).show();
    }

    void showStorageDenied() {
        ToastUtils.showShort("请在系统中设置允许示例社区使用存储权限");
    }

    void requestStoragePermission() {
        SendPostPermissions.requestStoragePermission(this);
    }

    void showCameraRationale(PermissionRequest request) {
        // Same flow as the storage rationale, applied to the camera permission.
        new AlertDialog.Builder(activity)
                .setMessage("请允许示例社区访问您的摄像头，否则将无法选取图片")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    request.proceed();
                    dialog.cancel();
                })
                .setNegativeButton("取消", (dialog, which) -> {

                }).show();
    }

    void showCameraDenied() {
        ToastUtils.showShort("请在系统中设置允许示例社区使用摄像头");
    }

    void requestCameraPermission() {
        SendPostPermissions.requestCameraPermission(this);
    }

    /**
     * Nothing to set up here; clicks are wired through the annotations.
     */
    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this fragment.
        return R.layout.fragment_send_post;
    }
}
