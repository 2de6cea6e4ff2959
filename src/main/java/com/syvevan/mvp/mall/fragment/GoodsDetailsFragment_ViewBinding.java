/*
 * Connects GoodsDetailsFragment to its layout. The constructor looks up each view by id in the
 * given root, stores it in the matching fragment field, and attaches click listeners that call the
 * fragment's four handlers. unbind reverses this by nulling those fields and removing the
 * listeners, and each binding can be unbound only once.
 */
package com.syvevan.mvp.mall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvevan.R;

/**
 * Implements ButterKnife's Unbinder, so the fragment can release all of its views through a single
 * call.
 */
public class GoodsDetailsFragment_ViewBinding implements Unbinder {
    private GoodsDetailsFragment target;

    /**
     * These four views are held only so that unbind can remove the listeners attached to them.
     */
    private View specView;
    private View addCartView;
    private View buyView;
    private View customerServiceView;

    @UiThread
    public GoodsDetailsFragment_ViewBinding(final GoodsDetailsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, with the given description, when an id is missing from
        // the layout or the view has another type. A layout mismatch therefore fails here rather
        // than later as a null field.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.tv_images_indicator, "field 'mIndicator'", TextView.class);
        target.mGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mGoodsName'", TextView.class);
        target.mGoodsBrief = Utils.findRequiredViewAsType(source, R.id.tv_goods_brief, "field 'mGoodsBrief'", TextView.class);
        target.mGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'mGoodsPrice'", TextView.class);
        target.mSpecTitle = Utils.findRequiredViewAsType(source, R.id.tv_goods_spec_title, "field 'mSpecTitle'", TextView.class);
        target.mGoodsSpec = Utils.findRequiredViewAsType(source, R.id.tv_goods_spec, "field 'mGoodsSpec'", TextView.class);
        target.mGoodsDetails = Utils.findRequiredViewAsType(source, R.id.ll_goods_details, "field 'mGoodsDetails'", LinearLayout.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
        target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.iv_empty_image, "field 'mEmptyImage'", ImageView.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mEmptyText'", TextView.class);
        target.mEmptyButton = Utils.findRequiredViewAsType(source, R.id.tv_empty_button, "field 'mEmptyButton'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ll_goods_spec, "method 'selectGoodsSpec'");
        specView = view;
        // DebouncingOnClickListener ignores a click that comes before the previous click has
        // finished processing, so a quick double tap calls selectGoodsSpec only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectGoodsSpec();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_add_cart, "method 'addGoodsInCart'");
        addCartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addGoodsInCart();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_buy, "method 'buyNow'");
        buyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buyNow();
            }
        });
        // The customer service view is bound like the others even though its handler has an empty
        // body.
        view = Utils.findRequiredView(source, R.id.rl_customer_service, "method 'customerService'");
        customerServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.customerService();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read and cleared first, so a second unbind fails with
        // IllegalStateException instead of clearing the fields again.
        GoodsDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mIndicator = null;
        target.mGoodsName = null;
        target.mGoodsBrief = null;
        target.mGoodsPrice = null;
        target.mSpecTitle = null;
        target.mGoodsSpec = null;
        target.mGoodsDetails = null;
        target.mEmptyLayout = null;
        target.mEmptyImage = null;
        target.mEmptyText = null;
        target.mEmptyButton = null;

        // Removing the listeners drops each view's reference to an anonymous listener, which in
        // turn holds the fragment.
        specView.setOnClickListener(null);
        specView = null;
        addCartView.setOnClickListener(null);
        addCartView = null;
        buyView.setOnClickListener(null);
        buyView = null;
        customerServiceView.setOnClickListener(null);
        customerServiceView = null;
    }
}
