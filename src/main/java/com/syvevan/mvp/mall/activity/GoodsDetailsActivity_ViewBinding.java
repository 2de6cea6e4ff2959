/*
 * Binds GoodsDetailsActivity's annotated views with Butter Knife: the constructor finds each view
 * in source, stores it in the activity's field and attaches debounced click listeners that call
 * back, shoppingCart and share. unbind reverses this by clearing the activity's fields and
 * removing the listeners, and it may succeed only once per binder.
 */
package com.syvevan.mvp.mall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class GoodsDetailsActivity_ViewBinding implements Unbinder {
  private GoodsDetailsActivity target;

  private View navBackView;

  private View navShoppingCartView;

  private View navShareView;

  /**
   * Each required lookup throws if its id is missing from source, naming the field or method in
   * the message; the clickable views are kept in fields so unbind can detach their listeners.
   */
  @UiThread
  public GoodsDetailsActivity_ViewBinding(final GoodsDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.ll_mall_detail_title, "field 'mTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "field 'mNavBack' and method 'back'");
    target.mNavBack = Utils.castView(view, R.id.iv_nav_back, "field 'mNavBack'", ImageView.class);
    navBackView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap does not finish twice or open two cart screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nav_shopping_cart, "field 'mNavCart' and method 'shoppingCart'");
    target.mNavCart = Utils.castView(view, R.id.iv_nav_shopping_cart, "field 'mNavCart'", ImageView.class);
    navShoppingCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shoppingCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nav_share, "field 'mNavShare' and method 'share'");
    target.mNavShare = Utils.castView(view, R.id.iv_nav_share, "field 'mNavShare'", ImageView.class);
    navShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target and then nulling the field makes a second unbind throw instead of clearing
    // the fields again.
    GoodsDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mNavBack = null;
    target.mNavCart = null;
    target.mNavShare = null;

    // Each listener is removed before its view reference is dropped, so the views stop holding the
    // anonymous listeners, which capture the activity.
    navBackView.setOnClickListener(null);
    navBackView = null;
    navShoppingCartView.setOnClickListener(null);
    navShoppingCartView = null;
    navShareView.setOnClickListener(null);
    navShareView = null;
  }
}
