/*
 * Converts Settings to and from JSON with a new Gson per call. A null or empty string reads as
 * null and a null Settings writes as "", so null survives a round trip.
 */
package com.syvevan.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvevan.entity.Settings;

public class SettingsConverter {

    public Settings fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, Settings.class);
        } else {
            return null;
        }
    }

    public String toJson(Settings settings) {
        if (settings != null) {
            Gson gson = new Gson();
            return gson.toJson(settings);
        } else {
            return "";
        }
    }
}
