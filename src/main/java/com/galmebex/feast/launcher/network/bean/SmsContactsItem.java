package com.galmebex.feast.launcher.network.bean;

import com.galmebex.feast.launcher.ui.bean.ContactsItem;

/**
 * A contact's phone entry as the SMS screens read it from the phone book: the same fields as
 * {@link ContactsItem}, whose type it is.
 */
public class SmsContactsItem extends ContactsItem {
}
