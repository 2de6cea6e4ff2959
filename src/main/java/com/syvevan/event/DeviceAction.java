/*
 * Pairs an integer code and an action string with a Device. The two-argument constructor fills in
 * the action as unlock.
 */
package com.syvevan.event;

import android.support.annotation.NonNull;

import com.brarolia.library.module.Device;

public class DeviceAction {
    private int code;
    private String action;
    private Device device;

    public DeviceAction(int code, @NonNull Device device) {
        this.code = code;
        this.action = "unlock";
        this.device = device;
    }

    public DeviceAction(int code, String action, @NonNull Device device) {
        this.code = code;
        this.action = action;
        this.device = device;
    }

    public int getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }

    public String getLockMac() {
        if (device != null) {
            return device.getLockMac();
        }
        return "";
    }
}
