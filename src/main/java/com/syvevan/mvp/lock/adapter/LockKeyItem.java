/*
 * Pairs a row view type with an arbitrary payload, so a multi-type list adapter can pick the
 * layout from getItemType and read the row's content from getData.
 */
package com.syvevan.mvp.lock.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LockKeyItem implements MultiItemEntity {
    private int itemType;
    private Object data;

    public LockKeyItem(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }
}
