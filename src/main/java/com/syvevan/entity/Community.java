/*
 * Gson target for a community payload: a data version number plus the carousel item and node
 * lists. When a key is missing from the JSON, the matching list stays null and the version stays
 * 0, so callers should check before iterating.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Community {

    @SerializedName("data_version")
    private int dataVersion;
    private ArrayList<CarouselItem> carousel;
    private ArrayList<Node> nodes;

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public ArrayList<CarouselItem> getCarousel() {
        return carousel;
    }

    public void setCarousel(ArrayList<CarouselItem> carousel) {
        this.carousel = carousel;
    }

    public ArrayList<Node> getNodes() {
        return nodes;
    }

    public void setNodes(ArrayList<Node> nodes) {
        this.nodes = nodes;
    }
}
