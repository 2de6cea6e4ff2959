/*
 * Maps one mall order from server JSON via Gson, with @SerializedName binding snake_case keys to
 * camelCase fields. The goods list and the shipping address arrive as nested objects.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A mall order with its goods and shipping address.
 */
public class Order {

    private String id;
    @SerializedName("order_sn")
    private String orderSn;
    private String status;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Null when the response has no goods key. goodsCount is a separate server value and is not
     * derived from this list's size.
     */
    private List<OrderGoods> goods;
    @SerializedName("goods_count")
    private int goodsCount;
    /**
     * orderPrice and payment are separate server fields held as float; nothing here computes one
     * from the other.
     */
    @SerializedName("order_price")
    private float orderPrice;
    private float payment;
    @SerializedName("payment_method")
    private int paymentMethod;
    private OrderShipping shipping;
    @SerializedName("delivery_name")
    private String deliveryName;
    @SerializedName("delivery_code")
    private String deliveryCode;

    public String getId() {
        return id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<OrderGoods> getGoods() {
        return goods;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public float getOrderPrice() {
        return orderPrice;
    }

    public float getPayment() {
        return payment;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public OrderShipping getShipping() {
        return shipping;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }
}
