/*
 * Holds one mall goods item: a base price and thumbnail, an image gallery, a list of specs with
 * their own prices and thumbnails, and detail sections. Gson fills the nested static classes from
 * the same JSON, and none of them have setters.
 */
package com.syvevan.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Mall goods with their images, specs and detail sections.
 */
public class Goods {

    private String id;
    private String name;
    private String brief;
    /**
     * Price is a float, so decimal amounts may not be exact in binary.
     */
    private float price;
    private String thumbnail;
    private List<GoodsImage> images;
    private List<GoodsSpec> spec;
    /**
     * Declared as ArrayList, not List, so the getter returns an ArrayList directly to callers that
     * need that type.
     */
    private ArrayList<GoodsDetailItem> detail;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrief() {
        return brief;
    }

    public float getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<GoodsImage> getImages() {
        return images;
    }

    public List<GoodsSpec> getSpec() {
        return spec;
    }

    public ArrayList<GoodsDetailItem> getDetail() {
        return detail;
    }

    public static class GoodsImage {

        private String src;

        public String getSrc() {
            return src;
        }
    }

    public static class GoodsSpec {

        private String id;
        private String name;
        private float price;
        private String thumbnail;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public float getPrice() {
            return price;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }

    /**
     * One detail section: a numeric type plus an optional image that reuses the GoodsImage shape.
     */
    public static class GoodsDetailItem {

        private int type;
        private GoodsImage image;

        public int getType() {
            return type;
        }

        public GoodsImage getImage() {
            return image;
        }
    }
}
