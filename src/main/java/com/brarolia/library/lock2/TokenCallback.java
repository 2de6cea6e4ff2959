/*
 * Receives readLiftTime's code and message with an int type and long time.
 */
package com.brarolia.library.lock2;

public interface TokenCallback {
    void onResult(int code, String message, int type, long time);
}
