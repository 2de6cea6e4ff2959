package com.brarolia.library.api;

public interface OnUserUnlockCallback {
    void OnUserUnlockCallback(int code, String message, int value);
}
