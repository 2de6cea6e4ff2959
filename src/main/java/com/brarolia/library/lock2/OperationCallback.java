/*
 * Receives cardStatus's code and message, two states and two raw byte arrays.
 */
package com.brarolia.library.lock2;

public interface OperationCallback {
    void onResult(int code, String message, int pairedState, int motorState, byte[] pairedInfos, byte[] time);
}
