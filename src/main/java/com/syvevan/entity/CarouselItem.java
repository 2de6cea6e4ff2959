package com.syvevan.entity;

/**
 * One community carousel slide; action is "visit:<url>" or "post:<id>".
 */
public class CarouselItem {

    private String image;
    private String text;
    private String action;

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }
}
