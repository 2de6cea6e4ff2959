/*
 * Converts a Skin to and from JSON with a new Gson per call. A null or empty string reads as null
 * and a null Skin writes as "", so null survives a round trip.
 */
package com.syvevan.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvevan.entity.Skin;

public class SkinConverter {

    public Skin fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, Skin.class);
        } else {
            return null;
        }
    }

    public String toJson(Skin skin) {
        if (skin != null) {
            Gson gson = new Gson();
            return gson.toJson(skin);
        } else {
            return "";
        }
    }
}
