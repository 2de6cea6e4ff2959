/*
 * Receives the result code and message text of messageConfirm.
 */
package com.brarolia.library.lock2;

public interface InfoCallback {
    void onResult(int code, String message);
}
