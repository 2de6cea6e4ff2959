/*
 * Callback receiving the result code and message of a location code operation.
 */
package com.brarolia.library.api;

public interface OnLocationCodeCallback {
    void onLocationCodeCallback(int code, String message);
}
