/*
 * Connects DetailOverviewFragment to its layout by finding thirteen views by id in the source view
 * and storing each in a fragment field, then clears them again in unbind. No click listeners are
 * involved, so unbind only has to null the fields, and it may run only once per binding.
 */
package com.syvevan.mvp.key.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;

public class DetailOverviewFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a repeated unbind is detected.
   */
  private DetailOverviewFragment target;

  @UiThread
  public DetailOverviewFragment_ViewBinding(DetailOverviewFragment target, View source) {
    this.target = target;

    // Typed lookups throw if the id is missing or the view is not of the given class, and they
    // name the field in the message.
    target.mLockModel = Utils.findRequiredViewAsType(source, R.id.tv_lock_model, "field 'mLockModel'", TextView.class);
    target.mSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_software_version, "field 'mSoftwareVersion'", TextView.class);
    // The two version container rows are bound as plain View because the fragment only toggles
    // their visibility.
    target.softwareVersion = Utils.findRequiredView(source, R.id.layout_software_version, "field 'softwareVersion'");
    target.mHardwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_hardware_version, "field 'mHardwareVersion'", TextView.class);
    target.hardwareVersion = Utils.findRequiredView(source, R.id.layout_hardware_version, "field 'hardwareVersion'");
    target.mLockMac = Utils.findRequiredViewAsType(source, R.id.tv_lock_mac, "field 'mLockMac'", TextView.class);
    target.mBattery = Utils.findRequiredViewAsType(source, R.id.tv_lock_battery, "field 'mBattery'", TextView.class);
    target.mCreatedAt = Utils.findRequiredViewAsType(source, R.id.tv_created_at, "field 'mCreatedAt'", TextView.class);
    target.mCreatedBy = Utils.findRequiredViewAsType(source, R.id.tv_created_by, "field 'mCreatedBy'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.tv_lock_status, "field 'mStatus'", TextView.class);
    target.mSender = Utils.findRequiredViewAsType(source, R.id.rl_sender, "field 'mSender'", RelativeLayout.class);
    target.mLCFloorsLayout = Utils.findRequiredViewAsType(source, R.id.rl_lc_floors, "field 'mLCFloorsLayout'", RelativeLayout.class);
    target.mLCFloorsView = Utils.findRequiredViewAsType(source, R.id.tv_lc_floors, "field 'mLCFloorsView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before the views, so a second call throws IllegalStateException instead
    // of running again.
    DetailOverviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing every view reference lets the fragment drop the layout while the fragment itself
    // is still alive.
    target.mLockModel = null;
    target.mSoftwareVersion = null;
    target.softwareVersion = null;
    target.mHardwareVersion = null;
    target.hardwareVersion = null;
    target.mLockMac = null;
    target.mBattery = null;
    target.mCreatedAt = null;
    target.mCreatedBy = null;
    target.mStatus = null;
    target.mSender = null;
    target.mLCFloorsLayout = null;
    target.mLCFloorsView = null;
  }
}
