/*
 * Parses the text and sets the system clock; a text that fails to parse is printed and leaves the
 * clock unchanged.
 */
package hc.util;

import android.os.SystemClock;

import java.text.SimpleDateFormat;

/**
 * 按 "yyyy-MM-dd HH:mm:ss" 设置系统时间(需要系统权限)
 */
public class Utl_Time {
	public static void setDate(String strTime) {
		try {
			SystemClock.setCurrentTimeMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strTime).getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
