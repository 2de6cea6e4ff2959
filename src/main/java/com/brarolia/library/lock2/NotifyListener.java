/*
 * Receives addLockPassword's result code, message text and one integer value.
 */
package com.brarolia.library.lock2;

public interface NotifyListener {
    void onResult(int code, String message, int value);
}
