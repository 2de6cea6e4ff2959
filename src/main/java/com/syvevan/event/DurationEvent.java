/*
 * Carries one long duration value in a public, reassignable field.
 */
package com.syvevan.event;

public class DurationEvent {
    public long duration;

    public DurationEvent(long duration) {
        this.duration = duration;
    }
}
