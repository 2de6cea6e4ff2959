package com.brarolia.library.api;

public interface OnDeviceResetCallback {
    void OnDeviceResetCallback(int code, String message);
}
