/*
 * Callback receiving the code, message and int value of adding a lock password.
 */
package com.brarolia.library.api;

public interface OnAddLockPasswordCallback {
    void onAddLockPasswordCallback(int code, String message, int value);
}
