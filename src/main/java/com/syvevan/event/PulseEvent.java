/*
 * Fieldless class; each instance is interchangeable with any other.
 */
package com.syvevan.event;

public class PulseEvent {
    public PulseEvent() {
    }
}
