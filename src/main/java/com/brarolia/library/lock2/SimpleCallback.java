/*
 * Registered by setFingerprintNotify; each call carries code, message, current and total.
 */
package com.brarolia.library.lock2;

public interface SimpleCallback {
    void onResult(int code, String message, int current, int total);
}
