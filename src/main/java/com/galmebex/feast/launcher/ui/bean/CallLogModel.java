package com.galmebex.feast.launcher.ui.bean;

/**
 * One row of the call log as the call-log screen shows it: the provider's id, number, cached name
 * and call type, the contact found for the number, the unread count of a missed call and the
 * formatted date. checked marks the row for deletion.
 */
public class CallLogModel {

    public boolean checked;
    private int id;
    private String number;
    private String name;
    private ContactsItem contactsItem;
    private int type;
    private int count;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ContactsItem getContactsItem() {
        return contactsItem;
    }

    public void setContactsItem(ContactsItem contactsItem) {
        this.contactsItem = contactsItem;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
