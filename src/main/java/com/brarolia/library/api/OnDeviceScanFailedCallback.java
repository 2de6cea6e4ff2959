/*
 * Listener whose deviceScanFailed method receives only an integer error code.
 */
package com.brarolia.library.api;

public interface OnDeviceScanFailedCallback {
    void deviceScanFailed(int errorCode);
}
