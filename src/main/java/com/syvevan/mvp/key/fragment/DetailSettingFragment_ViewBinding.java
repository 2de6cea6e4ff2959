/*
 * Butter Knife binding for DetailSettingFragment: it fills the three switches, the mode label and
 * the open-mode row from the root view. It routes clicks on the open-mode row and on the delete
 * button to showModeDialog and deleteKey. On unbind it clears those fields and click listeners.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class DetailSettingFragment_ViewBinding implements Unbinder {
  private DetailSettingFragment target;

  /**
   * Both clicked views are kept only so that unbind can detach their listeners.
   */
  private View openModeView;

  private View deleteKeyView;

  @UiThread
  public DetailSettingFragment_ViewBinding(final DetailSettingFragment target, View source) {
    this.target = target;

    View view;
    target.mSwitchNotify = Utils.findRequiredViewAsType(source, R.id.switch_open_notify, "field 'mSwitchNotify'", SwitchCompat.class);
    target.mSwitchSound = Utils.findRequiredViewAsType(source, R.id.switch_open_sound, "field 'mSwitchSound'", SwitchCompat.class);
    target.mSwitchConnectSound = Utils.findRequiredViewAsType(source, R.id.switch_connect_sound, "field 'mSwitchConnectSound'", SwitchCompat.class);
    target.mUnlockMode = Utils.findRequiredViewAsType(source, R.id.tv_unlock_mode, "field 'mUnlockMode'", TextView.class);
    // One lookup serves both the mOpenMode field and its click method, so a missing id fails with
    // a message naming both.
    view = Utils.findRequiredView(source, R.id.rl_open_mode, "field 'mOpenMode' and method 'showModeDialog'");
    target.mOpenMode = Utils.castView(view, R.id.rl_open_mode, "field 'mOpenMode'", RelativeLayout.class);
    openModeView = view;
    // Butter Knife's debouncing listener drops a click that arrives before the previous click's
    // reset has run on the main thread, so a quick double tap opens the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showModeDialog();
      }
    });
    // The delete button has no field; it is looked up only to attach its click handler.
    view = Utils.findRequiredView(source, R.id.btn_delete_key, "method 'deleteKey'");
    deleteKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteKey();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailSettingFragment target = this.target;
    // Unbinding twice fails here, because target is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchNotify = null;
    target.mSwitchSound = null;
    target.mSwitchConnectSound = null;
    target.mUnlockMode = null;
    target.mOpenMode = null;

    // Removing the listeners stops these views from holding the fragment after unbind.
    openModeView.setOnClickListener(null);
    openModeView = null;
    deleteKeyView.setOnClickListener(null);
    deleteKeyView = null;
  }
}
