/*
 * Converts a Role to and from JSON with a new Gson per call. A null or empty string reads as null
 * and a null Role writes as "", so null survives a round trip.
 */
package com.syvevan.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvevan.entity.Role;

public class RoleConverter {

    public Role fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, Role.class);
        } else {
            return null;
        }
    }

    public String toJson(Role role) {
        if (role != null) {
            Gson gson = new Gson();
            return gson.toJson(role);
        } else {
            return "";
        }
    }
}
