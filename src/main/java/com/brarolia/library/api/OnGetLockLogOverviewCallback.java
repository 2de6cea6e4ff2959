/*
 * Callback receiving code, message and two long values, first and second, of the log overview.
 */
package com.brarolia.library.api;

public interface OnGetLockLogOverviewCallback {
    void onGetLockLogOverviewCallback(int code, String message, long first, long second);
}
