/*
 * Bundles a quantity and a goods spec. position stays zero unless it is assigned after
 * construction.
 */
package com.syvevan.event;

import com.syvevan.entity.Goods;

public class CartItem {
    public int quantity;
    public Goods.GoodsSpec spec;
    public int position;

    public CartItem(int quantity, Goods.GoodsSpec spec) {
        this.quantity = quantity;
        this.spec = spec;
    }
}
