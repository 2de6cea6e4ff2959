/*
 * Callback receiving code, message, a type and a long time read from the lift controller.
 */
package com.brarolia.library.api;

public interface OnReadLiftControllerTimeCallback {
    void readLiftControllerTime(int code, String message, int type, long time);
}
