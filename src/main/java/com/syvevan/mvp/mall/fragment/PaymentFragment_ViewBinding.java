/*
 * Binds PaymentFragment's amount text and radio group and connects three clickable rows to
 * selectWxpay, selectAlipay and pay. Each view that gets a listener is stored, so unbind can clear
 * exactly the listeners it set. unbind nulls the fields, removes all three listeners and throws if
 * run a second time.
 */
package com.syvevan.mvp.mall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;
import com.syvevan.widget.MultiRadioGroup;

public class PaymentFragment_ViewBinding implements Unbinder {
  private PaymentFragment target;

  private View viewSelectWxpay;

  private View viewSelectAlipay;

  private View viewPay;

  @UiThread
  public PaymentFragment_ViewBinding(final PaymentFragment target, View source) {
    this.target = target;

    View view;
    // Both views are required; a missing id or a view of another type stops binding with an error
    // that names the field.
    target.mPaymentView = Utils.findRequiredViewAsType(source, R.id.tv_goods_payment, "field 'mPaymentView'", TextView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_payment, "field 'mRadioGroup'", MultiRadioGroup.class);
    // The one local view is reused for each click target, so the field assigned right after each
    // lookup is what keeps that view for unbind.
    view = Utils.findRequiredView(source, R.id.rl_wxpay, "method 'selectWxpay'");
    viewSelectWxpay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectWxpay();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_alipay, "method 'selectAlipay'");
    viewSelectAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAlipay();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_bottom_btn, "method 'pay'");
    viewPay = view;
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
    PaymentFragment target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPaymentView = null;
    target.mRadioGroup = null;

    viewSelectWxpay.setOnClickListener(null);
    viewSelectWxpay = null;
    viewSelectAlipay.setOnClickListener(null);
    viewSelectAlipay = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
  }
}
