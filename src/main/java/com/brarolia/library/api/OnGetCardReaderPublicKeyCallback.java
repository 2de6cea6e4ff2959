/*
 * Callback receiving the result code and message of getting the card reader public key.
 */
package com.brarolia.library.api;

public interface OnGetCardReaderPublicKeyCallback {
    void onGetCardReaderPublicKeyCallback(int code, String message);
}
