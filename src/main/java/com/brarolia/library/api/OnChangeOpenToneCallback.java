/*
 * Callback receiving the result code and message of changing the open tone.
 */
package com.brarolia.library.api;

public interface OnChangeOpenToneCallback {
    void onChangeOpenToneCallback(int code, String message);
}
