package com.syvevan.entity;

/**
 * A tag to pick: a repair or complaint category, or a goods spec shown as a tag.
 */
public class Tag {

    private String name;

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
