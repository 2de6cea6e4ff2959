/*
 * Wraps a single nested V1 object of display values, all strings: a background image, a background
 * color and mask color, a logo image, a mask image and a separator alpha. Gson maps these from
 * snake_case JSON keys. Both classes are Parcelable. Skin writes V1 as a nested parcelable, and V1
 * writes its six strings in a fixed order that V1(Parcel) reads back. getShadowColor derives an
 * extra color string from the background color.
 */
package com.syvevan.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Skin implements Parcelable {

    private V1 v1;

    public V1 getV1() {
        return v1;
    }

    public void setV1(V1 v1) {
        this.v1 = v1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the object's class name with its data so readParcelable can find
        // V1's CREATOR. A null v1 is written as null and read back as null.
        dest.writeParcelable(this.v1, flags);
    }

    public Skin() {
    }

    protected Skin(Parcel in) {
        // The class loader passed here is V1's, so the nested class can be resolved when the
        // parcel is read.
        this.v1 = in.readParcelable(V1.class.getClassLoader());
    }

    public static final Creator<Skin> CREATOR = new Creator<Skin>() {
        @Override
        public Skin createFromParcel(Parcel source) {
            return new Skin(source);
        }

        @Override
        public Skin[] newArray(int size) {
            return new Skin[size];
        }
    };

    /**
     * Declared static, so Gson and its CREATOR can build it without an enclosing Skin instance.
     */
    public static class V1 implements Parcelable {

        @SerializedName("bk_image")
        private String bkImage;
        @SerializedName("bk_color")
        private String bkColor;
        @SerializedName("bk_mask_color")
        private String bkMaskColor;
        @SerializedName("logo_image")
        private String logoImage;
        @SerializedName("mask_image")
        private String maskImage;
        @SerializedName("separator_alpha")
        private String separatorAlpha;

        public String getBkImage() {
            return bkImage;
        }

        public void setBkImage(String bkImage) {
            this.bkImage = bkImage;
        }

        public String getBkColor() {
            return bkColor;
        }

        public void setBkColor(String bkColor) {
            this.bkColor = bkColor;
        }

        public String getBkMaskColor() {
            return bkMaskColor;
        }

        public void setBkMaskColor(String bkMaskColor) {
            this.bkMaskColor = bkMaskColor;
        }

        public String getLogoImage() {
            return logoImage;
        }

        public void setLogoImage(String logoImage) {
            this.logoImage = logoImage;
        }

        public String getMaskImage() {
            return maskImage;
        }

        public void setMaskImage(String maskImage) {
            this.maskImage = maskImage;
        }

        public String getSeparatorAlpha() {
            return separatorAlpha;
        }

        public void setSeparatorAlpha(String separatorAlpha) {
            this.separatorAlpha = separatorAlpha;
        }

        /**
         * Builds the result by dropping the first character of bkColor and putting "#4d" in front,
         * so "#112233" becomes "#4d112233". A null or empty bkColor gives "". The first character
         * is dropped whatever it is, so "112233" would become "#4d12233".
         */
        public String getShadowColor() {
            if (TextUtils.isEmpty(this.bkColor)) {
                return "";
            }
            return "#4d" + this.bkColor.substring(1);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The six strings go out in this order, and V1(Parcel) must read them in the same
            // order, since nothing in the parcel labels them.
            dest.writeString(this.bkImage);
            dest.writeString(this.bkColor);
            dest.writeString(this.bkMaskColor);
            dest.writeString(this.logoImage);
            dest.writeString(this.maskImage);
            dest.writeString(this.separatorAlpha);
        }

        public V1() {
        }

        protected V1(Parcel in) {
            this.bkImage = in.readString();
            this.bkColor = in.readString();
            this.bkMaskColor = in.readString();
            this.logoImage = in.readString();
            this.maskImage = in.readString();
            this.separatorAlpha = in.readString();
        }

        public static final Creator<V1> CREATOR = new Creator<V1>() {
            @Override
            public V1 createFromParcel(Parcel source) {
                return new V1(source);
            }

            @Override
            public V1[] newArray(int size) {
                return new V1[size];
            }
        };
    }
}
