/*
 * Callback receiving code, message and the new value of the direct-floor success duration.
 */
package com.brarolia.library.api;

public interface OnDirectSuccessDurationCallback {
    void onDirectFloorSuccessDurationChanged(int code, String message, int value);
}
