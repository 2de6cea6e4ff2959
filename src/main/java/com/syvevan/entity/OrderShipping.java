/*
 * Maps the shipping block of an order from JSON. Gson sets the six address strings directly, and
 * any key missing from the response leaves its field null; nothing here joins them into one line.
 */
package com.syvevan.entity;

/**
 * Where an order is shipped.
 */
public class OrderShipping {

    private String receiver;
    private String cellphone;
    private String province;
    private String city;
    private String district;
    private String address;

    public String getReceiver() {
        return receiver;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
