package com.brarolia.library.api;

public interface OnGetUniversalKeyCallback {
    void OnGetUniversalKeyCallback(int code, String message);
}
