/*
 * Receives getLockLogOverview's code and message plus two long values.
 */
package com.brarolia.library.lock2;

public interface RecordCallback {
    void onResult(int code, String message, long first, long second);
}
