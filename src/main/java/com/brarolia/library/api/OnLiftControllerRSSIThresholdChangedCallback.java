/*
 * Callback receiving code, message and the new lift controller RSSI threshold value.
 */
package com.brarolia.library.api;

public interface OnLiftControllerRSSIThresholdChangedCallback {
    void onLiftControllerRSSIThresholdChanged(int code, String message, int value);
}
