/*
 * Notified through onNotify with a code, message text and one integer.
 */
package com.brarolia.library.lock2;

public interface NotifyCallback {
    void onNotify(int code, String message, int value);
}
