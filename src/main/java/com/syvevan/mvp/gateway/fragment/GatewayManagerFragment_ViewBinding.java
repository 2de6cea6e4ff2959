/*
 * Connects GatewayManagerFragment's annotated view fields and click handlers to a view hierarchy,
 * and later disconnects them. The constructor looks up four display views by id and stores them in
 * the fragment, then wires the unbind and edit-name views to the fragment's handlers; unbind
 * reverses all of it and works only once per binding.
 */
package com.syvevan.mvp.gateway.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class GatewayManagerFragment_ViewBinding implements Unbinder {
  private GatewayManagerFragment target;

  /**
   * Kept so unbind can remove the listener installed on it.
   */
  private View unbindingView;

  private View editNameView;

  @UiThread
  public GatewayManagerFragment_ViewBinding(final GatewayManagerFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing or has the wrong type, and names the field
    // or method in the message.
    target.mGatewayImage = Utils.findRequiredViewAsType(source, R.id.iv_gateway_status, "field 'mGatewayImage'", ImageView.class);
    target.mGatewayName = Utils.findRequiredViewAsType(source, R.id.tv_gateway_name, "field 'mGatewayName'", TextView.class);
    target.mGatewayMac = Utils.findRequiredViewAsType(source, R.id.tv_gateway_mac, "field 'mGatewayMac'", TextView.class);
    target.mGatewayStatus = Utils.findRequiredViewAsType(source, R.id.tv_gateway_status, "field 'mGatewayStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_unbinding_gateway, "method 'unbinding'");
    unbindingView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one quick double tap opens only one
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unbinding();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_name, "method 'modGatewayName'");
    editNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modGatewayName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayManagerFragment target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGatewayImage = null;
    target.mGatewayName = null;
    target.mGatewayMac = null;
    target.mGatewayStatus = null;

    unbindingView.setOnClickListener(null);
    unbindingView = null;
    editNameView.setOnClickListener(null);
    editNameView = null;
  }
}
