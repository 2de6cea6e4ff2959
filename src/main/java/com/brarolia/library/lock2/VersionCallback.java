/*
 * Receives code, message and integer from reading or setting the RSSI threshold.
 */
package com.brarolia.library.lock2;

public interface VersionCallback {
    void onResult(int code, String message, int value);
}
