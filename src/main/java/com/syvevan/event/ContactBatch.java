/*
 * Wraps a list of Contact objects. The getter returns the same list reference that was passed in.
 */
package com.syvevan.event;

import com.syvevan.entity.Contact;

import java.util.List;

public class ContactBatch {
    private List<Contact> contacts;

    public ContactBatch(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public List<Contact> getContacts() {
        return contacts;
    }
}
