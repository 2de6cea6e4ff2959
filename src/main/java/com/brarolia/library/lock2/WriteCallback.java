/*
 * Receives the result code and message text of enableGatewaySearch.
 */
package com.brarolia.library.lock2;

public interface WriteCallback {
    void onResult(int code, String message);
}
