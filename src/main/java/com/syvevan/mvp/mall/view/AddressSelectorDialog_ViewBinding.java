/*
 * Connects an AddressSelectorDialog to its layout. The constructor finds the address_selector view
 * in source, fails if it is missing or of another type, and stores it in the dialog's field.
 * unbind clears that field and may run only once.
 */
package com.syvevan.mvp.mall.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.addselector.AddressSelector;

public class AddressSelectorDialog_ViewBinding implements Unbinder {
  private AddressSelectorDialog target;

  @UiThread
  public AddressSelectorDialog_ViewBinding(AddressSelectorDialog target, View source) {
    this.target = target;

    target.mAddressSelector = Utils.findRequiredViewAsType(source, R.id.address_selector, "field 'mAddressSelector'", AddressSelector.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressSelectorDialog target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressSelector = null;
  }
}
