/*
 * Wraps the tag list Gson reads from the repair_tags key; the list is null when that key is
 * absent.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RepairTags {
    @SerializedName("repair_tags")
    private List<Tag> repairTags;

    public List<Tag> getRepairTags() {
        return repairTags;
    }

    public void setRepairTags(List<Tag> repairTags) {
        this.repairTags = repairTags;
    }
}
