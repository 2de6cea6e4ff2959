/*
 * Binds the remark field of LockAddFingerprintSuccessFragment and routes clicks on the six finger
 * labels to useFingerLabelAsRemark. Each label is kept in its own field so that unbind can remove
 * the listener installed on it. Calling unbind twice throws.
 */
package com.syvevan.mvp.lock.fragment.fingerprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class LockAddFingerprintSuccessFragment_ViewBinding implements Unbinder {
    private LockAddFingerprintSuccessFragment target;

    /**
     * Kept only so unbind can detach this label's listener; the same holds for the five fields
     * below.
     */
    private View viewRightThumb;

    private View viewRightIndexFinger;

    private View viewRightMiddleFinger;

    private View viewLeftThumb;

    private View viewLeftIndexFinger;

    private View viewLeftMiddleFinger;

    /**
     * target is final because the anonymous listeners capture it and call back into the fragment.
     */
    @UiThread
    public LockAddFingerprintSuccessFragment_ViewBinding(final LockAddFingerprintSuccessFragment target, View source) {
        this.target = target;

        // Throws if et_desc is missing or is not an EditText.
        target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
        // Each finger label gets a debounced listener that passes the clicked view to
        // useFingerLabelAsRemark.
        // castParam throws if the view is not a TextView, so these ids must stay TextViews in the
        // layout.
        View view;
        // The "method ..." text is the description used in the exception thrown when
        // tv_right_thumb is missing.
        view = Utils.findRequiredView(source, R.id.tv_right_thumb, "method 'useFingerLabelAsRemark'");
        viewRightThumb = view;
        // DebouncingOnClickListener collapses rapid repeated taps on the bound labels into one
        // call, so a quick double tap copies the label only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.useFingerLabelAsRemark(Utils.castParam(v, "doClick", 0, "useFingerLabelAsRemark", 0, TextView.class));
            }
        });
        // Same wiring for the right index finger label. Reusing the local view variable works
        // because each listener receives its own view as the click argument.
        view = Utils.findRequiredView(source, R.id.tv_right_index_finger, "method 'useFingerLabelAsRemark'");
        viewRightIndexFinger = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.useFingerLabelAsRemark(Utils.castParam(v, "doClick", 0, "useFingerLabelAsRemark", 0, TextView.class));
            }
        });
        // Right middle finger label, wired the same way.
        view = Utils.findRequiredView(source, R.id.tv_right_middle_finger, "method 'useFingerLabelAsRemark'");
        viewRightMiddleFinger = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.useFingerLabelAsRemark(Utils.castParam(v, "doClick", 0, "useFingerLabelAsRemark", 0, TextView.class));
            }
        });
        // Left thumb label; the left-hand labels repeat the right-hand pattern from here on.
        view = Utils.findRequiredView(source, R.id.tv_left_thumb, "method 'useFingerLabelAsRemark'");
        viewLeftThumb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.useFingerLabelAsRemark(Utils.castParam(v, "doClick", 0, "useFingerLabelAsRemark", 0, TextView.class));
            }
        });
        // Left index finger label.
        view = Utils.findRequiredView(source, R.id.tv_left_index_finger, "method 'useFingerLabelAsRemark'");
        viewLeftIndexFinger = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.useFingerLabelAsRemark(Utils.castParam(v, "doClick", 0, "useFingerLabelAsRemark", 0, TextView.class));
            }
        });
        // Left middle finger label, the last of the six ids listed in the fragment's @OnClick.
        view = Utils.findRequiredView(source, R.id.tv_left_middle_finger, "method 'useFingerLabelAsRemark'");
        viewLeftMiddleFinger = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.useFingerLabelAsRemark(Utils.castParam(v, "doClick", 0, "useFingerLabelAsRemark", 0, TextView.class));
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LockAddFingerprintSuccessFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeated unbind fail before it touches any view.
        this.target = null;

        target.etDesc = null;

        // Removing each listener drops the reference that the view holds to the fragment through
        // target, and each view field is cleared afterwards.
        viewRightThumb.setOnClickListener(null);
        viewRightThumb = null;
        viewRightIndexFinger.setOnClickListener(null);
        viewRightIndexFinger = null;
        viewRightMiddleFinger.setOnClickListener(null);
        viewRightMiddleFinger = null;
        viewLeftThumb.setOnClickListener(null);
        viewLeftThumb = null;
        viewLeftIndexFinger.setOnClickListener(null);
        viewLeftIndexFinger = null;
        viewLeftMiddleFinger.setOnClickListener(null);
        viewLeftMiddleFinger = null;
    }
}
