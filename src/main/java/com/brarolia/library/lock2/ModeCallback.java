/*
 * Receives the result code and message text reported by respondEntryCard.
 */
package com.brarolia.library.lock2;

public interface ModeCallback {
    void onResult(int code, String message);
}
