/*
 * Callback with one method, which receives a result code and a message string.
 */
package com.brarolia.library.lock2;

public interface BoolCallback {
    void onResult(int code, String message);
}
