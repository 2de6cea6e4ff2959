/*
 * The chosen images are kept as a list of Uris, and getImageUris hands that same list to the
 * presenter as its upload queue. submit first requires non-empty text. It then either asks the
 * presenter to upload the images, which ends in onUploadDone, or goes straight to sendFeedback.
 * sendFeedback maps the radio buttons to type and contact-way strings and posts the form.
 * chooseImage hands permission checks to FeedbackFragmentPermissions, and the open, rationale and
 * denial methods are package-private so that class, in the same package, can reach them.
 * showSuccess closes the host activity.
 */
package com.syvevan.mvp.mine.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.syvevan.R;
import com.syvevan.base.BaseFragment;
import com.syvevan.mvp.mine.AccountContract;
import com.syvevan.mvp.mine.api.FeedbackPresenter;
import com.syvevan.utils.ImagePicker;
import com.syvevan.widget.FlowLayout;

import java.util.ArrayList;

import permissions.dispatcher.PermissionRequest;

/**
 * Feedback form: a type, the text, up to three images and an optional contact. Images are
 * uploaded first, one after another; the feedback is posted when the last upload is done.
 */
public class FeedbackFragment extends BaseFragment implements AccountContract.FeedbackView {

    /**
     * The add button leaves the layout once this many images are attached.
     */
    private static final int MAX_IMAGES = 3;

    @BindView(R.id.rg_feedback_type)
    RadioGroup mType;
    @BindView(R.id.et_feedback_content)
    EditText mContent;
    @BindView(R.id.fl_feedback_photo)
    FlowLayout mPhotoLayout;
    @BindView(R.id.iv_add_image)
    ImageView mAddImage;
    @BindView(R.id.et_contact)
    EditText mContact;
    @BindView(R.id.rg_contact_way)
    RadioGroup mContactWay;

    private FeedbackPresenter presenter;
    /**
     * The list order matches the thumbnails' order in mPhotoLayout. getImageUris returns this list
     * itself, so the presenter sees later additions and removals.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();

    public static FeedbackFragment newInstance() {
        Bundle args = new Bundle();
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initView() {
        presenter = new FeedbackPresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.iv_add_image)
    public void chooseImage() {
        // Position 0 of R.array.choicePhoto is the camera, 1 the album.
        new MaterialDialog.Builder(activity).items(R.array.choicePhoto).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                if (position == 0) {
                    FeedbackFragmentPermissions.requestCameraPermission(FeedbackFragment.this);
                } else {
                    FeedbackFragmentPermissions.requestStoragePermission(FeedbackFragment.this);
                }
            }
        }).show();
    }

    /**
     * Called by FeedbackActivity with each cropped image. The thumbnail goes before the add
     * button, which stays the last child while it is shown.
     */
    public void addImage(final Uri uri) {
        imageUris.add(uri);
        final View photoView = View.inflate(activity, R.layout.layout_select_photo, null);
        // The image is loaded from the Uri's path, so the Uri must name a local file.
        Glide.with(this).load(uri.getPath()).into((ImageView) photoView.findViewById(R.id.iv_photo));
        photoView.findViewById(R.id.iv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a thumbnail restores the add button if the limit had hidden it;
                // getParent() is null only after that removal. Example: at three images the button
                // is gone, and removing one leaves two and adds the button back as the last child.
                mPhotoLayout.removeView(photoView);
                // remove(Object) drops the first equal Uri, so if the same image was added twice,
                // removing either thumbnail takes out one copy.
                imageUris.remove(uri);
                if (mAddImage.getParent() == null) {
                    mPhotoLayout.addView(mAddImage);
                }
            }
        });
        // While the add button is the last child, index childCount - 1 places the new thumbnail
        // right before it. For example, two thumbnails plus the button make 3 children, so the new
        // thumbnail goes in at index 2.
        mPhotoLayout.addView(photoView, mPhotoLayout.getChildCount() - 1);
        // Example: the third image brings the list to 3, so the button is removed and no fourth
        // image can be picked.
        if (imageUris.size() >= MAX_IMAGES) {
            mPhotoLayout.removeView(mAddImage);
        }
    }

    @OnClick(R.id.btn_submit_feedback)
    public void submit() {
        // Text that is only whitespace counts as empty, but the text sent later is not trimmed.
        if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
            ToastUtils.showShort("请填写反馈内容");
            return;
        }
        if (imageUris.size() > 0) {
            // With images attached, posting waits for onUploadDone; with none, it happens at once.
            presenter.uploadImages();
        } else {
            sendFeedback();
        }
    }

    private void sendFeedback() {
        String type;
        // Any id other than problem or other, including -1 when nothing is checked, sends
        // "suggestion".
        switch (mType.getCheckedRadioButtonId()) {
            case R.id.rb_type_problem:
                type = "problem";
                break;
            case R.id.rb_type_other:
                type = "other";
                break;
            default:
                type = "suggestion";
                break;
        }
        String contact = mContact.getText().toString().trim();
        String contactWay = "";
        // A way means nothing without a contact, so it is only sent with one.
        if (!TextUtils.isEmpty(contact)) {
            // Falls back to "phone" when neither WeChat nor email is checked; with an empty
            // contact, contactWay stays "".
            switch (mContactWay.getCheckedRadioButtonId()) {
                case R.id.rb_way_wechat:
                    contactWay = "wechat";
                    break;
                case R.id.rb_way_email:
                    contactWay = "email";
                    break;
                default:
                    contactWay = "phone";
                    break;
            }
        }
        presenter.submitFeedback(type, contact, contactWay, mContent.getText().toString());
    }

    @Override
    public void showLoading(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void showSuccess() {
        ToastUtils.showShort("感谢您的反馈");
        // Finishing the host activity closes the form once the server has accepted it.
        activity.finish();
    }

    @Override
    public void onUploadDone() {
        sendFeedback();
    }

    @Override
    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the PermissionsDispatcher helper, which chooses among the open,
        // denied and never-ask-again methods below.
        FeedbackFragmentPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void openAlbum() {
        ImagePicker.openGalleryOriginalRatio(activity);
    }

    void openCamera() {
        ImagePicker.openCameraOriginalRatio(activity);
    }

    void showStorageRationale(PermissionRequest request) {
        showRationale("请允许访问您的存储空间，否则将无法从相册中选取图片", request);
    }

    void showCameraRationale(PermissionRequest request) {
        showRationale("请允许访问您的摄像头，否则将无法拍摄图片", request);
    }

    private void showRationale(String message, final PermissionRequest request) {
        // The dialog cannot be cancelled, so the user has to choose. Confirm calls
        // request.proceed. The negative button has no listener, so declining only closes the
        // dialog and neither proceeds nor cancels the request.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    void onCameraPermissionDenied() {
        ToastUtils.showShort("未获得摄像头权限，无法拍摄图片");
    }

    void onCameraNeverAskAgain() {
        ToastUtils.showShort("请在系统设置中允许使用摄像头");
    }

    void onStoragePermissionDenied() {
        ToastUtils.showShort("未获得存储权限，无法选取图片");
    }

    void onStorageNeverAskAgain() {
        ToastUtils.showShort("请在系统设置中允许使用存储权限");
    }
}
