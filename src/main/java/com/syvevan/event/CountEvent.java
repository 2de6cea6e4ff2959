/*
 * Carries one int count in a public field that can be reassigned.
 */
package com.syvevan.event;

public class CountEvent {
    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
