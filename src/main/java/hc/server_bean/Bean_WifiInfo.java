/*
 * Holds a Wi-Fi network name and password as global mutable strings, empty until assigned.
 */
package hc.server_bean;

public class Bean_WifiInfo {
    public static String strWifiName = "";
    public static String strPassword = "";
}
