/*
 * Wraps the tag list Gson reads from the complaint_tags key; the list stays null when that key is
 * absent.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComplaintTags {
    @SerializedName("complaint_tags")
    private List<Tag> complaintTags;

    public List<Tag> getComplaintTags() {
        return complaintTags;
    }

    public void setComplaintTags(List<Tag> complaintTags) {
        this.complaintTags = complaintTags;
    }
}
