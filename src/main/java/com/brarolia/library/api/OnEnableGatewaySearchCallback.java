/*
 * Callback receiving the result code and message of enabling gateway search.
 */
package com.brarolia.library.api;

public interface OnEnableGatewaySearchCallback {
    void onEnableGatewaySearchCallback(int code, String message);
}
