/*
 * Holds one spec of goods with its quantity, prices and selection flag, mapped from JSON by Gson.
 * Its setters let the cart edit it in place. The class has no no-argument constructor, so Gson
 * allocates instances without running either constructor and sets only the fields present in the
 * JSON.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One spec of goods in the shopping cart (table GOODS through OrderGoodsDao) or in an order.
 * Serializable because lists of it travel as Intent extras.
 */
public class OrderGoods implements Serializable {

    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("spec_id")
    private String specId;
    @SerializedName("spec_name")
    private String specName;
    private String thumbnail;
    private int quantity;
    @SerializedName("spec_price")
    private float specPrice;
    @SerializedName("total_price")
    private float totalPrice;
    @SerializedName("is_selected")
    private boolean isSelected;

    /**
     * Sets only goodsId; every other field stays null, 0 or false until a setter fills it.
     */
    public OrderGoods(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Takes every field in declaration order. totalPrice is stored as given and is not checked
     * against quantity times specPrice: quantity 3 and specPrice 2.5 with totalPrice 10 keeps 10.
     */
    public OrderGoods(String goodsId, String goodsName, String specId, String specName, String thumbnail,
            int quantity, float specPrice, float totalPrice, boolean isSelected) {
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.specId = specId;
        this.specName = specName;
        this.thumbnail = thumbnail;
        this.quantity = quantity;
        this.specPrice = specPrice;
        this.totalPrice = totalPrice;
        this.isSelected = isSelected;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getSpecPrice() {
        return specPrice;
    }

    public void setSpecPrice(float specPrice) {
        this.specPrice = specPrice;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    /**
     * totalPrice is independent state. Changing quantity or specPrice does not update it, so it
     * has to be set on its own.
     */
    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    /** The DAO's name for the selected flag. */
    public boolean getIsSelected() {
        return isSelected;
    }

    /**
     * isSelected and getIsSelected return the same field, so either accessor sees a change made by
     * setSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
