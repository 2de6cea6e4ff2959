/*
 * Connects KinshipDialog's annotated fields and click methods to views found under a source view.
 * The constructor looks up the radio group, the day field and the custom-days button. It also
 * finds three clickable views and wires them to checkDays, cancel and sure through debouncing
 * listeners. unbind undoes this once, nulling the dialog's fields and removing the listeners, and
 * a second call throws.
 */
package com.syvevan.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class KinshipDialog_ViewBinding implements Unbinder {
  private KinshipDialog target;

  private View checkDaysView;

  private View dismissView;

  private View sureView;

  @UiThread
  public KinshipDialog_ViewBinding(final KinshipDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with a message naming the field if the id is missing or the view has
    // the wrong type.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.multi_radio_group, "field 'mRadioGroup'", MultiRadioGroup.class);
    target.mKinshipDays = Utils.findRequiredViewAsType(source, R.id.et_kinship_days, "field 'mKinshipDays'", EditText.class);
    target.mCheckDays = Utils.findRequiredViewAsType(source, R.id.rb_check_days, "field 'mCheckDays'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.ll_check_days, "method 'checkDays'");
    // The clickable views are kept so unbind can remove their listeners later.
    checkDaysView = view;
    // The debouncing listener filters rapid repeat clicks before calling the dialog method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkDays();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dismiss, "method 'cancel'");
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'sure'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KinshipDialog target = this.target;
    // Clearing target first marks the bindings as released, so a repeated unbind reaches the
    // exception instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mKinshipDays = null;
    target.mCheckDays = null;

    // Removing the listeners stops the views from calling back into the dialog after unbinding.
    checkDaysView.setOnClickListener(null);
    checkDaysView = null;
    dismissView.setOnClickListener(null);
    dismissView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
