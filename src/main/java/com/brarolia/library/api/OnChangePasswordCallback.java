/*
 * Callback receiving the result code and message of changing a password.
 */
package com.brarolia.library.api;

public interface OnChangePasswordCallback {
    void onChangePasswordCallback(int code, String message);
}
