/*
 * Receives the code and message of both openLockDuration operations.
 */
package com.brarolia.library.lock2;

public interface LogCallback {
    void onResult(int code, String message);
}
