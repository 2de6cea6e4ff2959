/*
 * Receives getLockInfo's code and message with lock type, protocol details and charge.
 */
package com.brarolia.library.lock2;

public interface LockCallback {
    void onResult(int code, String message, int lockType, String protocolVersion, String protocolType, int electricQuantity);
}
