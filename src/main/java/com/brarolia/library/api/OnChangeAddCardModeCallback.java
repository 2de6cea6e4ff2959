/*
 * Callback receiving the result code and message of changing the add-card mode.
 */
package com.brarolia.library.api;

public interface OnChangeAddCardModeCallback {
    void onChangeAddCardModeCallback(int code, String message);
}
