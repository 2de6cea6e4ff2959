/*
 * Read-only result whose data pairs an aesKey string with a roomId string, next to the usual code
 * and message.
 */
package com.brarolia.library.http.model;

/**
 * The SDK server's envelope {code, msg, data}; code 0 is success.
 */
public class GetCardReaderPublicKeyResponse {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Neither string is checked, so an empty or null aesKey reaches callers unchanged.
     */
    public static class DataBean {
        private String aesKey;
        private String roomId;

        public String getAesKey() {
            return aesKey;
        }

        public String getRoomId() {
            return roomId;
        }
    }
}
