/*
 * Receives the outcome of one operation as a code and a message.
 */
package com.brarolia.library.lock2;

public interface DeleteCallback {
    void onResult(int code, String message);
}
