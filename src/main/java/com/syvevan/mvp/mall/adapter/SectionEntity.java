/*
 * Holds a list entry that is either a section marker, with a tag and no goods, or a goods row,
 * with goods and no tag.
 */
package com.syvevan.mvp.mall.adapter;

import java.io.Serializable;

public abstract class SectionEntity<T> implements Serializable {
    public T goods;
    public String tag;

    public SectionEntity(String tag) {
        this.tag = tag;
        this.goods = null;
    }

    public SectionEntity(T entity) {
        this.goods = entity;
        this.tag = null;
    }
}
