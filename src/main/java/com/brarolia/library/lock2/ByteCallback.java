/*
 * Callback that reports a code and message together with one int value.
 */
package com.brarolia.library.lock2;

public interface ByteCallback {
    void onResult(int code, String message, int value);
}
