/*
 * Has no state; the class itself is the only information carried.
 */
package com.syvevan.event;

public class NudgeEvent {
    public NudgeEvent() {
    }
}
