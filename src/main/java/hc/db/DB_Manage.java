/*
 * Saves, lists and deletes registered-device user records in RegDevTable through one shared
 * DB_OpenHelper. Each method opens the database, does a single operation and closes it again, so
 * no connection stays open between calls. getInstance must run before any other method, because it
 * creates the helper those methods use.
 */
package hc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hc.bean.Bean_UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类，用于操作数据库
 * 
 * 
 */
public class DB_Manage {
	static Context mContext = null;
	static DB_OpenHelper dbOpenHelper;
	public static DB_Manage instance = null;

	/**
	 * Creates the instance and helper on the first call only. The first caller's context is kept,
	 * and later calls ignore their argument.
	 */
	public static DB_Manage getInstance(Context context) {
		if (instance == null) {
			if (instance == null) {
				mContext = context;
				instance = new DB_Manage();
				dbOpenHelper = new DB_OpenHelper(context);
			}
		}
		return instance;
	}

	private void DBService() {

	}

	/**
	 * 存储用户信息
	 */
	public void SetUserInfo(Bean_UserInfo UserInfo) {
		ContentValues values = new ContentValues();
		values.put("strDevSN", UserInfo.strDevNo);
		values.put("strUserName", UserInfo.strUserName);
		// The password field is stored in the strBeiZhu column, and GetUserInfo reads it back from
		// that same column.
		values.put("strBeiZhu", UserInfo.strPassWord);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Each call inserts a new row, so saving the same device number twice leaves two rows.
		db.insert("RegDevTable", null, values);
		db.close();
	}

	/**
	 * 获取用户信息
	 */
	public List<Bean_UserInfo> GetUserInfo() {
		List<Bean_UserInfo> mList = new ArrayList<Bean_UserInfo>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("Select * from RegDevTable",
				new String[] {});
		// An empty table yields an empty list, not null.
		while (cursor.moveToNext()) {
			Bean_UserInfo UserInfo = new Bean_UserInfo();
			UserInfo.strDevNo = cursor.getString(cursor
					.getColumnIndex("strDevSN"));
			UserInfo.strPassWord = cursor.getString(cursor
					.getColumnIndex("strBeiZhu"));
			UserInfo.strUserName = cursor.getString(cursor
					.getColumnIndex("strUserName"));
			mList.add(UserInfo);
		}
		cursor.close();
		db.close();
		return mList;
	}

	
	/**
	 * 删除用户信息
	 */
	public void DeleteUserInfo(Bean_UserInfo UserInfo) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Removes every row whose strDevSN equals the given device number. A number with no
		// matching rows deletes nothing.
		db.delete("RegDevTable", "strDevSN = ?", new String[] { UserInfo.strDevNo });
		db.close();
	}
}
