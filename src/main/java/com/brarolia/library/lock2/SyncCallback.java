/*
 * Receives the result code and message text of restoreFactorySetting.
 */
package com.brarolia.library.lock2;

public interface SyncCallback {
    void onResult(int code, String message);
}
