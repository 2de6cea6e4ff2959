/*
 * Callback receiving the result code and message of resetting a device.
 */
package com.brarolia.library.api;

public interface OnDeviceResetCallback {
    void onDeviceResetCallback(int code, String message);
}
