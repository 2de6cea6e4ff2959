/*
 * Callback whose one method takes a result code and a message.
 */
package com.brarolia.library.lock2;

public interface DataCallback {
    void onResult(int code, String message);
}
