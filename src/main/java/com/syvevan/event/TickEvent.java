/*
 * Declares nothing but an empty constructor; instances hold no state.
 */
package com.syvevan.event;

public class TickEvent {
    public TickEvent() {
    }
}
