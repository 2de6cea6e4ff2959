/*
 * Single-method callback that carries an int code and a message string.
 */
package com.brarolia.library.lock2;

public interface ErrorCallback {
    void onResult(int code, String message);
}
