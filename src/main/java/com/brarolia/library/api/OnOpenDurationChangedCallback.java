/*
 * Callback receiving a code, a message and the new open duration value.
 */
package com.brarolia.library.api;

public interface OnOpenDurationChangedCallback {
    void onOpenDurationChanged(int code, String message, int value);
}
