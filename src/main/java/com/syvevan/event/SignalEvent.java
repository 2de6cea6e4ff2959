/*
 * No fields or methods beyond an empty constructor; the type alone matters.
 */
package com.syvevan.event;

public class SignalEvent {
    public SignalEvent() {
    }
}
