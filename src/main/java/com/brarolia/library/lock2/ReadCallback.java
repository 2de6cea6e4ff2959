/*
 * Receives getFirmwareVersion's result code, message and a text value.
 */
package com.brarolia.library.lock2;

public interface ReadCallback {
    void onResult(int code, String message, String value);
}
