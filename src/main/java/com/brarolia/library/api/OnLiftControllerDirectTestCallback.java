/*
 * Callback receiving the result code and message of a direct lift controller test.
 */
package com.brarolia.library.api;

public interface OnLiftControllerDirectTestCallback {
    void directLiftControllerTest(int code, String message);
}
