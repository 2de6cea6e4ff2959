/*
 * Callback receiving the result code and message of starting the lift controller.
 */
package com.brarolia.library.api;

public interface OnStartLiftControllerCallback {
    void onStartLiftController(int code, String message);
}
