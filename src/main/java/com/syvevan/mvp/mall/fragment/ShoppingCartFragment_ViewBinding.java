/*
 * Binds the cart fragment's six view fields to their layout views and routes clicks on the
 * select-all box, the delete button and the order button to the fragment's handlers. Each required
 * lookup throws if its id is missing from the source view. unbind nulls those fields and detaches
 * the click listeners. It may be called only once, and afterwards the binding holds no reference
 * to the fragment.
 */
package com.syvevan.mvp.mall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class ShoppingCartFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind finds null and throws.
   */
  private ShoppingCartFragment target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View allSelectedView;

  private View deleteGoodsView;

  private View placeOrderView;

  @UiThread
  public ShoppingCartFragment_ViewBinding(final ShoppingCartFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_shopping_cart, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cb_all_selected, "field 'mAllSelected' and method 'selectedAll'");
    target.mAllSelected = Utils.castView(view, R.id.cb_all_selected, "field 'mAllSelected'", CheckBox.class);
    allSelectedView = view;
    // The debouncing listener ignores rapid repeat clicks, so a single tap runs selectedAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectedAll();
      }
    });
    target.mSelectedTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'mSelectedTotalPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete_goods, "field 'mGoodsDelete' and method 'deleteGoods'");
    target.mGoodsDelete = Utils.castView(view, R.id.tv_delete_goods, "field 'mGoodsDelete'", TextView.class);
    deleteGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteGoods();
      }
    });
    target.mBottomPay = Utils.findRequiredViewAsType(source, R.id.ll_bottom_pay, "field 'mBottomPay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_place_order, "field 'mPlaceOrder' and method 'placeOrder'");
    target.mPlaceOrder = Utils.castView(view, R.id.tv_place_order, "field 'mPlaceOrder'", TextView.class);
    placeOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.placeOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoppingCartFragment target = this.target;
    // Guards against a second unbind, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAllSelected = null;
    target.mSelectedTotalPrice = null;
    target.mGoodsDelete = null;
    target.mBottomPay = null;
    target.mPlaceOrder = null;

    // Removing the listeners means these views no longer reference this binding and, through it,
    // the fragment.
    allSelectedView.setOnClickListener(null);
    allSelectedView = null;
    deleteGoodsView.setOnClickListener(null);
    deleteGoodsView = null;
    placeOrderView.setOnClickListener(null);
    placeOrderView = null;
  }
}
