/*
 * Receives the result code and message text of enableAddGateway.
 */
package com.brarolia.library.lock2;

public interface IntDataCallback {
    void onResult(int code, String message);
}
