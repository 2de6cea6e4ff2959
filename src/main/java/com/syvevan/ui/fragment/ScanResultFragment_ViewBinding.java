/*
 * Connects ScanResultFragment's annotated view fields to views found under its root, and clears
 * them again. The constructor looks up each id in source, casts the view to the field's type, and
 * installs a click listener on the apply button that calls sendApplyFor. unbind nulls every field,
 * removes that listener and rejects a second call by clearing target first.
 */
package com.syvevan.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class ScanResultFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind treats null as the already-cleared marker.
   */
  private ScanResultFragment target;

  /**
   * Kept so unbind can detach the click listener without looking the view up again.
   */
  private View applyForView;

  @UiThread
  public ScanResultFragment_ViewBinding(final ScanResultFragment target, View source) {
    this.target = target;

    // The findRequired lookups throw if the id is missing from source or the view has another
    // type, and name the field in the message.
    target.mCardLayout = Utils.findRequiredViewAsType(source, R.id.ll_card_layout, "field 'mCardLayout'", LinearLayout.class);
    target.mShadow = Utils.findRequiredView(source, R.id.v_shadow, "field 'mShadow'");
    target.mLockIcon = Utils.findRequiredViewAsType(source, R.id.iv_lock_icon, "field 'mLockIcon'", ImageView.class);
    target.mLockName = Utils.findRequiredViewAsType(source, R.id.tv_lock_name, "field 'mLockName'", TextView.class);
    target.mValid = Utils.findRequiredViewAsType(source, R.id.tv_valid, "field 'mValid'", TextView.class);
    target.mRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'mRole'", TextView.class);
    target.mNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'mNote'", TextView.class);
    target.mCreatedBy = Utils.findRequiredViewAsType(source, R.id.tv_created_by, "field 'mCreatedBy'", TextView.class);
    target.mNoteLayout = Utils.findRequiredViewAsType(source, R.id.ll_note_layout, "field 'mNoteLayout'", LinearLayout.class);
    target.mApplyFor = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'mApplyFor'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_apply_for, "field 'mApplyForBtn' and method 'sendApplyFor'");
    target.mApplyForBtn = Utils.castView(view, R.id.tv_apply_for, "field 'mApplyForBtn'", TextView.class);
    applyForView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a burst of taps starts a single
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendApplyFor();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanResultFragment target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardLayout = null;
    target.mShadow = null;
    target.mLockIcon = null;
    target.mLockName = null;
    target.mValid = null;
    target.mRole = null;
    target.mNote = null;
    target.mCreatedBy = null;
    target.mNoteLayout = null;
    target.mApplyFor = null;
    target.mApplyForBtn = null;

    // Removing the listener stops the view from calling into a fragment whose fields are already
    // cleared.
    applyForView.setOnClickListener(null);
    applyForView = null;
  }
}
