/*
 * Callback receiving a code, a message and an int value from a user unlock.
 */
package com.brarolia.library.api;

public interface OnUserUnlockCallback {
    void onUserUnlockCallback(int code, String message, int value);
}
