/*
 * Receives the result code and message text reported by directFloorTest.
 */
package com.brarolia.library.lock2;

public interface StringIntCallback {
    void onResult(int code, String message);
}
