/*
 * Callback receiving the result code and message of clearing cards.
 */
package com.brarolia.library.api;

public interface OnClearCardCallback {
    void onClearCardCallback(int code, String message);
}
