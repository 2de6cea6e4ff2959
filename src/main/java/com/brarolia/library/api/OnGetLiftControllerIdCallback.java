/*
 * Callback receiving a code, a message and the lift controller id string.
 */
package com.brarolia.library.api;

public interface OnGetLiftControllerIdCallback {
    void getLiftControllerId(int code, String message, String liftControllerId);
}
