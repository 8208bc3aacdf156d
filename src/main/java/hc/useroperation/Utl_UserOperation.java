/*
 * Keeps two usage records as static state: one for the current calendar day and one running total.
 * Both are loaded from GBK-encoded JSON files in a folder on external storage on the first
 * getInstance call, which also stamps the start time. AppClose turns the elapsed time into
 * minutes, stores it in both records and calls SaveUserOperation to rewrite both files. File names
 * start with the app's label string, so each app keeps its own files in the shared folder.
 */
package hc.useroperation;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.google.gson.Gson;

import hc.base.Base_Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utl_UserOperation {

	private static Utl_UserOperation mInstance = null;
	public static Bean_UserOperation mAll;
	public static Bean_UserOperation mToday;

	public static long mBeginTime;
	public static long mEndTime;

	private static String mStrUserOperationPath = Environment
			.getExternalStorageDirectory().getPath() + File.separator + "UserOperation" + File.separator;

	/**
	 * Two-digit year, month and day joined by underscores, so each calendar day maps to its own
	 * file name.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yy_MM_dd");

	/**
	 * mToday and mAll are only assigned here, so this must run before AppClose or
	 * SaveUserOperation touch them.
	 */
	public static Utl_UserOperation getInstance() {

		if (mInstance == null) {
			mInstance = new Utl_UserOperation();
			InitTodayUserOperation();
			InitTongJiUserOperation();
			mBeginTime = new Date().getTime();
		}
		return mInstance;
	}

	private Utl_UserOperation() {
		super();
	}

	public void SaveUserOperation() {
		try {
			File file;
			FileOutputStream out;
			String objectStr;

			File destDir = new File(mStrUserOperationPath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}

			Gson gs = new Gson();
			// Tags the daily record with the app label before it is serialized.
			mToday.AppName = getUserOperationFileName();

			objectStr = gs.toJson(mToday);
			// Daily file name is label plus formatted date plus ".u9"; the bytes are GBK so the
			// Init methods must decode with the same charset.
			file = new File(mStrUserOperationPath
					+  getUserOperationFileName() + format.format(new Date())
					+ ".u9");
			out = new FileOutputStream(file);
			out.write(objectStr.getBytes("gbk"));
			out.flush();
			out.close();

			objectStr = gs.toJson(mAll);
			// The totals file has a fixed name per app and is overwritten on every save.
			file = new File(mStrUserOperationPath
					+ getUserOperationFileName() + "统计表.u9");
			out = new FileOutputStream(file);
			out.write(objectStr.getBytes("gbk"));
			out.flush();
			out.close();

		} catch (Exception e) {
		}
	}

	private static void InitTodayUserOperation() {
		try {
			Gson gs = new Gson();
			File file = new File(mStrUserOperationPath
					+ getUserOperationFileName() + format.format(new Date())
					+ ".u9");

			// A missing file, or any read or parse failure in the catch below, yields a fresh
			// zeroed record.
			if (!file.exists()) {
				mToday = new Bean_UserOperation();
				return;
			}

			FileInputStream in = new FileInputStream(file);
			// available() is taken as the whole file size and read in one call.
			int length = in.available();
			byte[] a = new byte[length];
			in.read(a);
			in.close();
			String json = new String(a, "gbk");
			mToday = gs.fromJson(json, Bean_UserOperation.class);
		} catch (Exception e) {
			mToday = new Bean_UserOperation();
		}
	}

	private static void InitTongJiUserOperation() {
		try {
			Gson gs = new Gson();
			File file = new File(mStrUserOperationPath
					+ getUserOperationFileName() + "统计表.u9");

			if (!file.exists()) {
				mAll = new Bean_UserOperation();
				return;
			}

			FileInputStream in = new FileInputStream(file);
			int length = in.available();
			byte[] a = new byte[length];
			in.read(a);
			in.close();
			String json = new String(a, "gbk");
			mAll = gs.fromJson(json, Bean_UserOperation.class);
		} catch (Exception e) {
			mAll = new Bean_UserOperation();
		}
	}

	public void AppClose() {
		mEndTime = new Date().getTime();
		// Whole minutes, truncated: 125 s elapsed gives 125000 ms, then 125 s, then 2 minutes.
		int nTimes = (int) ((mEndTime - mBeginTime) / 1000 / 60);
		// The daily value is replaced with this session's minutes, while the total adds them.
		mToday.使用时长 = nTimes;
		mAll.使用时长 = mAll.使用时长 + nTimes;
		SaveUserOperation();
	}

	/**
	 * Resolves the app's label resource to text; on failure it returns null, and string
	 * concatenation then puts "null" into the file names.
	 */
	private static synchronized String getUserOperationFileName() {
		try {
			PackageManager packageManager = Base_Application.getInstance()
					.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(Base_Application
					.getInstance().getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return Base_Application.getInstance().getResources().getString(
					labelRes);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
