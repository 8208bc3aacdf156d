/*
 * Sets the system clock to a date and minute, turning the 1-based month into Calendar's 0-based
 * month, seconds zero.
 */
package hc.util;

import android.os.SystemClock;

import java.util.Calendar;

/**
 * 设置系统时间(需要系统权限)
 */
public class Utl_SetTime {
	public static void setDateTime(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, hour, minute, 0);
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
	}
}
