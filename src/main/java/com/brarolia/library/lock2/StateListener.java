/*
 * Receives a new state as an integer together with message text.
 */
package com.brarolia.library.lock2;

public interface StateListener {
    void onStateChanged(int state, String message);
}
