/*
 * Wires an UpdateDialog to its views. Six display fields are looked up and cast by id, while the
 * cancel and update views serve as both fields and click targets that forward to cancelUpdate and
 * update. unbind nulls all eight fields and removes the two listeners. It throws if called a
 * second time.
 */
package com.syvevan.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class UpdateDialog_ViewBinding implements Unbinder {
    private UpdateDialog target;

    private View updateView;
    private View cancelUpdateView;

    @UiThread
    public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup fails, quoting the field description, when the id is missing from source or
        // the view has a different type.
        target.mNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'mNewVersion'", TextView.class);
        target.mUpdateContentLayout = Utils.findRequiredViewAsType(source, R.id.ll_update_content, "field 'mUpdateContentLayout'", LinearLayout.class);
        target.mUpdateContent = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'mUpdateContent'", TextView.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.ll_progressbar_layout, "field 'mProgressLayout'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_download_app, "field 'mProgressBar'", ProgressBar.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.tv_download_progress, "field 'mProgress'", TextView.class);
        // One lookup yields both the field and the click target. castView then checks that the
        // found view is a TextView, and the description names both field and method for any error
        // message.
        view = Utils.findRequiredView(source, R.id.tv_cancel_update, "field 'mCancelButton' and method 'cancelUpdate'");
        target.mCancelButton = Utils.castView(view, R.id.tv_cancel_update, "field 'mCancelButton'", TextView.class);
        cancelUpdateView = view;
        // Debounced, so rapid repeat taps on cancel collapse into one cancelUpdate call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_update, "field 'mUpdateButton' and method 'update'");
        target.mUpdateButton = Utils.castView(view, R.id.tv_update, "field 'mUpdateButton'", TextView.class);
        // Kept separately from the dialog field so unbind can still reach the view after that
        // field is nulled.
        updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.update();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateDialog target = this.target;
        // target is cleared before the fields, so a repeated unbind fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNewVersion = null;
        target.mUpdateContentLayout = null;
        target.mUpdateContent = null;
        target.mProgressLayout = null;
        target.mProgressBar = null;
        target.mProgress = null;
        target.mCancelButton = null;
        target.mUpdateButton = null;

        // Removing the listeners stops further clicks from reaching a dialog whose view fields are
        // now null.
        cancelUpdateView.setOnClickListener(null);
        cancelUpdateView = null;
        updateView.setOnClickListener(null);
        updateView = null;
    }
}
