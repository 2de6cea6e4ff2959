package com.brarolia.library.module;

/**
 * A key kept on the phone for one lock (looked up by the lock's Bluetooth address). State 1 or 2
 * means the key is refused (frozen or expired); dates are in milliseconds, 0 for no limit; the AES
 * key opens the lock (its first 16 bytes) and signs elevator adverts (bytes 16 to 32).
 */
public class LocalKey {
    private String keyId;
    private int keyType;
    private int deviceType;
    private String roomId;
    private String lockName;
    private String lockMac;
    private String protocolVersion;
    private String cipherID;
    private String userPWD;
    private int state;
    private long startDate;
    private long endDate;
    private byte[] aesKey;
    private String authority;

    public String getKeyId() { return keyId; }
    public void setKeyId(String keyId) { this.keyId = keyId; }
    public int getKeyType() { return keyType; }
    public void setKeyType(int keyType) { this.keyType = keyType; }
    public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getLockName() { return lockName; }
    public void setLockName(String lockName) { this.lockName = lockName; }
    public String getLockMac() { return lockMac; }
    public void setLockMac(String lockMac) { this.lockMac = lockMac; }
    public String getProtocolVersion() { return protocolVersion; }
    public void setProtocolVersion(String protocolVersion) { this.protocolVersion = protocolVersion; }
    public String getCipherID() { return cipherID; }
    public void setCipherID(String cipherID) { this.cipherID = cipherID; }
    public String getUserPWD() { return userPWD; }
    public void setUserPWD(String userPWD) { this.userPWD = userPWD; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public long getStartDate() { return startDate; }
    public void setStartDate(long startDate) { this.startDate = startDate; }
    public long getEndDate() { return endDate; }
    public void setEndDate(long endDate) { this.endDate = endDate; }
    public byte[] getAesKey() { return aesKey; }
    public void setAesKey(byte[] aesKey) { this.aesKey = aesKey; }
    public String getAuthority() { return authority; }
    public void setAuthority(String authority) { this.authority = authority; }
}
