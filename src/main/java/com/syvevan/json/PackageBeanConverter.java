/*
 * Converts a PackageBean to and from JSON with a new Gson per call. A null or empty string reads
 * as null and a null PackageBean writes as "", so null survives a round trip.
 */
package com.syvevan.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvevan.entity.PackageBean;

public class PackageBeanConverter {

    public PackageBean fromJson(String json) {
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(json)){
            return gson.fromJson(json, PackageBean.class);
        }else{
            return null;
        }
    }

    public String toJson(PackageBean packageBean) {
        Gson gson = new Gson();
        if(packageBean != null) {
            return gson.toJson(packageBean);
        }else{
            return "";
        }
    }
}
