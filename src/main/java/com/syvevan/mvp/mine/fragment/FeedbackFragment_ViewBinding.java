/*
 * Connects FeedbackFragment to its inflated layout. The constructor assigns all six view fields
 * and fails at once if any id is absent or of the wrong type, then hooks the add-image and submit
 * clicks. unbind clears the fields and listeners and throws if called a second time.
 */
package com.syvevan.mvp.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.FlowLayout;

/**
 * Binds FeedbackFragment's form fields and sends taps on the add-image button and the submit
 * button to chooseImage and submit.
 */
public class FeedbackFragment_ViewBinding implements Unbinder {
    private FeedbackFragment target;

    private View viewAddImage;
    private View viewSubmit;

    @UiThread
    public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
        this.target = target;

        View view;
        target.mType = Utils.findRequiredViewAsType(source, R.id.rg_feedback_type, "field 'mType'", RadioGroup.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.et_feedback_content, "field 'mContent'", EditText.class);
        target.mPhotoLayout = Utils.findRequiredViewAsType(source, R.id.fl_feedback_photo, "field 'mPhotoLayout'", FlowLayout.class);
        // The add-image view is both a field and a click target, so it is found once and cast
        // separately; the description names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.iv_add_image, "field 'mAddImage' and method 'chooseImage'");
        // castView throws if the view found is not an ImageView.
        target.mAddImage = Utils.castView(view, R.id.iv_add_image, "field 'mAddImage'", ImageView.class);
        viewAddImage = view;
        // A quick repeat tap is ignored until the first click has been handled, so one double tap
        // opens a single picker dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseImage();
            }
        });
        target.mContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'mContact'", EditText.class);
        target.mContactWay = Utils.findRequiredViewAsType(source, R.id.rg_contact_way, "field 'mContactWay'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.btn_submit_feedback, "method 'submit'");
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mType = null;
        target.mContent = null;
        target.mPhotoLayout = null;
        // Clearing the field drops the fragment's reference to the add-image view; viewAddImage
        // still holds that view until its listener is detached below.
        target.mAddImage = null;
        target.mContact = null;
        target.mContactWay = null;

        viewAddImage.setOnClickListener(null);
        viewAddImage = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
