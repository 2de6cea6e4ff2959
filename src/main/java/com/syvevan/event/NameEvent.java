/*
 * Carries one String name in a public field, stored as given.
 */
package com.syvevan.event;

public class NameEvent {
    public String name;

    public NameEvent(String name) {
        this.name = name;
    }
}
