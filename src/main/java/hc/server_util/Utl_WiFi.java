/*
 * Wraps the system WifiManager. Callers scan and read the results as ClasWifiInfo objects, query
 * the connection state, and connect by adding a new network configuration. getWifiInfo caches the
 * connection info that getSSID and getNetWordId read, so those two reflect the last getWifiInfo
 * call rather than the live state.
 */
package hc.server_util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import hc.service.ClasWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * WifiManager 的封装：打开、扫描、连接、断开和连接状态
 */
public class Utl_WiFi {
	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;

	public Utl_WiFi(Context context) {
		setContext(context);
	}

	public void setContext(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/**
	 * 扫描结果，去掉没有名称的网络
	 */
	public List<ClasWifiInfo> lookUpScan() {
		List<ClasWifiInfo> list = new ArrayList<ClasWifiInfo>();
		// These are the results of the last scan the system completed; startScan only requests a
		// new one.
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				if (result.SSID == null || result.SSID.length() == 0) {
					continue;
				}
				ClasWifiInfo info = new ClasWifiInfo();
				info.mStrWifiName = result.SSID;
				info.m_nWifiLevel = result.level;
				list.add(info);
			}
		}
		return list;
	}

	public void getWifiInfo(Context context) {
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	/**
	 * 当前连接的网络名称(带引号时去掉)，getWifiInfo 之后调用
	 */
	public String getSSID() {
		// Before getWifiInfo, or when there is no SSID, this gives an empty string; a quoted "Lab"
		// comes back as Lab.
		String strSSID = mWifiInfo == null || mWifiInfo.getSSID() == null ? "" : mWifiInfo.getSSID();
		return strSSID.replace("\"", "");
	}

	public int getNetWordId() {
		return mWifiInfo == null ? -1 : mWifiInfo.getNetworkId();
	}

	public void disConnectionWifi(int netId) {
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	/**
	 * 0 未连接，已连接时按信号强度 1(弱) 到 4(强)
	 */
	public int getWifiState(Context context) {
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (!mWifiManager.isWifiEnabled() || info == null || info.getNetworkId() == -1) {
			return 0;
		}
		// calculateSignalLevel with 4 levels yields 0-3, shifted up so a connected network never
		// reports 0.
		return WifiManager.calculateSignalLevel(info.getRssi(), 4) + 1;
	}

	/**
	 * 连接指定网络，密码为空时按开放网络连接
	 */
	public void AutomaticConnectWifi(Context context, String strName, String strPassWord) {
		openWifi();
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects the SSID and the key wrapped in double quotes.
		config.SSID = "\"" + strName + "\"";
		if (strPassWord == null || strPassWord.length() == 0) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + strPassWord + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		// A new configuration is added on every call, and its id is enabled with attemptConnect
		// set, which disables the other configured networks.
		int netId = mWifiManager.addNetwork(config);
		mWifiManager.enableNetwork(netId, true);
		mWifiManager.reconnect();
	}
}
