/*
 * Has two outcomes: onConnected gets the BluetoothDevice, and onConnectFailed gets a code and a
 * message.
 */
package com.brarolia.library.lock2;

import android.bluetooth.BluetoothDevice;

public interface ConnectListener {
    void onConnected(BluetoothDevice device);

    void onConnectFailed(int code, String message);
}
