/*
 * Listener whose foundDevice method receives a Device reported to it.
 */
package com.brarolia.library.api;

import com.brarolia.library.module.Device;

public interface OnFoundDeviceListener {
    void foundDevice(Device device);
}
