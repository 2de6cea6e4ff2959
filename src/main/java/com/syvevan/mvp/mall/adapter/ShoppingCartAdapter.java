/*
 * Binds each cart line to one row with name, spec, formatted price, quantity and thumbnail. Clicks
 * on the minus button, the plus button and the select box all go to the adapter's item-child click
 * listener, where the quantity and selection changes are handled.
 */
package com.syvevan.mvp.mall.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.OrderGoods;
import com.syvevan.utils.FormatUtils;

import java.util.List;

public class ShoppingCartAdapter extends BaseQuickAdapter<OrderGoods, BaseViewHolder> {

    public ShoppingCartAdapter(@Nullable List<OrderGoods> data) {
        super(R.layout.item_goods_shopping_cart, data);
    }



    @Override
    protected void convert(BaseViewHolder helper, OrderGoods item) {
        bindCartItem(helper, item);
    }

    protected void bindCartItem(BaseViewHolder holder, OrderGoods goods) {
        holder.setText(R.id.tv_goods_name, goods.getGoodsName())
                .setText(R.id.tv_goods_spec, goods.getSpecName())
                .setText(R.id.tv_goods_price, FormatUtils.formatPrice(goods.getSpecPrice()))
                .setText(R.id.tv_goods_quantity, String.valueOf(goods.getQuantity()))
                .addOnClickListener(R.id.iv_cart_sub)
                .addOnClickListener(R.id.iv_cart_add)
                .addOnClickListener(R.id.cb_goods_checked);
        ImageView imageView = holder.getView(R.id.iv_goods_image);
        Glide.with(mContext).load(goods.getThumbnail()).into(imageView);
        // The minus button is disabled at a quantity of 1 or less, so it can't be pressed once a
        // single unit is left.
        if (goods.getQuantity() > 1) {
            holder.getView(R.id.iv_cart_sub).setEnabled(true);
        } else {
            holder.getView(R.id.iv_cart_sub).setEnabled(false);
        }
        // Check state is set on every bind in both directions, because a reused row keeps the
        // state of the item it last showed.
        if (goods.isSelected()) {
            holder.setChecked(R.id.cb_goods_checked, true);
        } else {
            holder.setChecked(R.id.cb_goods_checked, false);
        }
    }
}
