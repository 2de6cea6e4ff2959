/*
 * Callback receiving a code, a message and an int value from a park lock operation.
 */
package com.brarolia.library.api;

public interface OnUserOptParkLockCallback {
    void userOptParkLockCallback(int code, String message, int value);
}
