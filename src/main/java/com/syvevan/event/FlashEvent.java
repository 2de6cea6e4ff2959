/*
 * Has no fields; an instance conveys nothing beyond its type.
 */
package com.syvevan.event;

public class FlashEvent {
    public FlashEvent() {
    }
}
