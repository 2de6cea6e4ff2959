/*
 * A read-only holder filled by Gson, with every value kept as a string.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay request parameters from /1.0/mall/pay.
 */
public class WXPayData {

    private String partnerid;
    private String prepayid;
    /**
     * "package" is a Java keyword, so this JSON key is stored in packageValue instead.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    /**
     * The timestamp is kept as a string, exactly as received rather than parsed to a number.
     */
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
