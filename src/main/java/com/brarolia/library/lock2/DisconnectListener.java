/*
 * Notified through onDisconnected with the Device plus two ints, status and newState.
 */
package com.brarolia.library.lock2;

import com.brarolia.library.module.Device;

public interface DisconnectListener {
    void onDisconnected(Device device, int status, int newState);
}
