/*
 * Converts a Core to and from JSON with a new Gson per call. A null or empty string reads as null
 * and a null Core writes as "", so null survives a round trip.
 */
package com.syvevan.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvevan.entity.Core;

public class CoreConverter {

    public Core fromJson(String json) {
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, Core.class);
        } else {
            return null;
        }
    }

    public String toJson(Core core) {
        Gson gson = new Gson();
        if (core != null) {
            return gson.toJson(core);
        } else {
            return "";
        }
    }
}
