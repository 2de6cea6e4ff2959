/*
 * Listener receiving the Device together with the status and new state of a disconnect.
 */
package com.brarolia.library.api;

import com.brarolia.library.module.Device;

public interface OnDisconnectCallback {
    void disconnect(Device device, int status, int newState);
}
