/*
 * Maps a corp's property phone book from JSON: a description plus a list of PhoneNumbers entries,
 * each with a name, note and phone string. Gson fills all fields by reflection, and the list is
 * null if its key is absent.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The property's phone book of a corp.
 */
public class PropertyPhone {

    @SerializedName("corp_desc")
    private String corpDesc;
    @SerializedName("phone_numbers")
    private List<PhoneNumbers> phoneNumbers;

    public String getCorpDesc() {
        return corpDesc;
    }

    public List<PhoneNumbers> getPhoneNumbers() {
        return phoneNumbers;
    }

    public static class PhoneNumbers {

        private String name;
        private String note;
        private String phone;

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public String getPhone() {
            return phone;
        }
    }
}
