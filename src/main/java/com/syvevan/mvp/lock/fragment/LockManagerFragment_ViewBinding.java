/*
 * Binds the lock management screen's views and click handlers to a LockManagerFragment, and
 * releases them again in unbind. The constructor looks up each view by id in the inflated source
 * view and assigns it to the fragment's fields. Where a view also has a click handler, it attaches
 * a debounced listener that calls the matching fragment method. It keeps its own reference to each
 * clickable view so that unbind can remove the listeners. Call unbind exactly once, after the
 * constructor has run.
 */
package com.syvevan.mvp.lock.fragment;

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

/**
 * Holds the fragment it bound to and every view that received a click listener. The fragment
 * reference is null once unbind has run.
 */
public class LockManagerFragment_ViewBinding implements Unbinder {
  private LockManagerFragment target;

  /**
   * These fields keep the clickable views separately from the fragment's fields, so that unbind
   * can detach listeners without going through the target. The review log view has no fragment
   * field, so this is its only reference.
   */
  private View viewDeviceName;

  private View viewKeyManager;

  private View viewRestoreLock;

  private View viewVoiceHint;

  private View viewOpenAlways;

  private View viewElectronicLock;

  private View viewTamperAlarm;

  private View viewGatewaySettings;

  private View viewKinshipRemind;

  private View viewReviewLog;

  @UiThread
  public LockManagerFragment_ViewBinding(final LockManagerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView is used here instead of findRequiredViewAsType because the untyped view is
    // also needed to attach the listener and to store in viewDeviceName.
    view = Utils.findRequiredView(source, R.id.rl_device_name, "field 'mDeviceNameLayout' and method 'modDeviceName'");
    target.mDeviceNameLayout = Utils.castView(view, R.id.rl_device_name, "field 'mDeviceNameLayout'", RelativeLayout.class);
    viewDeviceName = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous one. A fast double tap therefore calls modDeviceName once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modDeviceName();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_key_manager, "field 'mKeyManagerLayout' and method 'gotoLockManager'");
    target.mKeyManagerLayout = Utils.castView(view, R.id.layout_key_manager, "field 'mKeyManagerLayout'", RelativeLayout.class);
    viewKeyManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoLockManager();
      }
    });
    // These four layouts, and the text views below, are only assigned to fields with no listener,
    // so the typed lookup alone is enough.
    target.mLockVoiceLayout = Utils.findRequiredViewAsType(source, R.id.layout_lock_voice, "field 'mLockVoiceLayout'", RelativeLayout.class);
    target.mOpenAlwaysLayout = Utils.findRequiredViewAsType(source, R.id.layout_open_always, "field 'mOpenAlwaysLayout'", RelativeLayout.class);
    target.mLockReverseLayout = Utils.findRequiredViewAsType(source, R.id.layout_lock_reverse, "field 'mLockReverseLayout'", RelativeLayout.class);
    target.mTamperAlarmLayout = Utils.findRequiredViewAsType(source, R.id.layout_tamper_alarm, "field 'mTamperAlarmLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_restore_lock, "field 'mRestoreLockView' and method 'restoreLock'");
    target.mRestoreLockView = Utils.castView(view, R.id.tv_restore_lock, "field 'mRestoreLockView'", TextView.class);
    viewRestoreLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.restoreLock();
      }
    });
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mDeviceName'", TextView.class);
    // topSettingView is kept as a plain View with no cast, so any layout type under this id is
    // accepted.
    target.topSettingView = Utils.findRequiredView(source, R.id.layout_top_setting, "field 'topSettingView'");
    view = Utils.findRequiredView(source, R.id.switch_voice_hint, "field 'sVoiceHint' and method 'updateVoiceHint'");
    target.sVoiceHint = Utils.castView(view, R.id.switch_voice_hint, "field 'sVoiceHint'", SwitchCompat.class);
    viewVoiceHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateVoiceHint();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_open_always, "field 'sOpenAlways' and method 'updateOpenAlways'");
    target.sOpenAlways = Utils.castView(view, R.id.switch_open_always, "field 'sOpenAlways'", SwitchCompat.class);
    viewOpenAlways = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateOpenAlways();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_electronic_lock, "field 'sElectronicLock' and method 'updateElectronicLock'");
    target.sElectronicLock = Utils.castView(view, R.id.switch_electronic_lock, "field 'sElectronicLock'", SwitchCompat.class);
    viewElectronicLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateElectronicLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_tamper_alarm, "field 'sTamperAlarm' and method 'updateTamperAlarm'");
    target.sTamperAlarm = Utils.castView(view, R.id.switch_tamper_alarm, "field 'sTamperAlarm'", SwitchCompat.class);
    viewTamperAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateTamperAlarm();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gateway_settings, "field 'mGatewaySettings' and method 'gatewaySettings'");
    target.mGatewaySettings = Utils.castView(view, R.id.rl_gateway_settings, "field 'mGatewaySettings'", RelativeLayout.class);
    viewGatewaySettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gatewaySettings();
      }
    });
    target.mGatewayStatus = Utils.findRequiredViewAsType(source, R.id.tv_gateway_status, "field 'mGatewayStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_kinship_remind, "field 'mKinshipRemind' and method 'editKinshipRemind'");
    target.mKinshipRemind = Utils.castView(view, R.id.rl_kinship_remind, "field 'mKinshipRemind'", RelativeLayout.class);
    viewKinshipRemind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editKinshipRemind();
      }
    });
    target.mRemindTime = Utils.findRequiredViewAsType(source, R.id.tv_remind_time, "field 'mRemindTime'", TextView.class);
    // This view is bound only for its click handler and is stored in viewReviewLog alone. No field
    // on the fragment receives it.
    view = Utils.findRequiredView(source, R.id.tv_review_log, "method 'reviewLog'");
    viewReviewLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reviewLog();
      }
    });
  }

  /**
   * Copies the target to a local and nulls the field first, so a second call throws instead of
   * clearing twice. After that it nulls every fragment field this binding set. The fragment then
   * holds none of these views once they are torn down.
   */
  @Override
  @CallSuper
  public void unbind() {
    LockManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceNameLayout = null;
    target.mKeyManagerLayout = null;
    target.mLockVoiceLayout = null;
    target.mOpenAlwaysLayout = null;
    target.mLockReverseLayout = null;
    target.mTamperAlarmLayout = null;
    target.mRestoreLockView = null;
    target.mDeviceName = null;
    target.topSettingView = null;
    target.sVoiceHint = null;
    target.sOpenAlways = null;
    target.sElectronicLock = null;
    target.sTamperAlarm = null;
    target.mGatewaySettings = null;
    target.mGatewayStatus = null;
    target.mKinshipRemind = null;
    target.mRemindTime = null;

    // Removing each listener drops the anonymous classes that capture the fragment, so these views
    // no longer call into it.
    viewDeviceName.setOnClickListener(null);
    viewDeviceName = null;
    viewKeyManager.setOnClickListener(null);
    viewKeyManager = null;
    viewRestoreLock.setOnClickListener(null);
    viewRestoreLock = null;
    viewVoiceHint.setOnClickListener(null);
    viewVoiceHint = null;
    viewOpenAlways.setOnClickListener(null);
    viewOpenAlways = null;
    viewElectronicLock.setOnClickListener(null);
    viewElectronicLock = null;
    viewTamperAlarm.setOnClickListener(null);
    viewTamperAlarm = null;
    viewGatewaySettings.setOnClickListener(null);
    viewGatewaySettings = null;
    viewKinshipRemind.setOnClickListener(null);
    viewKinshipRemind = null;
    viewReviewLog.setOnClickListener(null);
    viewReviewLog = null;
  }
}
