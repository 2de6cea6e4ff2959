/*
 * Binds ConfirmOrderFragment's eight view fields and two click handlers to an inflated layout, and
 * later releases them. The constructor resolves each required view by id from source and stores it
 * in the fragment. It then attaches debouncing listeners: the address row calls selectAddress, and
 * the confirm button calls submitOrder. unbind nulls the fragment's fields and detaches both
 * listeners, and target being null marks a binding that is already cleared.
 */
package com.syvevan.mvp.mall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

public class ConfirmOrderFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null so a second call can be detected.
     */
    private ConfirmOrderFragment target;

    /**
     * The address row, kept so unbind can remove its click listener.
     */
    private View orderAddressView;

    /**
     * The confirm button, kept for the same reason as the address row.
     */
    private View confirmOrderView;

    @UiThread
    public ConfirmOrderFragment_ViewBinding(final ConfirmOrderFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, and the message
        // names the field in quotes.
        target.mNoneDefault = Utils.findRequiredViewAsType(source, R.id.tv_none_default, "field 'mNoneDefault'", TextView.class);
        target.mConsigneeName = Utils.findRequiredViewAsType(source, R.id.tv_consignee_name, "field 'mConsigneeName'", TextView.class);
        target.mConsigneePhone = Utils.findRequiredViewAsType(source, R.id.tv_consignee_phone, "field 'mConsigneePhone'", TextView.class);
        target.mConsigneeAddress = Utils.findRequiredViewAsType(source, R.id.tv_consignee_address, "field 'mConsigneeAddress'", TextView.class);
        target.mGoodsLayout = Utils.findRequiredViewAsType(source, R.id.ll_goods_layout, "field 'mGoodsLayout'", LinearLayout.class);
        target.mGoodsQuantity = Utils.findRequiredViewAsType(source, R.id.tv_goods_quantity, "field 'mGoodsQuantity'", TextView.class);
        target.mPriceView = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'mPriceView'", TextView.class);
        target.mTotalPriceView = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTotalPriceView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_order_address, "method 'selectAddress'");
        orderAddressView = view;
        // Debouncing filters rapid repeat taps, so one quick double tap does not start
        // AddressChooseActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectAddress();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm_order, "method 'submitOrder'");
        confirmOrderView = view;
        // The same filtering here keeps a double tap from opening two confirmation dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submitOrder();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmOrderFragment target = this.target;
        // Calling unbind twice fails fast instead of touching fields that are already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mNoneDefault = null;
        target.mConsigneeName = null;
        target.mConsigneePhone = null;
        target.mConsigneeAddress = null;
        target.mGoodsLayout = null;
        target.mGoodsQuantity = null;
        target.mPriceView = null;
        target.mTotalPriceView = null;

        // Clearing both listeners drops the views' references to the fragment held by the
        // anonymous callbacks.
        orderAddressView.setOnClickListener(null);
        orderAddressView = null;
        confirmOrderView.setOnClickListener(null);
        confirmOrderView = null;
    }
}
