/*
 * Receives the result code and message text of closeLiftController.
 */
package com.brarolia.library.lock2;

public interface ResetCallback {
    void onResult(int code, String message);
}
