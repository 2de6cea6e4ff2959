/*
 * Callback receiving the result code and message of updating the time.
 */
package com.brarolia.library.api;

public interface OnUpdateTimeCallback {
    void onUpdateTimeCallback(int code, String message);
}
