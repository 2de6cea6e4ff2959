package com.brarolia.library.api;

public interface OnOpenLockDurationTimeCallback {
    void OnOpenLockDurationTimeCallback(int code, String message);
}
