/*
 * Callback receiving the result code and message of deleting a key.
 */
package com.brarolia.library.api;

public interface OnDeleteKeyCallback {
    void onDeleteKeyCallback(int code, String message);
}
