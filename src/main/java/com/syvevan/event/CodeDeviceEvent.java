/*
 * Pairs an integer code with a Device. Both are set once in the constructor and read only through
 * getters.
 */
package com.syvevan.event;

import com.brarolia.library.module.Device;

public class CodeDeviceEvent {
    private int code;
    private Device device;

    public CodeDeviceEvent(int code, Device device) {
        this.code = code;
        this.device = device;
    }

    public int getCode() {
        return code;
    }

    public Device getDevice() {
        return device;
    }
}
