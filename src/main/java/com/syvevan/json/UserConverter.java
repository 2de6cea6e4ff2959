/*
 * Converts a User to and from JSON with a new Gson per call. A null or empty string reads as null
 * and a null User writes as "", so null survives a round trip.
 */
package com.syvevan.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvevan.entity.User;

public class UserConverter {

    public User fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, User.class);
        } else {
            return null;
        }
    }

    public String toJson(User user) {
        if (user != null) {
            Gson gson = new Gson();
            return gson.toJson(user);
        } else {
            return "";
        }
    }
}
