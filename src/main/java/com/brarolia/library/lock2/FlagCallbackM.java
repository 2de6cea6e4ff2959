/*
 * Receives the code, message and one integer from changeAddFingerprintManagement.
 */
package com.brarolia.library.lock2;

public interface FlagCallbackM {
    void onResult(int code, String message, int value);
}
