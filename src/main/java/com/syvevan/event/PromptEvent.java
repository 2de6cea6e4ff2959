/*
 * Holds no data; distinguishable from other objects only by type.
 */
package com.syvevan.event;

public class PromptEvent {
    public PromptEvent() {
    }
}
