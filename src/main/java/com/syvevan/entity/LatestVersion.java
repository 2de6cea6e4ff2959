/*
 * Holds the newest app version from the update check: the version string, the release text, the
 * download URL, and three policy strings that callers compare to choose how and how often to offer
 * the update.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The newest app version and how to offer it, from /1.0/check-update.
 */
public class LatestVersion {

    private String version;
    private String content;
    private String url;
    /**
     * The policy, action and remind frequency are kept as raw server strings; nothing here checks
     * their values.
     */
    @SerializedName("update_policy")
    private String updatePolicy;
    @SerializedName("update_action")
    private String updateAction;
    @SerializedName("remind_frequency")
    private String remindFrequency;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdatePolicy() {
        return updatePolicy;
    }

    public String getUpdateAction() {
        return updateAction;
    }

    public String getRemindFrequency() {
        return remindFrequency;
    }
}
