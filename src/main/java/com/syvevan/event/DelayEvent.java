/*
 * Carries one long delay value in a public, mutable field.
 */
package com.syvevan.event;

public class DelayEvent {
    public long delay;

    public DelayEvent(long delay) {
        this.delay = delay;
    }
}
