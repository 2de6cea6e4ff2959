/*
 * Holds a lock member's profile, the unlock-notify switch, and the cards stored for the member as
 * nested ICKey entries. Gson fills everything, and nothing here can be changed afterwards.
 */
package com.syvevan.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A member of a lock with the passwords, fingerprints and cards (ic keys) stored for them.
 */
public class FamilyMember {

    private String id;
    private String nickname;
    private String cellphone;
    /**
     * The JSON key unlock_notify maps to this flag; a missing key leaves it false.
     */
    @SerializedName("unlock_notify")
    private boolean unlockNotify;
    @SerializedName("ic_keys")
    private List<ICKey> icKeys;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public boolean isUnlockNotify() {
        return unlockNotify;
    }

    public List<ICKey> getIcKeys() {
        return icKeys;
    }

    /**
     * One stored credential with a numeric type and code and a free-text remark.
     */
    public static class ICKey {

        private String id;
        private int type;
        private int code;
        private String remark;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getCode() {
            return code;
        }

        public String getRemark() {
            return remark;
        }
    }
}
