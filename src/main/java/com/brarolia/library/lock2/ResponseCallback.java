/*
 * Registered by setGatewayLogListener; receives code, message and two MAC strings.
 */
package com.brarolia.library.lock2;

public interface ResponseCallback {
    void onResult(int code, String message, String bluetoothMac, String gatewayMac);
}
