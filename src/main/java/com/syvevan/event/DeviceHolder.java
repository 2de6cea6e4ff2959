/*
 * Wraps one Device reference, set in the constructor and exposed through a getter only.
 */
package com.syvevan.event;

import com.brarolia.library.module.Device;

public class DeviceHolder {
    private Device device;

    public DeviceHolder(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
