package com.brarolia.library.module;

/**
 * One entry of a lock's log as ble2.LockCommander reads it: logType 0 is an opening (key code,
 * key type, battery, private password), 1 an error, 2 a key operation.
 */
public class LockLog {
    public int logType;
    public long logTime;
    public int keyCode;
    public int keyType;
    public int battery;
    public int privatePwdLength;
    public String privatePwd;
    public int errorCode;
    public int keyOperation;
}
