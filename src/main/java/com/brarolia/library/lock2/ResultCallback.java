/*
 * Receives the code and message of calibrateTime and calibrateTimeRetry.
 */
package com.brarolia.library.lock2;

public interface ResultCallback {
    void onResult(int code, String message);
}
