/*
 * Holds a list of Contact objects. getContacts returns exactly the reference the constructor
 * received.
 */
package com.syvevan.event;

import com.syvevan.entity.Contact;

import java.util.List;

public class ContactList {
    private List<Contact> contacts;

    public ContactList(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public List<Contact> getContacts() {
        return contacts;
    }
}
