/*
 * Listener whose onBluetoothState method receives a result code and a message.
 */
package com.brarolia.library.api;

public interface OnSetBluetoothStateListener {
    void onBluetoothState(int code, String message);
}
