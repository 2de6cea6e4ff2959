/*
 * Receives the result code and message text reported by changePassword.
 */
package com.brarolia.library.lock2;

public interface StringCallback2 {
    void onResult(int code, String message);
}
