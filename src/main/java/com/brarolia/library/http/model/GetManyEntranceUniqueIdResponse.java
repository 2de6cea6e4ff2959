/*
 * Read-only result whose data is a list of objects, each holding one entranceUniqueId string.
 */
package com.brarolia.library.http.model;

import java.util.List;

/**
 * The SDK server's envelope {code, msg, data}; code 0 is success.
 */
public class GetManyEntranceUniqueIdResponse {

    private int code;
    private String msg;
    /**
     * Unlike the single-object replies, data is a List; it is null when unset and may be empty, so
     * check both before indexing.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String entranceUniqueId;

        public String getEntranceUniqueId() {
            return entranceUniqueId;
        }
    }
}
