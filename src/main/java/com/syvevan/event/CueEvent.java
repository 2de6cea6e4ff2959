/*
 * Declares no state at all; only its type carries meaning.
 */
package com.syvevan.event;

public class CueEvent {
    public CueEvent() {
    }
}
