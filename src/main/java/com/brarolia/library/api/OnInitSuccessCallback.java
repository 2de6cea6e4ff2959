/*
 * Callback with one argument-free method, initSuccess, which signals that initialisation
 * succeeded.
 */
package com.brarolia.library.api;

public interface OnInitSuccessCallback {
    void initSuccess();
}
