/*
 * One-method callback that reports an outcome as a code and a message.
 */
package com.brarolia.library.lock2;

public interface BoolDataCallback {
    void onResult(int code, String message);
}
