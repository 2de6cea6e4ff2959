/*
 * Called with the integer error code when a scan fails.
 */
package com.brarolia.library.lock2;

public interface ScanErrorListener {
    void onScanFailed(int errorCode);
}
