/*
 * Callback receiving code, message, paired and motor states, paired-info bytes and time bytes.
 */
package com.brarolia.library.api;

public interface OnCardStatusCallback {
    void onCardStatusCallback(int code, String message, int pairedState, int motorState, byte[] pairedInfos, byte[] time);
}
