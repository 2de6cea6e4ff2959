/*
 * Connects the binding fragment's annotated fields to views in its layout and wires the retry
 * button to rebinding. The constructor looks up each id in source, failing with the quoted field
 * description when an id is missing or of the wrong type, and fills both three-element arrays in
 * step order. unbind reverses this by nulling the fields and the button's listener, and a second
 * call throws because target is already null.
 */
package com.syvevan.mvp.gateway.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.GatewayBindingView;

public class GatewayBindingFragment_ViewBinding implements Unbinder {
  private GatewayBindingFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View rebindingView;

  @UiThread
  public GatewayBindingFragment_ViewBinding(final GatewayBindingFragment target, View source) {
    this.target = target;

    target.mBindingView = Utils.findRequiredViewAsType(source, R.id.gateway_binding_view, "field 'mBindingView'", GatewayBindingView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_rebinding, "field 'mRebinding' and method 'rebinding'");
    target.mRebinding = Utils.castView(view, R.id.btn_rebinding, "field 'mRebinding'", Button.class);
    rebindingView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so rapid taps call
    // rebinding once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rebinding();
      }
    });
    // Array order follows the id order, so index 0 is the step-one view that the fragment uses for
    // the lock search.
    target.mBindingIcon = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.iv_binding_step1, "field 'mBindingIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_binding_step2, "field 'mBindingIcon'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.iv_binding_step3, "field 'mBindingIcon'", ImageView.class));
    target.mBindingError = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.tv_binding_error1, "field 'mBindingError'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_binding_error2, "field 'mBindingError'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_binding_error3, "field 'mBindingError'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayBindingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBindingView = null;
    target.mRebinding = null;
    target.mBindingIcon = null;
    target.mBindingError = null;

    // The listener is removed before the reference is dropped so the view no longer calls into the
    // fragment.
    rebindingView.setOnClickListener(null);
    rebindingView = null;
  }
}
