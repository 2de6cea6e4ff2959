/*
 * Callback receiving the result code and message of changing the anti-lock alarm.
 */
package com.brarolia.library.api;

public interface OnChangeAntiLockAlarmCallback {
    void onChangeAntiLockAlarmCallback(int code, String message);
}
