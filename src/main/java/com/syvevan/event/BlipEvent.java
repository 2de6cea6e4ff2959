/*
 * Holds no fields; instances differ from others only by their class.
 */
package com.syvevan.event;

public class BlipEvent {
    public BlipEvent() {
    }
}
