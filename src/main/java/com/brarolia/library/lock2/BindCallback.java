/*
 * Callback that delivers a result code and message together with a byte array payload.
 */
package com.brarolia.library.lock2;

public interface BindCallback {
    void onResult(int code, String message, byte[] data);
}
