/*
 * Callback whose calibrateTime method receives a result code and message.
 */
package com.brarolia.library.api;

public interface OnCalibrateTimeCallback {
    void calibrateTime(int code, String message);
}
