/*
 * Callback receiving the result code and message of setting the open-lock duration time.
 */
package com.brarolia.library.api;

public interface OnOpenLockDurationTimeCallback {
    void onOpenLockDurationTimeCallback(int code, String message);
}
