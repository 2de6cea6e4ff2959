/*
 * Delivers a result code, a message and one accompanying int value.
 */
package com.brarolia.library.lock2;

public interface CardCallback {
    void onResult(int code, String message, int value);
}
