/*
 * Callback receiving the outcome of adding an administrator password, with device, password, room
 * id and key id.
 */
package com.brarolia.library.api;

import com.brarolia.library.module.Device;

public interface OnAddAdminPasswordCallback {
    void onAddAdminPasswordCallback(int code, String message, Device device, String adminPassword, String roomId, String keyId);
}
