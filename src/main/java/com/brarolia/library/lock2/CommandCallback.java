/*
 * Single-method callback passing a code, a message and an int value.
 */
package com.brarolia.library.lock2;

public interface CommandCallback {
    void onResult(int code, String message, int value);
}
