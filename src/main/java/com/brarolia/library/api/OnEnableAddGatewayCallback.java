/*
 * Callback whose onEnableAddGatewatCallback method receives a result code and a message.
 */
package com.brarolia.library.api;

public interface OnEnableAddGatewayCallback {
    void onEnableAddGatewatCallback(int code, String message);
}
