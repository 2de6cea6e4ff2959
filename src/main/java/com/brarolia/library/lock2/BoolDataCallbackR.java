/*
 * Receives a single outcome as an int code plus a message string.
 */
package com.brarolia.library.lock2;

public interface BoolDataCallbackR {
    void onResult(int code, String message);
}
