package com.galmebex.feast.launcher.ui.bean;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app that handles calls, messaging or contacts, as the default-app list shows it. The icon
 * stays with the list that loaded it; a parcel carries the title, component and choice.
 */
public class AppBean implements Parcelable {
    public String mTitle;
    public Drawable mIcon;
    public ComponentName mComponent;
    public boolean mSelected;

    public AppBean() {
    }

    protected AppBean(Parcel in) {
        mTitle = in.readString();
        mComponent = in.readParcelable(ComponentName.class.getClassLoader());
        mSelected = in.readByte() != 0;
    }

    public static final Creator<AppBean> CREATOR = new Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel in) {
            return new AppBean(in);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };

    public boolean ismSelected() {
        return mSelected;
    }

    public void setmSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeParcelable(mComponent, flags);
        dest.writeByte((byte) (mSelected ? 1 : 0));
    }
}
