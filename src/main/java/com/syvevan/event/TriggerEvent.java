/*
 * Empty class whose instances carry no data, only their type.
 */
package com.syvevan.event;

public class TriggerEvent {
    public TriggerEvent() {
    }
}
