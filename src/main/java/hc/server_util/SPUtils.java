/*
 * Static wrapper around one private preferences file; initSP must run first, because every read
 * and write uses the mSP it sets. Writes use commit, so each one finishes before returning.
 */
package hc.server_util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务的 SharedPreferences 读写，initSP 之后使用
 */
public class SPUtils {
	private static SharedPreferences mSP;

	public static void initSP(Context context) {
		mSP = context.getSharedPreferences("hc_service", Context.MODE_PRIVATE);
	}

	public static void saveData(String key, String value) {
		mSP.edit().putString(key, value).commit();
	}

	public static void saveData(String key, boolean value) {
		mSP.edit().putBoolean(key, value).commit();
	}

	public static String getData(String key, String defValue) {
		return mSP.getString(key, defValue);
	}

	public static boolean getData(String key, boolean defValue) {
		return mSP.getBoolean(key, defValue);
	}
}
