/*
 * Collects a repair request for one corp (a tag, four text fields and up to three photos) and
 * submits it. On commit the inputs are checked first. Any photos not yet uploaded are then sent
 * one at a time; each success appends the returned Media and advances uploadIndex before the next
 * starts. After the last photo, or at once if none are pending, the repair is posted as JSON with
 * the Media srcs. photoUris, mediaList and uploadIndex move together: the first uploadIndex
 * entries of photoUris have their Media at the same positions in mediaList. Camera and album
 * access are requested through RepairSubmitPermissions, and onRequestPermissionsResult forwards
 * the outcome to it.
 */
package com.syvevan.ui.fragment;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.BindViews;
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
import com.syvevan.entity.RepairTags;
import com.syvevan.event.RefreshEvent;
import com.syvevan.ui.adapter.TagListAdapter;
import com.syvevan.utils.ImagePicker;
import com.syvevan.widget.FlowLayout;
import com.syvevan.widget.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import org.greenrobot.eventbus.EventBus;
import permissions.dispatcher.PermissionRequest;

public class RepairSubmitFragment extends KeyboardFragment {

    @BindColor(R.color.label_text_color)
    ColorStateList mLabelTextColor;
    @BindDrawable(R.drawable.bg_text_label)
    Drawable mLabelBg;
    @BindView(R.id.iv_add_image)
    ImageView mAddPhotoView;
    @BindView(R.id.fl_repair_photo)
    FlowLayout mFlowLayout;
    @BindView(R.id.tag_flow_layout)
    FlowTagLayout mTagLayout;
    @BindViews({R.id.et_contact, R.id.et_phone, R.id.et_address, R.id.et_desc})
    List<EditText> mRepairInfo;
    private TagListAdapter tagAdapter;
    private String corpId;
    /**
     * Name of the selected tag. It is null until a tag is picked and empty after deselection, and
     * commit refuses both.
     */
    private String repairTag;
    /**
     * False while three photos are shown and the add button is out of the layout.
     */
    private boolean canAddPhoto = true;
    /**
     * Picked photos in display order; removal keeps this list aligned with the grid.
     */
    private ArrayList<Uri> photoUris = new ArrayList<>();
    /**
     * Upload results for photoUris[0..uploadIndex), in the same order; submitRepair reads them for
     * the images array.
     */
    private ArrayList<Media> mediaList = new ArrayList<>();
    /**
     * Index of the next photo to upload. It only increases, except when an uploaded photo is
     * removed, and is kept between submit taps, so after a failed upload the next submit resumes
     * at that photo, and photos already uploaded stay in mediaList. With 3 photos and the second failing, it stays 1 and the retry starts
     * with photoUris[1].
     */
    private int uploadIndex = 0;

    /**
     * 获取实例
     *
     * @param corpId
     */
    public static RepairSubmitFragment newInstance(String corpId) {
        Bundle args = new Bundle();
        // Kept in the arguments bundle so it survives fragment recreation; initView reads it back.
        args.putString("corp_id", corpId);
        RepairSubmitFragment fragment = new RepairSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_repair_submit;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            corpId = getArguments().getString("corp_id");
        }
    }

    @Override
    protected void initData() {
        tagAdapter = new TagListAdapter(activity);

        mTagLayout.setTagCheckedMode(1);
        mTagLayout.setAdapter(tagAdapter);
        mTagLayout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onTagSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Each pass overwrites repairTag, so with several indices the last one wins. A
                // null or empty selection clears it to empty, which commit rejects.
                if (selectedList != null && selectedList.size() > 0) {
                    for (int index : selectedList) {
                        repairTag = ((TagListAdapter) parent.getAdapter()).getTag(index).getName();
                    }
                } else {
                    repairTag = "";
                }
            }
        });
    }

    @Override
    protected void initListener() {
        loadRepairTags();
    }

    /**
     * 加载标签
     */
    private void loadRepairTags() {
        // Fetches tags for this corp through the corp_id query parameter. They are added to the
        // adapter only when the list is non-empty, and a non-200 reply leaves the tag layout
        // empty.
        OkGo.<String>get(ApiUrls.repairTagsUrl + "?corp_id=" + corpId).tag(this).execute(new ApiResponseCallback(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                if (response.code() == 200) {
                    RepairTags repairTags = new Gson().fromJson(response.body(), RepairTags.class);
                    if (repairTags.getRepairTags().size() > 0) {
                        tagAdapter.addTags(repairTags.getRepairTags());
                    }
                }
            }
        });
    }

    /**
     * 添加图片
     */
    @OnClick(R.id.iv_add_image)
    public void onClickAddPhoto() {
        // Position 0 of the choicePhoto array leads to the camera and position 1 to the album,
        // each only through its permission request; other positions do nothing.
        new MaterialDialog.Builder(activity).items(R.array.choicePhoto).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                switch (position) {
                    case 0:
                        RepairSubmitPermissions.requestCameraPermission(RepairSubmitFragment.this);
                        break;
                    case 1:
                        RepairSubmitPermissions.requestStoragePermission(RepairSubmitFragment.this);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * 提交
     */
    @OnClick(R.id.rl_bottom_layout)
    public void commit() {
        // Checks run in order and stop at the first failure: the tag, then each of the four text
        // fields. So at most one toast appears per tap.
        if (TextUtils.isEmpty(repairTag)) {
            ToastUtils.showShort("请选择报修类型");
            return;
        }
        for (EditText info : mRepairInfo) {
            if (TextUtils.isEmpty(info.getText().toString())) {
                ToastUtils.showShort("请将信息填写完整，以便我们尽快帮您解决问题");
                return;
            }
        }
        // Resumes uploads at uploadIndex while photos are still pending. With no photos, or with
        // all of them uploaded by an earlier tap whose submit failed, it posts the repair
        // directly; for example, 3 photos with uploadIndex 3 go straight to submitRepair.
        if (photoUris.size() > 0 && uploadIndex < photoUris.size()) {
            uploadPhoto(photoUris.get(uploadIndex));
        } else {
            submitRepair();
        }
    }

    /**
     * 提交报修
     */
    private void submitRepair() {
        JsonObject params = new JsonObject();
        params.addProperty("corp_id", corpId);
        params.addProperty("tag", repairTag);
        // Indices follow the order of the @BindViews list: contact, phone, address, description.
        params.addProperty("contact", mRepairInfo.get(0).getText().toString());
        params.addProperty("phone", mRepairInfo.get(1).getText().toString());
        params.addProperty("address", mRepairInfo.get(2).getText().toString());
        params.addProperty("desc", mRepairInfo.get(3).getText().toString());
        // Sent even when empty, so the request always carries an images array.
        JsonArray images = new JsonArray();
        if (mediaList.size() > 0) {
            for (Media media : mediaList) {
                images.add(media.getSrc());
            }
        }
        params.add("images", images);
        // The progress dialog opened during uploads is still showing, because an upload success
        // never dismisses it; onFinish here closes it.
        OkGo.<String>post(ApiUrls.repairNewUrl).tag(this).upJson(params.toString())
                .execute(new ApiResponseCallback(activity) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        progressDialog.setMessage("正在提交报修...");
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        super.onSuccess(response);
                        // On a non-200 reply the screen stays open with every field kept, and the
                        // uploaded Media are reused on the next commit.
                        if (response.code() == 200) {
                            ToastUtils.showShort("提交成功");
                            activity.finish();
                            // RepairListFragment reloads on RefreshEvent, so posting after
                            // finish still refreshes the list.
                            EventBus.getDefault().post(new RefreshEvent());
                        }
                    }

                    @Override
                    public void onFinish() {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * 添加图片
     *
     * @param uri
     */
    public void addPhoto(final Uri uri) {
        // Appended before the view is built, so list order matches grid order.
        photoUris.add(uri);

        final View photoView = View.inflate(activity, R.layout.layout_select_photo, null);
        ImageView ivPhoto = photoView.findViewById(R.id.iv_photo);
        // Both this preview and uploadPhoto read the image through uri.getPath(), treating the Uri
        // as a file path.
        Glide.with(this).load(uri.getPath()).into(ivPhoto);
        photoView.findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a photo puts the add button back at the end if three photos had taken
                // it out.
                mFlowLayout.removeView(photoView);
                if (!canAddPhoto) {
                    mFlowLayout.addView(mAddPhotoView);
                    canAddPhoto = true;
                }
                // The index is taken before removal. If that photo was already uploaded (index <
                // uploadIndex), its Media is dropped and uploadIndex steps back. For example, with
                // [a,b,c] and uploadIndex 2, removing a drops mediaList[0] and leaves uploadIndex
                // 1, pointing at c. Removing a photo not yet uploaded changes neither.
                int index = photoUris.indexOf(uri);
                if (index < uploadIndex) {
                    mediaList.remove(index);
                    uploadIndex--;
                }
                photoUris.remove(uri);
            }
        });
        // Inserted at childCount - 1, just before the add button, which stays last. With the
        // button as the only other child, the third photo brings the count to 4 and the button is
        // removed.
        mFlowLayout.addView(photoView, mFlowLayout.getChildCount() - 1);
        if (mFlowLayout.getChildCount() >= 4) {
            mFlowLayout.removeView(mAddPhotoView);
            canAddPhoto = false;
        }
    }

    /**
     * 上传图片
     *
     * @param uri
     */
    private void uploadPhoto(Uri uri) {
        // Decoding and JPEG compression run on an io thread, and observeOn keeps the subscriber
        // there, so the upload request is also started off the main thread.
        Observable.just(uri).map(new Func1<Uri, Bitmap>() {
            @Override
            public Bitmap call(Uri uri) {
                return ImageUtils.getBitmap(uri.getPath());
            }
        }).map(new Func1<Bitmap, byte[]>() {
            @Override
            public byte[] call(Bitmap bitmap) {
                return ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<byte[]>() {
            @Override
            public void call(byte[] bytes) {
                OkGo.<String>post(ApiUrls.mediaUrl).tag(activity).upBytes(bytes, MediaType.parse("image/jpeg"))
                        .execute(new ApiResponseCallback(activity) {
                            @Override
                            public void onStart(Request<String, ? extends Request> request) {
                                super.onStart(request);
                                // The counter shows photos finished so far against the total, e.g.
                                // 0/3 while the first of three uploads.
                                progressDialog.setMessage("正在上传照片(" + uploadIndex + "/" + photoUris.size() + ")");
                                progressDialog.show();
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                super.onSuccess(response);
                                // On success the chain calls uploadPhoto for the next index, so
                                // uploads go strictly one at a time and in order; after the last
                                // one it moves to submitRepair.
                                if (response.code() == 200) {
                                    Media media = new Gson().fromJson(response.body(), Media.class);
                                    mediaList.add(media);
                                    uploadIndex++;
                                    if (uploadIndex < photoUris.size()) {
                                        uploadPhoto(photoUris.get(uploadIndex));
                                    } else {
                                        submitRepair();
                                    }
                                } else {
                                    // On a non-200 reply uploadIndex does not advance and the
                                    // chain stops, so the next commit retries this same photo.
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                // An error stops the chain the same way: the dialog closes and
                                // uploadIndex stays put.
                                progressDialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * 权限
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and grant results to RepairSubmitPermissions, which issued the
        // requests from onClickAddPhoto.
        RepairSubmitPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 存储权限-可使用
     */
    void openAlbum() {
        ImagePicker.openGalleryOriginalRatio(activity);
    }

    /**
     * 摄影权限-可使用
     */
    void openCamera() {
        ImagePicker.openCameraOriginalRatio(activity);
    }

    /**
     * 存储权限-向用户解释获取权限的用途
     *
     * @param request
     */
    void showStorageRationale(final PermissionRequest request) {
        // The dialog cannot be dismissed without a choice. Confirm calls request.proceed() to
        // continue the storage request, while cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("请允许安居通访问您的存储空间，否则将无法从相册中选取头像")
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
     * 存储权限-申请权限
     */
    void requestStoragePermission() {
        // Thin wrapper that starts the storage request through RepairSubmitPermissions.
        RepairSubmitPermissions.requestStoragePermission(this);
    }

    /**
     * 存储权限-拒绝权限
     */
    void showStorageDenied() {
        ToastUtils.showShort("请在系统中设置允许安居通使用存储权限");
    }

    /**
     * 摄像头权限-向用户解释获取权限的用途
     *
     * @param request
     */
    void showCameraRationale(final PermissionRequest request) {
        // Same pattern as the storage rationale: confirm continues the camera request, cancel only
        // closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("请允许安居通访问您的摄像头，否则将无法选取图片")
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
     * 摄像头权限-申请权限
     */
    void requestCameraPermission() {
        RepairSubmitPermissions.requestCameraPermission(this);
    }

    /**
     * 摄像头权限-拒绝权限
     */
    void showCameraDenied() {
        ToastUtils.showShort("请在系统中设置允许安居通使用摄像头");
    }
}
