package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Root of the contact file: one {@link Contact} per country-language combination.
 */
public class ContactStrings implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, never null, until setContacts replaces it.
     */
    private List<Contact> contacts = new ArrayList<Contact>();

    /**
     * Returns the live list, so changes to it change this ContactStrings directly.
     */
    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }
}
