package com.galmebex.feast.launcher.ui.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.galmebex.feast.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parcelable conversation row. Fields are read back in exactly the order writeToParcel writes
 * them.
 */
public class MessageItem implements Parcelable {
    private static SimpleDateFormat recentFormat = new SimpleDateFormat("MM-dd");
    private static SimpleDateFormat personFormat =new SimpleDateFormat("MM-dd+ hh:mm");
    public int count;
    public Date time;
    public String number;
    public String name;
    public String message;
    public String type;
    public long threadid;
    public long id;
    public int newCount;
    public boolean select = false;
    public static final Parcelable.Creator<MessageItem> CREATOR =
            new Parcelable.Creator<MessageItem>() {
                @Override
                public MessageItem createFromParcel( Parcel source) {
                    return new MessageItem(source);
                }

                @Override
                public MessageItem[] newArray(int size) {
                    return new MessageItem[size];
                }
            };

    public MessageItem() {

    }

    /**
     * The read order must match writeToParcel field for field, or every later value shifts.
     */
    public MessageItem(Parcel pl) {
        count = pl.readInt();
        time = new Date(pl.readLong());
        number = pl.readString();
        name = pl.readString();
        message = pl.readString();
        type = pl.readString();
        threadid = pl.readLong();
        id= pl.readLong();
        newCount = pl.readInt();
        select = pl.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pl, int arg1) {
        pl.writeInt(count);
        // A null time is written as 0, so it reads back as the epoch Date, not null.
        if (time != null) {
            pl.writeLong(time.getTime());
        } else {
            pl.writeLong(0);
        }
        // Null strings are written as "", so they come back empty rather than null.
        pl.writeString(number == null ? "" : number);
        pl.writeString(name == null ? "" : name);
        pl.writeString(message == null ? "" : message);
        pl.writeString(type == null ? "" : type);
        pl.writeLong(threadid);
        pl.writeLong(id);
        pl.writeInt(newCount);
        pl.writeInt(select ? 1 : 0);
    }

    public String timeForRecent(Context context) {
        String t = recentFormat.format(time);
        return t;
    }

    public String timeForPerson(Context context) {
        String month = context.getString(R.string.time_month);
        String day = context.getString(R.string.time_day);
        // For example, 03-05 09:07 formats as "03-05+ 09:07", and then the localized month and day
        // strings replace "-" and "+".
        return personFormat.format(time).replace("-", month).replace("+", day);
    }

    public String countString() {
        return String.format("(%d)", count);
    }

    public String unReadString() {
        // Returns null when there are no new messages, so callers can hide the badge.
        return newCount == 0 ? null : String.format("%d", newCount);
    }

    public void clearNewCount() {
        newCount = 0;
    }

    public boolean hasNewMessage() {
        return newCount > 0;
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        // Falls back to the number when the name is null, blank or "0".
        return name != null && !name.trim().equals("") && !name.equals("0") ? name : number;

    }


}
