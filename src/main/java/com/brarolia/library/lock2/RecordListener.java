/*
 * Listener that receives a result code, message text and one integer value.
 */
package com.brarolia.library.lock2;

public interface RecordListener {
    void onResult(int code, String message, int value);
}
