/*
 * Callback receiving code, message, lock and normal states, electric quantity and amState.
 */
package com.brarolia.library.api;

public interface OnGetLockStateCallback {
    void onGetLockStateCallback(int code, String message, int lockState, int normalState, int electricQuantity, int amState);
}
