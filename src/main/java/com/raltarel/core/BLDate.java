package com.raltarel.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BLDate {

    /**
     * Formats a time given in seconds since the epoch with a SimpleDateFormat pattern, in the
     * default time zone, e.g. ("MM-dd HH:mm") gives "03-14 09:26".
     */
    public static String makeTimeString(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
