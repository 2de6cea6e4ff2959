/*
 * Contains no data; an instance signals only through its class.
 */
package com.syvevan.event;

public class KnockEvent {
    public KnockEvent() {
    }
}
