/*
 * Callback receiving code, message and an int value for a fingerprint management change.
 */
package com.brarolia.library.api;

public interface OnChangeAddFingerprintManagementCallback {
    void onChangeAddFingerprintManagementCallback(int code, String message, int value);
}
