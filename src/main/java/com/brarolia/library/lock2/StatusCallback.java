/*
 * Receives the result code and message text of changeLocationCode.
 */
package com.brarolia.library.lock2;

public interface StatusCallback {
    void onResult(int code, String message);
}
