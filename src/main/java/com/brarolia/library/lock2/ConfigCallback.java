/*
 * Delivers a code and message along with three int counts, named for passwords, cards and
 * fingerprints.
 */
package com.brarolia.library.lock2;

public interface ConfigCallback {
    void onResult(int code, String message, int passwordCount, int cardCount, int fingerprintCount);
}
