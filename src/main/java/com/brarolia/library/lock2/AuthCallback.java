/*
 * Single-method callback that delivers one result as an int code and a message.
 */
package com.brarolia.library.lock2;

public interface AuthCallback {
    void onResult(int code, String message);
}
