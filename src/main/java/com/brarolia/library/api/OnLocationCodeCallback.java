package com.brarolia.library.api;

public interface OnLocationCodeCallback {
    void OnLocationCodeCallback(int code, String message);
}
