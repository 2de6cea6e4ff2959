/*
 * Maps one key share record from JSON through Gson, with @SerializedName binding snake_case keys.
 * It is read-only with no Parcelable support and keeps all dates as the server's strings.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A key shared by QR code, waiting to be claimed.
 */
public class ShareRecord {

    private String id;
    @SerializedName("key_name")
    private String keyName;
    @SerializedName("key_valid_begin")
    private String keyValidBegin;
    /**
     * keyValidBegin and keyValidEnd bound the key's validity. validEnd below comes from a separate
     * JSON key, and nothing here relates the two.
     */
    @SerializedName("key_valid_end")
    private String keyValidEnd;
    @SerializedName("lock_type")
    private int lockType;
    private String note;
    private Role role;
    private User user;
    @SerializedName("valid_end")
    private String validEnd;
    @SerializedName("auto_send")
    private boolean autoSend;

    public String getId() {
        return id;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getKeyValidBegin() {
        return keyValidBegin;
    }

    public String getKeyValidEnd() {
        return keyValidEnd;
    }

    public int getLockType() {
        return lockType;
    }

    public String getNote() {
        return note;
    }

    public Role getRole() {
        return role;
    }

    public User getUser() {
        return user;
    }

    public String getValidEnd() {
        return validEnd;
    }

    public boolean isAutoSend() {
        return autoSend;
    }
}
