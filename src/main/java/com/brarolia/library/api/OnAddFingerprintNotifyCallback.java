/*
 * Callback receiving fingerprint-adding progress as current and total counts, with code and
 * message.
 */
package com.brarolia.library.api;

public interface OnAddFingerprintNotifyCallback {
    void onAddFingerprintNotifyCallback(int code, String message, int current, int total);
}
