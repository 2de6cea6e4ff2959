/*
 * Binds KeyPhoneFragment's views by id into its fields and wires six clickable views to the
 * fragment's handlers, then undoes all of it in unbind. The constructor must run on the UI thread
 * with the fragment's inflated view as source; every lookup is required, so a layout missing any
 * of these ids fails at bind time instead of leaving a null field. unbind clears each field and
 * listener and may only run once per binding.
 */
package com.syvevan.mvp.key.fragment;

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

public class KeyPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it and uses that to detect a second call.
   */
  private KeyPhoneFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener after the target fields are
   * cleared.
   */
  private View beginValidView;

  private View endValidView;

  private View keyRoleView;

  private View sendButtonView;

  private View openContactView;

  private View showValidView;

  @UiThread
  public KeyPhoneFragment_ViewBinding(final KeyPhoneFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent; the description names the field and method so the error message
    // points at what needs that view.
    view = Utils.findRequiredView(source, R.id.tv_begin_valid, "field 'mBeginView' and method 'pickBeginValid'");
    target.mBeginView = Utils.castView(view, R.id.tv_begin_valid, "field 'mBeginView'", TextView.class);
    beginValidView = view;
    // The debouncing listener drops repeat clicks arriving in quick succession, so one tap opens
    // one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickBeginValid();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_valid, "field 'mEndView' and method 'pickEndValid'");
    target.mEndView = Utils.castView(view, R.id.tv_end_valid, "field 'mEndView'", TextView.class);
    endValidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickEndValid();
      }
    });
    // These views get fields only and no listener.
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhone'", EditText.class);
    target.mKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'mKeyName'", TextView.class);
    target.mNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'mNote'", EditText.class);
    target.mShowValid = Utils.findRequiredViewAsType(source, R.id.iv_valid, "field 'mShowValid'", ImageView.class);
    target.mValid = Utils.findRequiredViewAsType(source, R.id.tv_valid, "field 'mValid'", TextView.class);
    // The role view is both a field and a click target that opens the role screen.
    view = Utils.findRequiredView(source, R.id.tv_key_role, "field 'mKeyRole' and method 'selectRole'");
    target.mKeyRole = Utils.castView(view, R.id.tv_key_role, "field 'mKeyRole'", TextView.class);
    keyRoleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectRole();
      }
    });
    target.mPickTimeLayout = Utils.findRequiredViewAsType(source, R.id.ll_pick_time, "field 'mPickTimeLayout'", LinearLayout.class);
    // The send button has no field; it is bound only so its click reaches enterNext.
    view = Utils.findRequiredView(source, R.id.tv_send_button, "method 'enterNext'");
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterNext();
      }
    });
    // Clicks on the contact icon start the permission and contact-picker flow.
    view = Utils.findRequiredView(source, R.id.iv_open_contact, "method 'openContacts'");
    openContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openContacts();
      }
    });
    // The whole valid-row layout toggles the time section, not just the arrow image.
    view = Utils.findRequiredView(source, R.id.ll_show_valid_layout, "method 'selectValid'");
    showValidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectValid();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyPhoneFragment target = this.target;
    // A second unbind throws, since the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call hits the check above.
    this.target = null;

    target.mBeginView = null;
    target.mEndView = null;
    target.mPhone = null;
    target.mKeyName = null;
    target.mNote = null;
    target.mShowValid = null;
    target.mValid = null;
    target.mKeyRole = null;
    target.mPickTimeLayout = null;

    // Each listener is removed before the reference is dropped, so the views no longer call into
    // the fragment.
    beginValidView.setOnClickListener(null);
    beginValidView = null;
    endValidView.setOnClickListener(null);
    endValidView = null;
    keyRoleView.setOnClickListener(null);
    keyRoleView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    openContactView.setOnClickListener(null);
    openContactView = null;
    showValidView.setOnClickListener(null);
    showValidView = null;
  }
}
