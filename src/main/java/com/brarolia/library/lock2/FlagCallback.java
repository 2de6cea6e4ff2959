/*
 * Receives the result code and message of changeAddCardMode in BaseProtocol.
 */
package com.brarolia.library.lock2;

public interface FlagCallback {
    void onResult(int code, String message);
}
