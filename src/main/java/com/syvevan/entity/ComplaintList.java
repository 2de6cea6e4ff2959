/*
 * Holds one page of complaints together with the server's has_more flag, which tells a pager
 * whether another page exists.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's complaints.
 */
public class ComplaintList {

    private List<Complaint> records;
    @SerializedName("has_more")
    private boolean hasMore;

    public List<Complaint> getRecords() {
        return records;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
