/*
 * Carries one long time value in a public, reassignable field.
 */
package com.syvevan.event;

public class TimeEvent {
    public long time;

    public TimeEvent(long time) {
        this.time = time;
    }
}
