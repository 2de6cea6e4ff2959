/*
 * Wires a GoodsSelectorDialog to its layout. The constructor finds each required view in source by
 * id and type, stores it in the dialog's fields, and attaches debouncing click listeners that call
 * subAmount, addAmount and sure. The three clickable views are also kept here so unbind can detach
 * their listeners. unbind nulls every field it set and may run only once.
 */
package com.syvevan.mvp.mall.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.FlowTagLayout;
import com.syvevan.widget.RoundImageView;

public class GoodsSelectorDialog_ViewBinding implements Unbinder {
  private GoodsSelectorDialog target;

  /**
   * Held only so that unbind can remove the listener attached to it.
   */
  private View viewCartSub;

  private View viewCartAdd;

  private View viewBottomBtn;

  @UiThread
  public GoodsSelectorDialog_ViewBinding(final GoodsSelectorDialog target, View source) {
    this.target = target;

    View view;
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout, "field 'mTagLayout'", FlowTagLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_goods_image, "field 'mImageView'", RoundImageView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'mPrice'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mName'", TextView.class);
    target.mGoodsAmount = Utils.findRequiredViewAsType(source, R.id.tv_cart_amount, "field 'mGoodsAmount'", TextView.class);
    // The minus view is both the mCartSub field and a click source, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.iv_cart_sub, "field 'mCartSub' and method 'subAmount'");
    target.mCartSub = Utils.castView(view, R.id.iv_cart_sub, "field 'mCartSub'", ImageView.class);
    viewCartSub = view;
    // ButterKnife's debouncing listener filters rapid repeat taps before they reach subAmount.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.subAmount();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cart_add, "field 'mCartAdd' and method 'addAmount'");
    target.mCartAdd = Utils.castView(view, R.id.iv_cart_add, "field 'mCartAdd'", ImageView.class);
    viewCartAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAmount();
      }
    });
    target.mSure = Utils.findRequiredViewAsType(source, R.id.tv_bottom_btn, "field 'mSure'", TextView.class);
    // The bottom button is clicked through its container rl_bottom_btn, while its label lives in
    // tv_bottom_btn. The two are looked up separately, and the container is not stored on the
    // dialog.
    view = Utils.findRequiredView(source, R.id.rl_bottom_btn, "method 'sure'");
    viewBottomBtn = view;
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
    GoodsSelectorDialog target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagLayout = null;
    target.mImageView = null;
    target.mPrice = null;
    target.mName = null;
    target.mGoodsAmount = null;
    target.mCartSub = null;
    target.mCartAdd = null;
    target.mSure = null;

    // Removing the listeners drops their references to the dialog.
    viewCartSub.setOnClickListener(null);
    viewCartSub = null;
    viewCartAdd.setOnClickListener(null);
    viewCartAdd = null;
    viewBottomBtn.setOnClickListener(null);
    viewBottomBtn = null;
  }
}
