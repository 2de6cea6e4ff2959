/*
 * Callback receiving the result code and message of entering card reader mode.
 */
package com.brarolia.library.api;

public interface OnEntryCardReaderModeCallback {
    void onEntryCardReaderModeCallback(int code, String message);
}
