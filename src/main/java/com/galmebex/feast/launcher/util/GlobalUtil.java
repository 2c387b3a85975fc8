package com.galmebex.feast.launcher.util;

import android.content.Context;

/**
 * App-wide paths and lookups that the messages and feedback screens share.
 */
public class GlobalUtil {

    /** The folder, under external storage, of recorded audio such as a spoken feedback reply. */
    public static final String IM_FILE_PATH_AUDIO = "launcher/audio";

    /** The package of the default home app, or "" when none is chosen. */
    public static String getLauncherPackageName(Context context) {
        return MobileInfoUtils.getLauncherPackageName(context);
    }

    /** The contact name saved for the number, or null when there is none. */
    public static String getPeopleNameFromPerson(Context context, String number) {
        return DaWenUtils.getContactNameFromNumber(context, number);
    }
}
