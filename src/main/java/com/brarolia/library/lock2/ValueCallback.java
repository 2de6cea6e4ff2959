/*
 * Receives the code and message of both updateTime operations and updateDisconnectTime.
 */
package com.brarolia.library.lock2;

public interface ValueCallback {
    void onResult(int code, String message);
}
