/*
 * Callback receiving the result code and message of getting the universal key.
 */
package com.brarolia.library.api;

public interface OnGetUniversalKeyCallback {
    void onGetUniversalKeyCallback(int code, String message);
}
