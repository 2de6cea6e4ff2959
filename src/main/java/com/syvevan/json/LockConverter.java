/*
 * Converts a Lock to and from JSON with a new Gson per call. A null or empty string reads as null
 * and a null Lock writes as "", so null survives a round trip.
 */
package com.syvevan.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvevan.entity.Lock;

public class LockConverter {

    public Lock fromJson(String json) {
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, Lock.class);
        } else {
            return null;
        }
    }

    public String toJson(Lock lock) {
        Gson gson = new Gson();
        if (lock != null) {
            return gson.toJson(lock);
        } else {
            return "";
        }
    }
}
