/*
 * Connection listener: connectSuccess gets the Device, and connectError gets a code and message.
 */
package com.brarolia.library.api;

import com.brarolia.library.module.Device;

public interface OnConnectCallback {
    void connectSuccess(Device device);

    void connectError(int code, String message);
}
