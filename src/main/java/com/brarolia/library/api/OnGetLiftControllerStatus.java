/*
 * Callback receiving code, message and an int value for the lift controller status.
 */
package com.brarolia.library.api;

public interface OnGetLiftControllerStatus {
    void getLiftControllerStatus(int code, String message, int value);
}
