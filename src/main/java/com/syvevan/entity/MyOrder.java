package com.syvevan.entity;

import com.syvevan.mvp.mall.adapter.SectionEntity;

/**
 * One row of the order list: a header (order number and status), one goods of the order, or a
 * footer (goods count and payment).
 */
public class MyOrder extends SectionEntity<OrderGoods> {

    private String orderId;
    private String orderSn;
    private String status;
    private int goodsCount;
    private float payment;

    public MyOrder(String tag, String orderSn, String status) {
        super(tag);
        this.orderSn = orderSn;
        this.status = status;
    }

    public MyOrder(String orderId, OrderGoods goods) {
        super(goods);
        this.orderId = orderId;
    }

    public MyOrder(String tag, int goodsCount, float payment) {
        super(tag);
        this.goodsCount = goodsCount;
        this.payment = payment;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getStatus() {
        return status;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public float getPayment() {
        return payment;
    }
}
