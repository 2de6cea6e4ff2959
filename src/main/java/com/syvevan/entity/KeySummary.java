package com.syvevan.entity;

/**
 * Id and version of one key, from /1.0/keys/summary.
 */
public class KeySummary {

    private String id;
    private int version;

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }
}
