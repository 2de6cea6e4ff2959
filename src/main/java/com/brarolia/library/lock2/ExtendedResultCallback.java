/*
 * Receives a result code, its message text and one integer value, as openByUser reports them.
 */
package com.brarolia.library.lock2;

public interface ExtendedResultCallback {
    void onResult(int code, String message, int value);
}
