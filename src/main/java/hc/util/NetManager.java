/*
 * Single entry point for Wi-Fi work. Each query or command is forwarded to RemoteManager.mProxy
 * only when it is non-null, and exceptions are printed rather than thrown. Getters fall back to 0,
 * an empty string or the last cached list when the proxy is absent or fails. The class also opens
 * the connect and settings dialogs, keeping one connect dialog alive at a time.
 */
package hc.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import hc.base.Base_Application;
import hc.diglog.DLG_Comm_WifiCon;
import hc.diglog.DLG_Comm_WifiSet;
import hc.service.ClasWifiInfo;
import hc.service.RemoteManager;

import java.util.ArrayList;
import java.util.List;

public class NetManager {

	private static NetManager mInstance = null;

	/**
	 * Cache of the latest scan; getWifiList returns this same list object when the proxy is absent
	 * or throws.
	 */
	private List<ClasWifiInfo> mWifiList = new ArrayList<ClasWifiInfo>();

	public static final int WIFI_STATUS_COUNT_MAX = 50;

	public static NetManager getInstance() {
		if (mInstance == null)
			mInstance = new NetManager();
		return mInstance;
	}

	public String getSSID(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return mWifiManager.getConnectionInfo().getSSID();
	}

	public int getWifiStatus() {
		// Stays 0 when there is no proxy or the remote call throws.
		int nWifiStatus = 0;
		try {
			if (RemoteManager.mProxy != null) {
				nWifiStatus = RemoteManager.mProxy.getWifiStatus();
				Log.i("NetManager", "getWifiStatus = " + nWifiStatus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nWifiStatus;
	}

	public void startScan() {
		try {
			if (RemoteManager.mProxy != null) {
				RemoteManager.mProxy.startSearchWifi();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<ClasWifiInfo> getWifiList() {
		if (RemoteManager.mProxy != null) {
			try {
				// The proxy is asked twice: once for the null check and once for the value; a null
				// result empties the cached list instead of replacing it.
				if (RemoteManager.mProxy.getSearchResult() != null) {
					mWifiList = RemoteManager.mProxy.getSearchResult();
				} else {
					mWifiList.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mWifiList;
	}

	public void setLocalWifiName(String strLocalWifiName) {
		if (RemoteManager.mProxy != null) {
			try {
				RemoteManager.mProxy.setNetWorkWiFiName(strLocalWifiName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getLocalWifiName() {
		try {
			if (RemoteManager.mProxy != null) {
				String strLocalWifiName = RemoteManager.mProxy
						.getNetWorkWiFiName();
				// A null name from the proxy is normalized to "", so callers never receive null.
				if (strLocalWifiName == null) {
					return "";
				} else {
					return strLocalWifiName;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void setLocalWifiPwd(String strLocalWifiPwd) {
		if (RemoteManager.mProxy != null) {
			try {
				RemoteManager.mProxy.setNetWorkWiFiPassWord(strLocalWifiPwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getLocalWifiPwd() {
		try {
			if (RemoteManager.mProxy != null) {
				String strLocalWifiPwd = RemoteManager.mProxy
						.getNetWorkWiFiPassWord();
				// Same null-to-empty rule as getLocalWifiName.
				if (strLocalWifiPwd == null) {
					return "";
				} else {
					return strLocalWifiPwd;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void setServer(String strIp, int nPort) {
		try {
			if (RemoteManager.mProxy != null) {
				// The inner catch handles remote failures; the outer one only guards the null
				// check.
				try {
					RemoteManager.mProxy.setService(strIp, nPort);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void connectWifi(String strWifiName, String strWifiPwd) {
		// Credentials are stored on the application object even when no proxy exists, so they
		// survive until one appears.
		Base_Application.getInstance().m_WifiInfo.mStrWifiName = strWifiName;
		Base_Application.getInstance().m_WifiInfo.mStrWiFiPassWord = strWifiPwd;
		if (RemoteManager.mProxy != null) {
			try {
				// The current link is dropped first, then the new name and password are handed
				// over from the application object.
				RemoteManager.mProxy.disconnectWifi();
				RemoteManager.mProxy
						.SetWifiPara(
								Base_Application.getInstance().m_WifiInfo.mStrWifiName,
								Base_Application.getInstance().m_WifiInfo.mStrWiFiPassWord);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void disConnectWifi() {
		try {
			if (RemoteManager.mProxy != null) {
				RemoteManager.mProxy.disconnectWifi();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	DLG_Comm_WifiCon wifiCon;

	public void showWifiConDlg(final Context context,
			final Handler upLoadHandler) {
		// A new connect dialog is built only when none exists or the previous one is no longer
		// showing, so repeated taps do not stack dialogs.
		if (wifiCon == null || !wifiCon.isShowing()) {
			// Result is discarded; the call only produces its log line.
			getInstance().getWifiStatus();
			wifiCon = new DLG_Comm_WifiCon(context, upLoadHandler);
			wifiCon.show();
		}
	}
	
	public void showWifiSetDialog(final Context context,
			ClasWifiInfo selWifiInfo, final Handler wifiConHandler) {
		// A null selection shows nothing.
		if (selWifiInfo != null) {
			DLG_Comm_WifiSet wifiSet = new DLG_Comm_WifiSet(context,
					selWifiInfo, wifiConHandler);
			wifiSet.show();
			Window win = wifiSet.getWindow();
			// Padding and soft-input mode are set after show(), on the dialog's window, so the
			// keyboard pans the dialog instead of resizing it.
			win.getDecorView().setPadding(0, 0, 0, 0);
			win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}
}
