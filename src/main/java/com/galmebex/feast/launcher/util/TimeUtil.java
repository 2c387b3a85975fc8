/*
 * Static helpers for the current time and the weekday of a timestamp.
 */
package com.galmebex.feast.launcher.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	private TimeUtil() {
		throw new IllegalStateException("Utility class");
	}

	public static long getCurTimeInMillis() {
		Calendar c = Calendar.getInstance();
		return c.getTimeInMillis();
	}

	public static int getDateWeek(long time) {
		int Week = 0;
		Date date = new Date(time);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from Sunday (1) to Saturday (7), so this gives 0 for Sunday through 6
		// for Saturday.
		Week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (Week < 0)
			Week = 0;
		return Week;
	}

}
