/*
 * Converts a list of PackageKey to and from a JSON array with Gson. A null or empty string reads
 * as null and a null list writes as "".
 */
package com.syvevan.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevan.entity.PackageKey;

import java.util.List;

public class PackageKeyListConverter {

    public List<PackageKey> fromJson(String json) {
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the element type, so Gson builds PackageKey objects rather than
            // generic maps.
            return gson.fromJson(json, new TypeToken<List<PackageKey>>() {}.getType());
        }else{
            return null;
        }
    }

    public String toJson(List<PackageKey> packageKeys) {
        Gson gson = new Gson();
        if(packageKeys != null){
            return gson.toJson(packageKeys);
        }else{
            return "";
        }
    }
}
