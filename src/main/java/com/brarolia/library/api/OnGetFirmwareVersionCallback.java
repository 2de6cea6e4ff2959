/*
 * Callback receiving a code, a message and the firmware version string.
 */
package com.brarolia.library.api;

public interface OnGetFirmwareVersionCallback {
    void getFirmwareVersion(int code, String message, String version);
}
