/*
 * Callback receiving the result code and message of changing the normal-open setting.
 */
package com.brarolia.library.api;

public interface OnChangeNormalOpenCallback {
    void onChangeNormalOpenCallback(int code, String message);
}
