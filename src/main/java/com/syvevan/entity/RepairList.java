/*
 * Maps one page of repair requests from JSON. hasMore carries the server's flag for whether
 * another page follows, and records is null if its key is missing.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's repair requests.
 */
public class RepairList {

    private List<Repair> records;
    @SerializedName("has_more")
    private boolean hasMore;

    public List<Repair> getRecords() {
        return records;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
