/*
 * Callback receiving code, message and the password, card and fingerprint counts.
 */
package com.brarolia.library.api;

public interface OnGetKeyCountCallback {
    void getKeyCountCallback(int code, String message, int passwordCount, int cardCount, int fingerprintCount);
}
