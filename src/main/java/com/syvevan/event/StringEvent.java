/*
 * Carries one String value in a public, mutable field.
 */
package com.syvevan.event;

public class StringEvent {
    public String value;

    public StringEvent(String value) {
        this.value = value;
    }
}
