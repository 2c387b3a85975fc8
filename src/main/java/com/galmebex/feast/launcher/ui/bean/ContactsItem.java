package com.galmebex.feast.launcher.ui.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * A contact's phone entry as the lists show it. An item with only a pinyin letter is that letter's
 * header in the contacts search. Items sort by pinyin, ignoring case, so that a letter's header
 * comes before the names that start with it. The photo is not kept when the item is saved as JSON.
 */
public class ContactsItem implements Comparable<ContactsItem> {

    private String name;
    private String number;
    private String id;
    private String photo_id;
    private transient Bitmap bitmap;
    private String pinyin;
    private boolean checked;
    /** Colour resources of the row, -1 until one is picked. */
    private int bgColor = -1;
    private int nameColor = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getNameColor() {
        return nameColor;
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    /** The name, else the number for a contact without a name; null for a letter header. */
    public String getShowString() {
        return TextUtils.isEmpty(name) ? number : name;
    }

    @Override
    public int compareTo(ContactsItem other) {
        String mine = pinyin == null ? "" : pinyin;
        String theirs = other.pinyin == null ? "" : other.pinyin;
        return mine.compareToIgnoreCase(theirs);
    }
}
