/*
 * Callback receiving code, message and an int value for the lift controller execution mode.
 */
package com.brarolia.library.api;

public interface OnLiftControllerExecutionMode {
    void liftControllerExecutionMode(int code, String message, int value);
}
