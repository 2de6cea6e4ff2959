/*
 * Holds a batch reply made of an integer code, a message and a list of per-lock records, each
 * DataBean carrying a lock's identity, versions, passwords, AES key, room and key details. Callers
 * check isSuccess, which is true only for code 0, before reading getData. The class does no
 * checking of its own, so data may be null or empty whatever the code says.
 */
package com.brarolia.library.http.model;

import java.util.List;

public class BatchDownloadBackupKeyResponse {

    /**
     * Zero is the only value isSuccess treats as success, and any other number, negatives
     * included, reports failure.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setData runs; getData and setData pass the list reference itself with no
     * copy, so edits through either side change this response.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Equivalent to returning code == 0: code 0 gives true, while code 1 or -1 gives false,
     * whatever msg or data hold.
     */
    public boolean isSuccess() {
        if(code == 0){
            return true;
        }else {
            return false;
        }
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * There is one entry per lock in data, and every field starts as null or 0 and changes only
     * through its setter.
     */
    public static class DataBean {

        private String lockMac;
        private String lockName;
        private String userPassword;
        private String adminKeyboardPassword;

        private int userStatus;
        private String protocolVersion;
        private String lockVersion;
        private String aesKey;
        private String roomId;
        private String keyId;
        private String adminPassword;
        private String lockAlias;
        private int keyStatus;
        /**
         * keyStartTime and keyEndTime are ints, so values above 2147483647 cannot be held, and
         * nothing checks that the start comes before the end.
         */
        private int keyStartTime;
        private int keyEndTime;
        /**
         * flag is an int here, as in the flag form field that beRoomManager sends.
         */
        private int flag;
        private String keyAuthority;
        /**
         * lastModifyTime is a String while the key times are ints, so comparing them needs a
         * conversion by the caller.
         */
        private String lastModifyTime;
        /**
         * keyboardPasswordType is stored as text, matching the String keyboardPasswordType form
         * field that beRoomManager sends.
         */
        private String keyboardPasswordType;

        public String getKeyboardPasswordType() {
            return keyboardPasswordType;
        }

        public void setKeyboardPasswordType(String keyboardPasswordType) {
            this.keyboardPasswordType = keyboardPasswordType;
        }

        public String getAdminKeyboardPassword() {
            return adminKeyboardPassword;
        }

        public void setAdminKeyboardPassword(String adminKeyboardPassword) {
            this.adminKeyboardPassword = adminKeyboardPassword;
        }

        public int getKeyStatus() {
            return keyStatus;
        }

        public void setKeyStatus(int keyStatus) {
            this.keyStatus = keyStatus;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getKeyId() {
            return keyId;
        }

        public void setKeyId(String keyId) {
            this.keyId = keyId;
        }

        public String getAdminPassword() {
            return adminPassword;
        }

        public void setAdminPassword(String adminPassword) {
            this.adminPassword = adminPassword;
        }

        public String getLockAlias() {
            return lockAlias;
        }

        public void setLockAlias(String lockAlias) {
            this.lockAlias = lockAlias;
        }

        public int getKeyStartTime() {
            return keyStartTime;
        }

        public void setKeyStartTime(int keyStartTime) {
            this.keyStartTime = keyStartTime;
        }

        public int getKeyEndTime() {
            return keyEndTime;
        }

        public void setKeyEndTime(int keyEndTime) {
            this.keyEndTime = keyEndTime;
        }

        public String getLockMac() {
            return lockMac;
        }

        public void setLockMac(String lockMac) {
            this.lockMac = lockMac;
        }

        public String getLockName() {
            return lockName;
        }

        public void setLockName(String lockName) {
            this.lockName = lockName;
        }

        public String getUserPassword() {
            return userPassword;
        }

        public void setUserPassword(String userPassword) {
            this.userPassword = userPassword;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(int userStatus) {
            this.userStatus = userStatus;
        }

        public String getProtocolVersion() {
            return protocolVersion;
        }

        public void setProtocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
        }

        public String getLockVersion() {
            return lockVersion;
        }

        public void setLockVersion(String lockVersion) {
            this.lockVersion = lockVersion;
        }

        public String getAesKey() {
            return aesKey;
        }

        public void setAesKey(String aesKey) {
            this.aesKey = aesKey;
        }


        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getKeyAuthority() {
            return keyAuthority;
        }

        public void setKeyAuthority(String keyAuthority) {
            this.keyAuthority = keyAuthority;
        }

        public String getLastModifyTime() {
            return lastModifyTime;
        }

        public void setLastModifyTime(String lastModifyTime) {
            this.lastModifyTime = lastModifyTime;
        }
    }
}
