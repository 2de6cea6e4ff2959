/*
 * Butter Knife binding for KeyBookSetFragment. The constructor finds nine views in the inflated
 * layout by ID and assigns them to the fragment's fields, throwing if a required view is missing
 * or has the wrong type. Five views also get debounced click listeners that call selectRole,
 * pickBeginValid, pickEndValid, sendKeys and selectValid. The send button and the validity toggle
 * row have no field and are held only here. unbind clears every field and listener, so the
 * fragment no longer holds the views.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class KeyBookSetFragment_ViewBinding implements Unbinder {
  private KeyBookSetFragment target;

  /**
   * Each of these five holds a clickable view so unbind can remove its listener. roleView,
   * beginValidView and endValidView are the same objects as the matching fragment fields.
   */
  private View roleView;

  private View beginValidView;

  private View endValidView;

  private View sendButtonView;

  private View showValidLayoutView;

  @UiThread
  public KeyBookSetFragment_ViewBinding(final KeyBookSetFragment target, View source) {
    this.target = target;

    View view;
    target.mKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'mKeyName'", TextView.class);
    // The role, begin and end views are both fields and click targets, so each is looked up once
    // with findRequiredView and then cast to TextView, which also checks its type.
    view = Utils.findRequiredView(source, R.id.tv_key_role, "field 'mKeyRole' and method 'selectRole'");
    target.mKeyRole = Utils.castView(view, R.id.tv_key_role, "field 'mKeyRole'", TextView.class);
    roleView = view;
    // Debouncing ignores clicks that follow in quick succession, so a double tap calls selectRole
    // only once instead of opening RoleActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectRole();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_begin_valid, "field 'mBeginView' and method 'pickBeginValid'");
    target.mBeginView = Utils.castView(view, R.id.tv_begin_valid, "field 'mBeginView'", TextView.class);
    beginValidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickBeginValid();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_valid, "field 'mEndView' and method 'pickEndValid'");
    target.mEndView = Utils.castView(view, R.id.tv_end_valid, "field 'mEndView'", TextView.class);
    endValidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickEndValid();
      }
    });
    target.mNote = Utils.findRequiredViewAsType(source, R.id.et_note, "field 'mNote'", EditText.class);
    target.mShowValid = Utils.findRequiredViewAsType(source, R.id.iv_valid, "field 'mShowValid'", ImageView.class);
    target.mValid = Utils.findRequiredViewAsType(source, R.id.tv_valid, "field 'mValid'", TextView.class);
    target.mPickTimeLayout = Utils.findRequiredViewAsType(source, R.id.ll_pick_time, "field 'mPickTimeLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_contacts, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_button, "method 'sendKeys'");
    sendButtonView = view;
    // A quick double tap on the send button is ignored the same way, so sendKeys posts its events
    // once for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendKeys();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_show_valid_layout, "method 'selectValid'");
    showValidLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectValid();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyBookSetFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyName = null;
    target.mKeyRole = null;
    target.mBeginView = null;
    target.mEndView = null;
    target.mNote = null;
    target.mShowValid = null;
    target.mValid = null;
    target.mPickTimeLayout = null;
    target.mRecyclerView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment after unbinding.
    roleView.setOnClickListener(null);
    roleView = null;
    beginValidView.setOnClickListener(null);
    beginValidView = null;
    endValidView.setOnClickListener(null);
    endValidView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    showValidLayoutView.setOnClickListener(null);
    showValidLayoutView = null;
  }
}
