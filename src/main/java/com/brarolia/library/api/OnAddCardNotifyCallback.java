/*
 * Callback receiving a result code, a message and an int value while adding a card.
 */
package com.brarolia.library.api;

public interface OnAddCardNotifyCallback {
    void onAddCardNotifyCallback(int code, String message, int value);
}
