/*
 * Receives bindLock's outcome: MAC, fabrication number, raw bytes, protocol version, trigger type.
 */
package com.brarolia.library.lock2;

public interface LockResultListener {
    void onResult(int code, String message, String bluetoothMac, String fabricationNo, byte[] data, String protocolVersion, int triggerType);
}
