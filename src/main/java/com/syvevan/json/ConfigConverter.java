/*
 * Converts a Config to and from JSON with a new Gson per call. A null or empty string reads as
 * null and a null Config writes as "", so null survives a round trip.
 */
package com.syvevan.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvevan.entity.Config;

public class ConfigConverter {

    public Config fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, Config.class);
        } else {
            return null;
        }
    }

    public String toJson(Config config) {
        if (config != null) {
            Gson gson = new Gson();
            return gson.toJson(config);
        } else {
            return "";
        }
    }
}
