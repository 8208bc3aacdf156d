/*
 * Backs the main screen. onCreate registers a broadcast receiver and may warn that calibration is
 * due. onResume binds the remote service if needed, schedules a handler message one second later
 * that reads time and backlight from that service, and rechecks the trial period. The launcher
 * methods start other installed packages, passing device number, sound, screen-timeout, brightness
 * and theme as extras. Other helpers write brightness, sleep timeout and CPU frequency to the
 * system. The receiver sets the time or sleep timeout, or raises a flag so the next onResume
 * reloads the view.
 */
package hc.persenter;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.hc.start.Manifest;
import com.hc.start.R;

import hc.activity.Act_Main;
import hc.base.Base_Application;
import hc.base.Base_Presenter;
import hc.constant.Const_ArrInfo;
import hc.constant.Const_BroadcastAction;
import hc.constant.Const_HandlerWhat;
import hc.service.CommandInfo;
import hc.service.RemoteManager;
import hc.server_util.Utl_Cpu;
import hc.util.Utl_PreferenceHelper;
import hc.util.Utl_SetTime;
import hc.util.Utl_Time;
import hc.server_util.Utl_WiFi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Pster_Act_Main extends Base_Presenter<Act_Main> {
	/**
	 * Created and registered in InitReceiver, unregistered in onDestroy, so onCreate must run
	 * before onDestroy.
	 */
	public BatteryReceiver m_Receiver;
	public Base_Application m_App;
	/** 主题重新加载标志 */
	public boolean m_bZhuTLoad = false;
	public Utl_WiFi g_wiFiUtils;/* WIFI方法 */
	// 周期月份
	public int[] m_nCycle = new int[] { 6, 12, 24, 36 };
	/**
	 * Stays 0 until the first accepted progress callback, is never below 2 after one, and is sent
	 * as the Screen_Value extra by openApp.
	 */
	public int m_nProgress;/* 滚动条改变 */
	/**
	 * Starts true so the first onProgressChanged call is dropped once; later calls all apply.
	 */
	public boolean m_bFlag = true;

	public void onCreate() {
		m_App = (Base_Application) getView().getApplication();

		InitReceiver();
		m_bZhuTLoad = false;
		// 检查校准日期提醒
		if (getView().getIntent().getBooleanExtra("IsStart", true)) {
			checkWarn();
		}
	}
	/**
	 * 改变cpu频率
	 * @param strFreq
     */
	public void setCPUFreq(String strFreq) {
		// Covers cores 0 to 3: it switches each to the userspace governor, then sets max and min
		// to the same value so the core runs at exactly that frequency.
		for (int i=0; i<4; i++) {
			Utl_Cpu.setGovernor(i, "userspace");
			Utl_Cpu.setMaxCpuFreq(i, strFreq);
			Utl_Cpu.setMinCpuFreq(i, strFreq);
		}
	}

	public void onResume() {
		if (RemoteManager.mProxy == null) {
			RemoteManager.bind(getView());
		}

		// Fires once per resume; the handler schedules another try only when the parsed time is
		// null.
		mHandler.sendEmptyMessageDelayed(Const_HandlerWhat.GetSystemTime, 1000);
		// 改变主题标志
		if (m_bZhuTLoad) {
			m_bZhuTLoad = false;
			// 刷新界面
			getView().reload();
		}
		// Runs on every resume, so the trial toast appears each time the screen comes back.
		Base_Application.getInstance().isTiYan = chectTiYanTime();
	}

	public void onDestroy() {
		Log.i("main", "onDestroy");
		if (RemoteManager.mProxy != null) {
			RemoteManager.unbind();
		}
		getView().unregisterReceiver(m_Receiver);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Const_HandlerWhat.GetSystemTime) {
				try {
					// Any failure here, including a missing proxy or a badly formed time string,
					// is swallowed by the catch below.
					RemoteManager.mProxy.sampleCtrl(false, new CommandInfo());

					// Above API 20 only the sampling call runs; backlight and clock are read from
					// the service only on older systems.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
						return;
					} else {
						// 初始化亮度
						Base_Application.getInstance().m_nScreen_Value = RemoteManager.mProxy.getBackLight();
						// 初始化时间
						String strTime = RemoteManager.mProxy.getTime().split(",")[0];
						if (strTime != null) {
							// Expects the text before the first comma to be "year-month-day
							// hour:minute"; seconds are ignored.
							int nYear = Integer.valueOf(strTime.split(" ")[0].split("-")[0]);
							int nMonth = Integer.valueOf(strTime.split(" ")[0].split("-")[1]);
							int nDay = Integer.valueOf(strTime.split(" ")[0].split("-")[2]);

							int nHour = Integer.valueOf(strTime.split(" ")[1].split(":")[0]);
							int nMinute = Integer.valueOf(strTime.split(" ")[1].split(":")[1]);

							// A year before the cutoff is treated as an unset clock and replaced
							// by a fixed fallback date.
							if (nYear < 2018) {
								Utl_SetTime.setDateTime(2018, 12, 7, 0, 0);
							} else {
								Utl_SetTime.setDateTime(nYear, nMonth, nDay, nHour, nMinute);
							}
						}else {
							// Retries every two seconds until a time string arrives.
							mHandler.sendEmptyMessageDelayed(Const_HandlerWhat.GetSystemTime, 2 * 1000);
						}
					}
				} catch (Exception e) {}
			}
		}
	};

	public void onCZ() {
		openApp("com.hc.cezhuang");
	}

	public void onCQiang() {
		openApp("com.example.u8x_ceqiang");
	}

	public void onCQ() {
		openApp("com.hc.u8x_ceque");
	}

	public void onCS() {
		openApp("com.hc.u8x_cesheng");
	}

	public void onCK() {
		openApp("com.ck.u8x_ck");
	}

	public void onDT52() {
		openApp("com.hc.dt5x.main");
	}
	/**
	 * 弹出框中的进度改变
	 */
	public void onProgressChanged(int progress) {
		if (m_bFlag) {
			m_bFlag = false;
			return;
		}

		m_nProgress = progress;
		// Example: progress 1 is stored as 2, and changeAppBrightness then writes 40 to the system
		// while saving 2 to preferences.
		if (m_nProgress <= 2) {
			m_nProgress = 2;
		}
		Base_Application.getInstance().m_nScreen_Value = m_nProgress;
		Log.i("main", "进度条改变值 = " + m_nProgress);
		changeAppBrightness(m_nProgress);
	}

	/***
	 * 获取系统亮度值
	 * 
	 */
	public int getSystemBrightness() {
		int systemBrightness = 0;
		try {
			ContentResolver contentResolver = getView().getContentResolver();
			// Returns 0 when the setting is absent.
			systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
			return systemBrightness;
		} catch (Settings.SettingNotFoundException e) {
			return systemBrightness;
		}
	}

	/***
	 * 动态改变系统屏幕亮度值
	 * 
	 */
	public void changeAppBrightness(int brightness) {
		try {
			// Manual mode is set first so that automatic brightness does not control the level
			// written next.
			Settings.System.putInt(getView().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(getView().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
					brightness > 40 ? brightness : 40);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Saves the caller's value, not the level of at least 40 sent to the system.
		Utl_PreferenceHelper.setLiangDu(getView(), brightness);
	}

	/**
	 * 打开应用
	 * 
	 * @param packageName
	 *            应用包名
	 */
	public void openApp(String packageName) {
		if (packageName == "") {
			return;
		}
		try {
			// An empty device number means the unit is not registered, so nothing is launched.
			if ("".equals(m_App.m_SysPara.strDevNO)) {
				Toast.makeText(getView(), R.string.仪器未注册, Toast.LENGTH_SHORT).show();
				return;
			}
			/** 插入sd卡才能被调用 */
			if (m_App.getSecondaryStoragePath() == null) {
				getView().UiDialog(m_App.getString(R.string.请插入SD卡并重启采集器));
				return;
			}

			PackageManager packageManager = getView().getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				if (RemoteManager.mProxy != null) {
					// Releases the service before the other app starts; onResume binds again
					// whenever mProxy is null.
					RemoteManager.unbind();
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.putExtra("strDevNo", m_App.m_SysPara.strDevNO);
				intent.putExtra("Voice", m_App.m_SysPara.m_bPlayMusic);
				intent.putExtra("Screentime",
						Const_ArrInfo.mArrScreenTimeValue[Utl_PreferenceHelper.getScreentimeNidx(getView())]);
				intent.putExtra("Screen_Value", m_nProgress);
				int i = 0;
				// nZhuTi is 0 for the white theme and 1 for any other theme.
				if (m_App.nTheme != R.style.AppTheme_White) {
					i = 1;
				}
				intent.putExtra("nZhuTi", i);
				getView().startActivity(intent);
			} else {
				Toast.makeText(getView(), R.string.程序未安装, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 提醒检查周期是否过期
	 */
	public void checkWarn() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 提醒信息
			String[] strArrInfo = Utl_PreferenceHelper.getDevInfo(getView());
			// 有提醒标志
			if (strArrInfo[7].equals("1")) {
				// With no stored cycle index, index 1 of m_nCycle is used, which is 12 months.
				int nZQ = 1;
				if (!strArrInfo[6].equals("")) {
					nZQ = Integer.valueOf(strArrInfo[6]);
				}
				// Field 5 holds the last calibration time, field 6 the cycle index and field 7 the
				// reminder flag.
				Date nLastdate = sdf.parse(strArrInfo[5]);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(nLastdate);
				// 上次检定日期加上检定周期
				calendar.add(Calendar.MONTH, m_nCycle[nZQ]);
				long nJianDin = calendar.getTime().getTime();
				/** 系统时间日期 */
				Date curDate = new Date();
				long nNew = curDate.getTime();
				// Whole days until the due date, truncated toward zero; the value is negative once
				// the date has passed.
				long diff = (nJianDin - nNew) / 1000 / 60 / 60 / 24;
				// Also fires when the due date is already past. An index outside m_nCycle throws
				// and is swallowed, so no warning appears.
				if (diff < 30) {
					// 少于30天提醒
					 getView().UiDialog(m_App.getString(R.string.距离下次检定已不足30天));
				}
			}
		} catch (Exception e) {
		}
	}

	public boolean chectTiYanTime() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String strTiyanTime = Utl_PreferenceHelper.getTiYanTime(getView());
			// A paid marker skips the date check; otherwise the stored value is split on commas
			// and its second field is the trial start.
			if (strTiyanTime.equals("已付费")) {
				return true;
			} else {
				strTiyanTime = strTiyanTime.split(",")[1];
			}
			Date nLastdate = sdf.parse(strTiyanTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(nLastdate);
			// The trial lasts one calendar month from the stored start.
			calendar.add(calendar.MONTH, 1);
			long nJianDin = calendar.getTime().getTime();
			// Truncation toward zero means 10 hours past expiry gives 0 days, which still counts
			// as inside the trial.
			long diff = (nJianDin - (new Date()).getTime()) / 1000 / 60 / 60 / 24;
			if (diff >= 0) {
				Toast.makeText(getView(), "体验时间剩余" + diff + "天", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getView(), "已过体验期，请联系销售", Toast.LENGTH_LONG).show();
				return false;
			}
			return diff >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	public void InitReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

		filter.addAction("Action_SetTime");

		filter.addAction(Const_BroadcastAction.Reload);
		filter.addAction(Const_BroadcastAction.XiuMianTime);
		filter.addAction(Const_BroadcastAction.ReloadUSB);
		m_Receiver = new BatteryReceiver();
		// 只接收持有本应用签名权限的发送者的广播(Action_SetTime 会改系统时间)
		getView().registerReceiver(m_Receiver, filter, Manifest.permission.ACCESS_BOOK_SERVICE, null);
	}

	/**
	 * Description:获取系统当前休眠时间
	 */
	public float getDormant() {
		float time = 0;
		try {
			// Stays 0 when the setting is missing.
			time = Settings.System.getInt(getView().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return time;
	};

	/**
	 * Description:设置系统休眠时间，-1 表示永不休眠
	 */
	public void setDormant(int minute) {
		try {
			if (minute != -1) {
				Settings.System.putInt(getView().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, minute);
			} else {
				// -1 becomes Integer.MAX_VALUE; other values are written unchanged as the timeout.
				Settings.System.putInt(getView().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
			}
			Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
			// Notifies observers of the timeout setting so they see the new value.
			getView().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
		}
	}

	public String getVersion() {
		try {
			PackageManager manager = getView().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getView().getPackageName(), 0);
			String version = info.versionName;
			// Returns "V" plus the versionName, or null if the package lookup fails.
			return "V" + version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 接收时间、休眠时间和主题变化广播
	 */
	class BatteryReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if ("Action_SetTime".equals(intent.getAction())) {
				String strTime = intent.getStringExtra("time");
				// The "time" extra is passed as is to Utl_Time.setDate.
				Utl_Time.setDate(strTime);
			}
			if (Const_BroadcastAction.XiuMianTime.equals(intent.getAction())) {
				int nIdx = Utl_PreferenceHelper.getScreentimeNidx(getView());
				// Looks up the stored screen-time index in mArrTimes and applies that value as the
				// sleep timeout.
				setDormant(Const_ArrInfo.mArrTimes[nIdx]);
			}
			if (Const_BroadcastAction.Reload.equals(intent.getAction())) {
				// Only sets the flag; the view reloads on the next onResume.
				m_bZhuTLoad = true;
			}
			if(Const_BroadcastAction.ReloadUSB.equals(intent.getAction())){
				
			}
		}
	}
}
