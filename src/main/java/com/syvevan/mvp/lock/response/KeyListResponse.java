/*
 * Gson model of a key list reply: a list under "ic_keys" whose items carry an id, type, name,
 * creation time and an owner object with a name.
 */
package com.syvevan.mvp.lock.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KeyListResponse {
    @SerializedName("ic_keys")
    private List<KeyItem> keys;

    /**
     * Returns null when "ic_keys" is absent, because Gson leaves missing fields at their Java
     * defaults.
     */
    public List<KeyItem> getKeys() {
        return keys;
    }

    /**
     * When a key is missing from the JSON, id and type read 0, and name, createdAt and owner read
     * null.
     */
    public static class KeyItem {
        // JSON keys are the short field names the app is built with
        @SerializedName("a")
        private int id;
        @SerializedName("b")
        private int type;
        @SerializedName("c")
        private String name;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("d")
        private KeyOwner owner;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public KeyOwner getOwner() {
            return owner;
        }

        public static class KeyOwner {
            @SerializedName("a")
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
