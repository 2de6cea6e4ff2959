/*
 * Receives the result code and message text reported by deleteKey.
 */
package com.brarolia.library.lock2;

public interface PairCallback {
    void onResult(int code, String message);
}
