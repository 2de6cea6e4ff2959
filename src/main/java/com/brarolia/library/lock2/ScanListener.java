/*
 * Receives each Device built from a scan hit, one call per device.
 */
package com.brarolia.library.lock2;

import com.brarolia.library.module.Device;

public interface ScanListener {
    void onDeviceFound(Device device);
}
