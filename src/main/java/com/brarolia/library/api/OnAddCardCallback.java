/*
 * Callback receiving the result code and message of adding a card.
 */
package com.brarolia.library.api;

public interface OnAddCardCallback {
    void onAddCardCallback(int code, String message);
}
