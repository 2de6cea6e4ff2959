package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;
import com.syvevan.widget.addselector.AddressItem;

/**
 * A province, city or district of the address picker, from /1.0/cities.
 */
public class City implements AddressItem {

    private int id;
    @SerializedName("name")
    private String cityName;

    public int getId() {
        return id;
    }

    @Override
    public String getCityName() {
        return cityName;
    }
}
