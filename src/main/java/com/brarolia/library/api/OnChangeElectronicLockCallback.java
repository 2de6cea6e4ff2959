/*
 * Callback receiving the result code and message of changing the electronic lock.
 */
package com.brarolia.library.api;

public interface OnChangeElectronicLockCallback {
    void onChangeElectronicLockCallback(int code, String message);
}
