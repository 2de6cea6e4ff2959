/*
 * Advertising listener: onStartSuccess takes no arguments, and onStartFailure takes only a message
 * string.
 */
package com.brarolia.library.api;

public interface OnStartAdvertisingCallback {
    void onStartSuccess();

    void onStartFailure(String message);
}
