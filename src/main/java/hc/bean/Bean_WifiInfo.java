/*
 * Holds a network name, password and signal level; the level starts at -200 and the password at
 * null.
 */
package hc.bean;

public class Bean_WifiInfo {
    public String mStrWifiName="";
    public String mStrWiFiPassWord;
    public int m_nWifiLevel=-200;
}
