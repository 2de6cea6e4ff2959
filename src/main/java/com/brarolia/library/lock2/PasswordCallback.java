/*
 * Receives getLockState's code and message plus four integer state values.
 */
package com.brarolia.library.lock2;

public interface PasswordCallback {
    void onResult(int code, String message, int lockState, int normalState, int electricQuantity, int amState);
}
