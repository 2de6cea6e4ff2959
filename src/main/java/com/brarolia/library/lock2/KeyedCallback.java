/*
 * Receives the result code and message text reported by addCard.
 */
package com.brarolia.library.lock2;

public interface KeyedCallback {
    void onResult(int code, String message);
}
