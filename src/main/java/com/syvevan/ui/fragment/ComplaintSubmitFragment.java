/*
 * Builds a complaint form for the corp id passed in the arguments and sends it in two stages. The
 * user picks one complaint tag loaded from the server, chooses named or anonymous mode, fills the
 * contact fields and a description, and attaches photos. commit checks the form, then uploadPhoto
 * sends the photos one at a time, each success starting the next, and the last one calls
 * submitComplaint, which posts the JSON complaint with the returned media sources. photoUris,
 * uploadedMedia and uploadIndex are kept aligned: for every i below uploadIndex, uploadedMedia[i]
 * is the upload result of photoUris[i]. Permission results are passed on to
 * ComplaintSubmitPermissions.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;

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
import com.syvevan.entity.ComplaintTags;
import com.syvevan.entity.Media;
import com.syvevan.event.RefreshEvent;
import com.syvevan.ui.adapter.TagListAdapter;
import com.syvevan.utils.ImagePicker;
import com.syvevan.widget.FlowLayout;
import com.syvevan.widget.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

public class ComplaintSubmitFragment extends KeyboardFragment {
    @BindView(R.id.rg_complaint_way)
    RadioGroup mComplaintWay;
    @BindView(R.id.fl_complaint_photo)
    FlowLayout mFlowLayout;
    @BindView(R.id.ll_contact_layout)
    LinearLayout mContactLayout;
    @BindView(R.id.iv_add_image)
    ImageView mAddPhotoView;
    @BindView(R.id.tag_flow_layout)
    FlowTagLayout mTagLayout;
    @BindView(R.id.et_desc)
    EditText mDesc;
    @BindViews({R.id.et_contact, R.id.et_phone})
    List<EditText> mContactInfo;

    @BindDrawable(R.drawable.bg_text_label)
    Drawable mLabelBg;
    @BindColor(R.color.label_text_color)
    ColorStateList mLabelTextColor;

    /**
     * True while mAddPhotoView is a child of mFlowLayout. addPhoto clears it when the photo limit
     * is reached, and the remove handler re-adds the button and sets it again.
     */
    private boolean addPhotoVisible = true;
    /**
     * Named mode is the default. The radio listener flips it, and it decides whether contact
     * fields are validated and sent.
     */
    private boolean autonym = true;
    private ArrayList<Uri> photoUris = new ArrayList<>();
    private ArrayList<Media> uploadedMedia = new ArrayList<>();
    /**
     * Name of the tag chosen in mTagLayout, or empty when none is selected. commit refuses to
     * submit while it is empty.
     */
    private String selectedTag;
    /**
     * Index of the next photo in photoUris to upload. It only grows, except when an uploaded photo
     * is removed, so a later commit after a failed upload resumes from the photo that failed
     * instead of resending earlier ones.
     */
    private int uploadIndex = 0;

    private TagListAdapter tagAdapter;

    private String corpId;

    /**
     * The corp id travels in the arguments Bundle, so initView can read it back after the fragment
     * is recreated.
     */
    public static ComplaintSubmitFragment newInstance(String corp_id) {
        Bundle args = new Bundle();
        args.putString("corp_id", corp_id);

        ComplaintSubmitFragment fragment = new ComplaintSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complaint_submit;
    }

    @Override
    protected void initView() {
        // Without arguments corpId stays null, and it is still appended to the tag request URL and
        // the complaint JSON.
        if (getArguments() != null) {
            corpId = getArguments().getString("corp_id");
        }
    }

    @Override
    protected void initData() {
        mComplaintWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Showing or hiding the contact layout and setting autonym happen together, so the
                // visible fields always match what commit validates and submitComplaint sends.
                switch (checkedId) {
                    case R.id.rb_autonym:
                        mContactLayout.setVisibility(View.VISIBLE);
                        autonym = true;
                        break;
                    case R.id.rb_anonymity:
                        mContactLayout.setVisibility(View.GONE);
                        autonym = false;
                        break;
                }
            }
        });

        tagAdapter = new TagListAdapter(activity);

        mTagLayout.setTagCheckedMode(1);
        mTagLayout.setAdapter(tagAdapter);
        mTagLayout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onTagSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Each selected index overwrites selectedTag, so the name of the last index in the
                // list wins. An empty or null list resets it to "", which blocks commit.
                if (selectedList != null && selectedList.size() > 0) {
                    for (int i : selectedList) {
                        selectedTag = ((TagListAdapter)parent.getAdapter()).getTag(i).getName();
                    }
                } else {
                    selectedTag = "";
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Tags are requested once listeners are set up, so tagAdapter from initData already exists
        // when the response fills it.
        loadComplaintTags();
    }

    private void loadComplaintTags() {
        // tag(this) marks the request with this fragment, so OkGo can find or cancel it by that
        // tag.
        OkGo.<String>get(ApiUrls.complaintTagsUrl + "?corp_id=" + corpId).tag(this).execute(new ApiResponseCallback(activity) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                int code = response.code();
                if (code == 200) {
                    ComplaintTags complaintTags = new Gson().fromJson(response.body(), ComplaintTags.class);

                    // Only a 200 response with at least one tag adds anything. Otherwise the tag
                    // layout stays empty, and commit can never pass the tag check.
                    if (complaintTags.getComplaintTags().size() > 0) {
                        tagAdapter.addTags(complaintTags.getComplaintTags());
                    }
                }
            }
        });
    }

    @OnClick(R.id.iv_add_image)
    public void onClickAddPhoto() {
        new MaterialDialog.Builder(activity).items(R.array.choicePhoto).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // Position 0 of R.array.choicePhoto goes to the camera and position 1 to storage,
                // both through the permission flow rather than opening the picker directly.
                switch (position) {
                    case 0:
                        ComplaintSubmitPermissions.requestCameraPermission(ComplaintSubmitFragment.this);
                        break;
                    case 1:
                        ComplaintSubmitPermissions.requestStoragePermission(ComplaintSubmitFragment.this);
                        break;
                }
            }
        }).show();
    }

    @OnClick(R.id.rl_bottom_layout)
    public void commit() {
        // Checks run in a fixed order (tag, then contact fields in named mode only, then
        // description), and the first failure shows a toast and stops.
        if (TextUtils.isEmpty(selectedTag)) {
            ToastUtils.showShort("请选择投诉类型");
            return;
        }

        if (autonym) {
            for (EditText editText : mContactInfo) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.showShort("请将信息填写完整，以便我们尽快帮您解决问题");
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(mDesc.getText().toString())) {
            ToastUtils.showShort("请将信息填写完整，以便我们尽快帮您解决问题");
            return;
        }

        // Uploads resume from uploadIndex. For example, with 3 photos where 2 uploaded before a
        // failure, uploadIndex is 2, so only the third is sent. If all photos are already
        // uploaded, the complaint is posted straight away.
        if (photoUris.size() > 0 && uploadIndex < photoUris.size()) {
            uploadPhoto(photoUris.get(uploadIndex));
        } else {
            submitComplaint();
        }
    }

    /**
     * Builds the request body from the current form state plus the sources of every uploaded
     * photo, in upload order.
     */
    private void submitComplaint() {
        JsonObject json = new JsonObject();
        json.addProperty("corp_id", corpId);
        json.addProperty("tag", selectedTag);
        // The server field is the inverse of autonym: named mode sends false.
        json.addProperty("is_anon", !autonym);
        if (autonym) {
            // Index 0 is the et_contact field and index 1 is et_phone, following the order in
            // which the binding builds mContactInfo.
            json.addProperty("contact", mContactInfo.get(0).getText().toString());
            json.addProperty("phone", mContactInfo.get(1).getText().toString());
        }
        json.addProperty("desc", mDesc.getText().toString());

        JsonArray images = new JsonArray();

        // With no photos, "images" is still sent as an empty array.
        if (uploadedMedia.size() > 0) {
            for (Media media : uploadedMedia) {
                images.add(media.getSrc());
            }
        }
        json.add("images", images);

        OkGo.<String>post(ApiUrls.complaintNewUrl).tag(this).upJson(json.toString()).execute(new ApiResponseCallback(activity) {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                progressDialog.setMessage("正在提交投诉...");
                progressDialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                int code = response.code();
                if (code == 200) {
                    ToastUtils.showShort("提交成功");
                    // Only a 200 closes the screen and hands a RefreshEvent, which
                    // ComplaintListFragment awaits, to EventBus. Any other code leaves the form as it is.
                    activity.finish();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismiss();
            }
        });
    }

    public void addPhoto(final Uri uri) {
        // The URI is appended before any view work, so its index in photoUris matches its position
        // among the photo views.
        photoUris.add(uri);

        final View photoView = View.inflate(activity, R.layout.layout_select_photo, null);
        ImageView iv_photo = photoView.findViewById(R.id.iv_photo);

        Glide.with(this).load(uri.getPath()).into(iv_photo);

        View iv_remove = photoView.findViewById(R.id.iv_remove);
        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlowLayout.removeView(photoView);

                // Removing any photo frees a slot, so the add button comes back at the end of the
                // layout if the limit had hidden it.
                if (!addPhotoVisible) {
                    mFlowLayout.addView(mAddPhotoView);
                    addPhotoVisible = true;
                }

                // A photo before uploadIndex already has its Media stored at the same index.
                // Dropping both and stepping uploadIndex back keeps them aligned. For example,
                // uploadIndex 2 and removing photo 0 leaves one Media and uploadIndex 1, so the
                // next commit uploads the photo that is now at index 1.
                int index = photoUris.indexOf(uri);
                if (index < uploadIndex) {
                    uploadedMedia.remove(index);
                    uploadIndex--;
                }
                photoUris.remove(uri);
            }
        });

        // 将图片显示到控件中
        mFlowLayout.addView(photoView, mFlowLayout.getChildCount() - 1);

        // The add button counts as a child here. Once the layout holds 4 children the button is
        // removed, which stops the user adding more photos from the screen.
        if (mFlowLayout.getChildCount() >= 4) {
            mFlowLayout.removeView(mAddPhotoView);
            addPhotoVisible = false;
        }
    }

    /**
     * 将图片压缩为JPEG字节并上传，全部上传完成后提交投诉
     */
    private void uploadPhoto(Uri uri) {
        // Decoding the file and compressing it to JPEG both run on the io scheduler, off the UI
        // thread, and the upload request is started from that thread too.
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
                OkGo.<String>post(ApiUrls.mediaUrl).tag(activity)
                        // 以二进制流的形式
                        .upBytes(bytes, MediaType.parse("image/jpeg"))
                        .execute(new ApiResponseCallback(activity) {
                            @Override
                            public void onStart(Request<String, ? extends Request> request) {
                                super.onStart(request);
                                // uploadIndex is the number of photos already uploaded, so the
                                // first of 3 shows (0/3) and the last shows (2/3).
                                progressDialog.setMessage("正在上传照片(" + uploadIndex + "/" + photoUris.size() + ")");
                                progressDialog.show();
                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                super.onSuccess(response);
                                int code = response.code();
                                if (code == 200) {
                                    // Only a 200 advances uploadIndex. The success handler then
                                    // either recurses for the next photo or posts the complaint,
                                    // so photos go up strictly one after another.
                                    Media media = new Gson().fromJson(response.body(), Media.class);
                                    uploadedMedia.add(media);
                                    uploadIndex++;
                                    if (uploadIndex < photoUris.size())
                                        uploadPhoto(photoUris.get(uploadIndex));
                                    else
                                        submitComplaint();
                                } else {
                                    // A non-200 response or an error only closes the dialog,
                                    // leaving uploadIndex on the failed photo so the next commit
                                    // retries from it.
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                progressDialog.dismiss();
                            }
                        });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so ComplaintSubmitPermissions can act on it.
        ComplaintSubmitPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void openAlbum() {
        // Opens the gallery picker on the hosting activity rather than the fragment.
        ImagePicker.openGalleryOriginalRatio(activity);
    }

    void openCamera() {
        // Opens the camera on the hosting activity.
        ImagePicker.openCameraOriginalRatio(activity);
    }

    /**
     * Confirming calls request.proceed() and closes the dialog. Cancelling does nothing more, and
     * setCancelable(false) leaves the buttons as the only way out.
     */
    void showStorageRationale(final permissions.dispatcher.PermissionRequest request) {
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
     * Shows a toast asking the user to allow storage access in system settings.
     */
    void showStoragePermissionDenied() {
        ToastUtils.showShort("请在系统中设置允许示例应用使用存储权限");
    }

    /**
     * Delegates to ComplaintSubmitPermissions, the same entry point that onClickAddPhoto uses for
     * storage.
     */
    void requestStoragePermission() {
        ComplaintSubmitPermissions.requestStoragePermission(ComplaintSubmitFragment.this);
    }

    /**
     * Uses the same dialog pattern as showStorageRationale for the camera permission. Only the
     * confirm button calls request.proceed().
     */
    void showCameraRationale(final permissions.dispatcher.PermissionRequest request) {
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
     * Shows a toast asking the user to allow camera access in system settings.
     */
    void showCameraPermissionDenied() {
        ToastUtils.showShort("请在系统中设置允许示例应用使用摄像头");
    }

    /**
     * Delegates to ComplaintSubmitPermissions, the same entry point that onClickAddPhoto uses for
     * the camera.
     */
    void requestCameraPermission() {
        ComplaintSubmitPermissions.requestCameraPermission(ComplaintSubmitFragment.this);
    }
}
