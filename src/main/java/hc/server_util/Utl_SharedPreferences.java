/*
 * Saves and reads the Wi-Fi network name and password in the private "WIFI" preferences file,
 * under the keys wifiname and wifipassword.
 */
package hc.server_util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 *SharedPreferences读写
 */
public class Utl_SharedPreferences {

	/**
	 * 获取WifiSSID
	 */
	public static String getNetWifiName(Context ctx){
		SharedPreferences mdPreferences = ctx.getSharedPreferences("WIFI", Context.MODE_PRIVATE);
		// Returns "-1" when nothing has been saved; values are trimmed when read but stored as
		// given.
		return mdPreferences.getString("wifiname", "-1").trim();
    }
    /**
	 * 设置WifiSSID
	 */
	public static void setNetWifiName(Context ctx , String strNetWifiName){
		SharedPreferences mdPreferences = ctx.getSharedPreferences("WIFI", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the value is on disk before this returns.
		mdPreferences.edit().putString("wifiname",strNetWifiName).commit();
    }
    /**
	 * 获取WifiPassWord
	 */
	public static String getNetWifiPassWord(Context ctx){
		SharedPreferences mdPreferences = ctx.getSharedPreferences("WIFI", Context.MODE_PRIVATE);
		// Uses the same "-1" default and trimming as the name.
		return mdPreferences.getString("wifipassword", "-1").trim();
    }
    /**
	 * 设置WifiPassWord
	 */
	public static void setNetWifiPassWord(Context ctx , String strNetWifiPassWord){
		SharedPreferences mdPreferences = ctx.getSharedPreferences("WIFI", Context.MODE_PRIVATE);
		mdPreferences.edit().putString("wifipassword",strNetWifiPassWord).commit();
    }
    
}
