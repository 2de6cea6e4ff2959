/*
 * Receives getLiftControllerStatus's code, message text and one integer value.
 */
package com.brarolia.library.lock2;

public interface UnlockCallback {
    void onResult(int code, String message, int value);
}
