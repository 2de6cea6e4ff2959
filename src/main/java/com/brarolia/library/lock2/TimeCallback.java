/*
 * Receives getLockLog's code and message with one decoded LockLog entry.
 */
package com.brarolia.library.lock2;

import com.brarolia.library.module.LockLog;

public interface TimeCallback {
    void onResult(int code, String message, LockLog lockLog);
}
