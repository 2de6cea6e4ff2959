/*
 * Callback receiving the result code and message of stopping the lift controller.
 */
package com.brarolia.library.api;

public interface OnStopLiftControllerCallback {
    void onStopLiftController(int code, String message);
}
