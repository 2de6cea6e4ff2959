/*
 * Connects OrderDetailsFragment's annotated fields to views in the inflated layout, sends the
 * bottom button's clicks to its pay method, and undoes both on unbind. The constructor looks up
 * each view by id under source and assigns it directly to the fragment's package-private fields,
 * which is why those fields are not private. unbind may run only once after construction: it nulls
 * every field and removes the click listener, so the layout no longer refers to the fragment.
 */
package com.syvevan.mvp.mall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class OrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it and uses that null to reject a second unbind.
   */
  private OrderDetailsFragment target;

  /**
   * Kept so unbind removes the listener from the same view it was set on.
   */
  private View viewPay;

  @UiThread
  public OrderDetailsFragment_ViewBinding(final OrderDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup requires a view with this id and type; when one is missing or of another type,
    // the quoted text names the field in the error Butter Knife raises.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mOrderStatusLayout = Utils.findRequiredViewAsType(source, R.id.rl_order_status, "field 'mOrderStatusLayout'", RelativeLayout.class);
    target.mOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'mOrderStatus'", TextView.class);
    target.mOrderExtra = Utils.findRequiredViewAsType(source, R.id.tv_order_extra, "field 'mOrderExtra'", TextView.class);
    target.mOrderStatusIcon = Utils.findRequiredViewAsType(source, R.id.iv_order_status, "field 'mOrderStatusIcon'", ImageView.class);
    target.mOrderStatusSpec = Utils.findRequiredViewAsType(source, R.id.tv_order_status_spec, "field 'mOrderStatusSpec'", TextView.class);
    target.mConsigneeName = Utils.findRequiredViewAsType(source, R.id.tv_consignee_name, "field 'mConsigneeName'", TextView.class);
    target.mConsigneePhone = Utils.findRequiredViewAsType(source, R.id.tv_consignee_phone, "field 'mConsigneePhone'", TextView.class);
    target.mConsigneeAddress = Utils.findRequiredViewAsType(source, R.id.tv_consignee_address, "field 'mConsigneeAddress'", TextView.class);
    target.mGoodsLayout = Utils.findRequiredViewAsType(source, R.id.ll_goods_layout, "field 'mGoodsLayout'", LinearLayout.class);
    target.mGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'mGoodsPrice'", TextView.class);
    target.mGoodsPayment = Utils.findRequiredViewAsType(source, R.id.tv_goods_payment, "field 'mGoodsPayment'", TextView.class);
    target.mOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_order_sn, "field 'mOrderSn'", TextView.class);
    target.mOrderCreateAt = Utils.findRequiredViewAsType(source, R.id.tv_order_create, "field 'mOrderCreateAt'", TextView.class);
    target.mOrderMethodLayout = Utils.findRequiredViewAsType(source, R.id.ll_order_method, "field 'mOrderMethodLayout'", LinearLayout.class);
    target.mOrderMethod = Utils.findRequiredViewAsType(source, R.id.tv_order_method, "field 'mOrderMethod'", TextView.class);
    target.mBottomBarLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_btn, "field 'mBottomBarLayout'", RelativeLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.iv_empty_image, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mEmptyText'", TextView.class);
    target.mEmptyButton = Utils.findRequiredViewAsType(source, R.id.tv_empty_button, "field 'mEmptyButton'", TextView.class);
    // The bottom button is looked up only for its click, so it is found as a plain View and not
    // stored on the fragment.
    view = Utils.findRequiredView(source, R.id.tv_bottom_btn, "method 'pay'");
    viewPay = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a fast
    // double tap does not call pay twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsFragment target = this.target;
    // The first unbind set target to null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mOrderStatusLayout = null;
    target.mOrderStatus = null;
    target.mOrderExtra = null;
    target.mOrderStatusIcon = null;
    target.mOrderStatusSpec = null;
    target.mConsigneeName = null;
    target.mConsigneePhone = null;
    target.mConsigneeAddress = null;
    target.mGoodsLayout = null;
    target.mGoodsPrice = null;
    target.mGoodsPayment = null;
    target.mOrderSn = null;
    target.mOrderCreateAt = null;
    target.mOrderMethodLayout = null;
    target.mOrderMethod = null;
    target.mBottomBarLayout = null;
    target.mEmptyLayout = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
    target.mEmptyButton = null;

    // Removing the listener releases the anonymous listener, which captured the fragment.
    viewPay.setOnClickListener(null);
    viewPay = null;
  }
}
