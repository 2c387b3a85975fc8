package com.galmebex.feast.launcher.ui.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the phone's images, as MediaStore lists it: its content URI (what the crop screen opens
 * and what is stored as current_wallpaper) and its file path (what the thumbnails load).
 */
public class ImageInfo implements Parcelable {

    public Uri mImageUri;
    public String mImagePath;

    public ImageInfo(Uri imageUri, String imagePath) {
        mImageUri = imageUri;
        mImagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mImageUri, flags);
        dest.writeString(mImagePath);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in.<Uri>readParcelable(Uri.class.getClassLoader()), in.readString());
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
