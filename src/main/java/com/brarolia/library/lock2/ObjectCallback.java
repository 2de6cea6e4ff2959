/*
 * Registered through setCardNotify; each call carries code, message and one integer.
 */
package com.brarolia.library.lock2;

public interface ObjectCallback {
    void onResult(int code, String message, int value);
}
