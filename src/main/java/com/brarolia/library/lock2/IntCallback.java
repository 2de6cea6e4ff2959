/*
 * Receives the code and message text reported by changeLockUseState.
 */
package com.brarolia.library.lock2;

public interface IntCallback {
    void onResult(int code, String message);
}
