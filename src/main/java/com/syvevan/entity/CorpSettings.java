/*
 * Holds the settings Gson reads for a corp: a nested bulletin and a list of extra services, each
 * known only by its codename.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Settings of a key's corp: its pinned bulletin and additional services.
 */
public class CorpSettings {

    private Bulletin bulletin;
    @SerializedName("additional_services")
    private List<AdditionalServices> additionalServices;

    public Bulletin getBulletin() {
        return bulletin;
    }

    public List<AdditionalServices> getAdditionalServices() {
        return additionalServices;
    }

    /**
     * Carries just a codename; callers compare that string to tell which services are on.
     */
    public static class AdditionalServices {

        private String codename;

        public String getCodename() {
            return codename;
        }
    }
}
