/*
 * Shows a user's orders as a list flattened into sections: a header row with the order number and
 * status, goods rows with picture, name, spec, price and quantity, and a footer row with the item
 * count and the amount paid. Header and footer entries come from the section base class by their
 * tag; untagged entries are goods rows bound in convert. Prices go through
 * FormatUtils.formatPrice.
 */
package com.syvevan.mvp.mall.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvevan.R;
import com.syvevan.entity.MyOrder;
import com.syvevan.utils.FormatUtils;

import java.util.List;

public class MyOrderAdapter extends MultiSectionQuickAdapter<MyOrder, BaseViewHolder> {
    /**
     * The list is raw, but the adapter reads every entry as a MyOrder.
     */
    public MyOrderAdapter(List data) {
        super(R.layout.item_order_group_list, R.layout.item_order_group_header, R.layout.item_order_group_footer, data);
    }

    @Override
    protected void bindHeader(BaseViewHolder holder, MyOrder item) {
        bindStatus(holder, item);
    }

    @Override
    protected void bindFooter(BaseViewHolder holder, MyOrder item) {
        bindSummary(holder, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrder item) {
        bindGoods(helper, item);
    }

    protected void bindStatus(BaseViewHolder holder, MyOrder order) {
        holder.setText(R.id.tv_order_sn, order.getOrderSn());
        // Unpaid, cancelled and unknown statuses are drawn grey; paid, shipped, refunded and
        // finished ones blue. Any status not listed falls to the default label.
        switch (order.getStatus()) {
            case "NOT_PAY":
                holder.setText(R.id.tv_order_status, "未付款").setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.text_color_grey));
                break;
            case "PAID":
                holder.setText(R.id.tv_order_status, "已付款").setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.text_color_blue));
                break;
            case "CONSIGN":
                holder.setText(R.id.tv_order_status, "已发货").setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.text_color_blue));
                break;
            case "REFUNDED":
                holder.setText(R.id.tv_order_status, "已退款").setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.text_color_blue));
                break;
            case "CLOSED":
                holder.setText(R.id.tv_order_status, "订单已取消").setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.text_color_grey));
                break;
            case "FINISHED":
                holder.setText(R.id.tv_order_status, "交易成功").setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.text_color_blue));

                break;
            default:
                holder.setText(R.id.tv_order_status, "状态未知，请咨询人工").setTextColor(R.id.tv_order_status, mContext.getResources().getColor(R.color.text_color_grey));
                break;
        }
    }

    protected void bindSummary(BaseViewHolder holder, MyOrder order) {
        // The count sits between two fixed characters, so a goods count of 3 shows as 共3件.
        holder.setText(R.id.tv_order_count, "共" + order.getGoodsCount() + "件").setText(R.id.tv_goods_payment, FormatUtils.formatPrice(order.getPayment()));
    }

    protected void bindGoods(BaseViewHolder holder, MyOrder order) {
        ImageView imageView = holder.getView(R.id.iv_goods_image);
        // Only goods rows reach this method, and they are the ones that carry a goods entry;
        // header and footer entries built from a tag have goods set to null.
        Glide.with(mContext).load(order.goods.getThumbnail()).into(imageView);
        holder.setText(R.id.tv_goods_name, order.goods.getGoodsName())
                .setText(R.id.tv_goods_spec, order.goods.getSpecName())
                .setText(R.id.tv_goods_price, FormatUtils.formatPrice(order.goods.getSpecPrice()))
                .setText(R.id.tv_goods_quantity, "x" + order.goods.getQuantity());
    }
}
