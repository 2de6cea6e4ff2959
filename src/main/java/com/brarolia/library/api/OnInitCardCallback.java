/*
 * Callback receiving the result code and message of initialising a card.
 */
package com.brarolia.library.api;

public interface OnInitCardCallback {
    void onInitCardCallback(int code, String message);
}
