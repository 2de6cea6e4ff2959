/*
 * Receives the code and message of initCard and initCardPartly.
 */
package com.brarolia.library.lock2;

public interface KeyCallback {
    void onResult(int code, String message);
}
