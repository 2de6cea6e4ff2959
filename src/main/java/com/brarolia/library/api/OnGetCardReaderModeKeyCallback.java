/*
 * Callback receiving the result code and message of getting the card reader mode key.
 */
package com.brarolia.library.api;

public interface OnGetCardReaderModeKeyCallback {
    void onGetCardReaderModeKeyCallback(int code, String message);
}
