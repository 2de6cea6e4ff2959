/*
 * Callback receiving code, message, lock type, protocol version and type, and electric quantity.
 */
package com.brarolia.library.api;

public interface OnGetLockInfoCallback {
    void onGetLockInfoCallback(int code, String message, int lockType, String protocolVersion, String protocolType, int electricQuantity);
}
