/*
 * Callback receiving the result code and message of restoring factory settings.
 */
package com.brarolia.library.api;

public interface OnRestoreFactorySettingCallback {
    void onRestoreFactorySettingCallback(int code, String message);
}
