/*
 * Callback receiving the result code and message of adding an administrator.
 */
package com.brarolia.library.api;

public interface OnAddAdminCallback {
    void onAddAdminCallback(int code, String message);
}
