/*
 * Maps a notification from server JSON into nested plain objects: Notification holds a Rich, whose
 * V1 holds the request data, the sender and a KeyInfo. KeyInfo carries the key's name and its
 * validity strings. Gson fills the fields by reflection and uses @SerializedName for snake_case
 * keys.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A notification; rich.v1 carries a key share request and its state.
 */
public class Notification {

    private String id;
    private Rich rich;

    public String getId() {
        return id;
    }

    public Rich getRich() {
        return rich;
    }

    public static class Rich {

        /**
         * Null when the JSON has no v1 object, so a call chain through getRich().getV1() has to
         * check each level.
         */
        private V1 v1;

        public V1 getV1() {
            return v1;
        }
    }

    public static class V1 {

        @SerializedName("request_id")
        private String requestId;
        private int status;
        private String note;
        private User sender;
        private KeyInfo key;

        public String getRequestId() {
            return requestId;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter in these nested classes, so status can be changed in memory after
         * parsing; the change stays local to this object.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getNote() {
            return note;
        }

        public User getSender() {
            return sender;
        }

        public KeyInfo getKey() {
            return key;
        }
    }

    public static class KeyInfo {

        private String name;
        @SerializedName("valid_begin")
        private String validBegin;
        @SerializedName("valid_end")
        private String validEnd;

        public String getName() {
            return name;
        }

        public String getValidBegin() {
            return validBegin;
        }

        public String getValidEnd() {
            return validEnd;
        }
    }
}
