/*
 * A read-only record filled by Gson. unlock_type maps to unlockType, and time stays the raw string
 * the server sent.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One unlock of a lock or key.
 */
public class UnlockRecord {

    private String time;
    @SerializedName("unlock_type")
    private String unlockType;
    private User user;

    public String getTime() {
        return time;
    }

    public String getUnlockType() {
        return unlockType;
    }

    public User getUser() {
        return user;
    }
}
