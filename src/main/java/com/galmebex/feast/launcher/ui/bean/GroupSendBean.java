/*
 * Holds a list of ContactsItem entries; the getter returns the stored list reference, which is
 * null until set.
 */
package com.galmebex.feast.launcher.ui.bean;

import java.util.ArrayList;

public class GroupSendBean {
    private ArrayList<ContactsItem> contactsItems;

    public ArrayList<ContactsItem> getContactsItems() {
        return contactsItems;
    }

    public void setContactsItems(ArrayList<ContactsItem> contactsItems) {
        this.contactsItems = contactsItems;
    }
}
