/*
 * Callback receiving a result code and message with the Bluetooth MAC and gateway MAC.
 */
package com.brarolia.library.api;

public interface OnAddGatewayLogCallback {
    void onAddGatewayLogCallback(int code, String message, String bluetoothMac, String gatewayMac);
}
