/*
 * Opens the SQLite database named by Utl_Path.DB_PATH_NAME and creates its schema the first time.
 * The schema holds a registered-device table, a system-parameter table, project and pile tables,
 * and, for each of the prefixes CZ, CQ, CU and CS, one project table plus one detail table. Detail
 * rows refer to their project by the strProJName text, not by the numeric id.
 */
package hc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hc.util.Utl_Path;

/**
 * 数据库初始
 * 
 * 
 */
public class DB_OpenHelper extends SQLiteOpenHelper {
	/**
	 * This string is the name passed to SQLiteOpenHelper, so it decides which database file is
	 * opened.
	 */
	public final static String m_strDbName = Utl_Path.DB_PATH_NAME;

	public DB_OpenHelper(Context context) {
		// A null factory gives default cursors. Version 1 is compared with the version stored in
		// the file to decide whether onUpgrade runs.
		super(context, m_strDbName, null, 1);
	}

	/**
	 * Runs only when the database file does not exist yet. IF NOT EXISTS makes each statement skip
	 * a table that is already present instead of failing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 注册的设备信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS RegDevTable("
				+ "id integer PRIMARY KEY AUTOINCREMENT,"
				+ "strDevSN nvarchar,strUserName nvarchar,strBeiZhu nvarchar)");
		// The b-prefixed flags are declared int, so they hold numbers such as 0 and 1 rather than
		// text.
		db.execSQL("CREATE TABLE IF NOT EXISTS SysPara("
				+ "id integer PRIMARY KEY AUTOINCREMENT,"
				+ "strDevType nvarchar,"
				+ "strDevNO nvarchar,"
				+ "nVer int,"
				+ "strServIP nvarchar,"
				+ "strWifiName nvarchar,"
				+ "strUserName nvarchar,"
				+ "nSensorLMD int,"
				+ "bPhoneSound int,"
				+ "bDevSound int,"
				+ "bAutoPowerOff int" + ")");
		// 工程信息
		db.execSQL("CREATE TABLE IF NOT EXISTS ProInfo("
				+ "nId integer PRIMARY KEY AUTOINCREMENT,"
				+ "strProName nvarchar," + "strProTime nvarchar,"
				+ "str1 nvarchar," + "str2 nvarchar," + "str3 nvarchar,"
				+ "str4 nvarchar" + ")");

		

		// 桩信息
		db.execSQL("CREATE TABLE IF NOT EXISTS PileInfo("
				+ "nId integer PRIMARY KEY AUTOINCREMENT,"
				+ "strPileName nvarchar,"
				+ "nProNidx nvarchar,"
				+ "fPileLenth float,"
				+ "nGuanNum int,"
				+ "strPileTime nvarchar,"
				+ "bIsUpload boolean,"
				+ "str1 nvarchar,"
				+ "str2 nvarchar," + "str3 nvarchar," + "str4 nvarchar," + "str5 nvarchar" + ")");

		// The four project tables share one layout and differ only in name.
		db.execSQL("CREATE TABLE IF NOT EXISTS CZProJ("
				+ "nProJId integer PRIMARY KEY AUTOINCREMENT,"
				+ "strProJName nvarchar, strProJCreateTime nvarchar" + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS CQProJ("
				+ "nProJId integer PRIMARY KEY AUTOINCREMENT,"
				+ "strProJName nvarchar, strProJCreateTime nvarchar" + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS CUProJ("
				+ "nProJId integer PRIMARY KEY AUTOINCREMENT,"
				+ "strProJName nvarchar, strProJCreateTime nvarchar" + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS CSProJ("
				+ "nProJId integer PRIMARY KEY AUTOINCREMENT,"
				+ "strProJName nvarchar, strProJCreateTime nvarchar" + ")");

		// The CZ detail table keeps nGuanNum and fPileLenth, where the CQ, CU and CS detail tables
		// keep nRecordNum instead.
		db.execSQL("CREATE TABLE IF NOT EXISTS CZGJ("
				+ "nGJId integer PRIMARY KEY AUTOINCREMENT,"
				+ "strProJName nvarchar," + "strGJName nvarchar,"
				+ "nGuanNum int," + "fPileLenth float,"
				+ "strGJUpdateTime nvarchar," + "nGJUpLoadStatus int" + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS CQGJ("
				+ "nGJId integer PRIMARY KEY AUTOINCREMENT,"
				+ "strProJName nvarchar," + "strGJName nvarchar,"
				+ "nRecordNum int," + "strGJUpdateTime nvarchar,"
				+ "nGJUpLoadStatus int" + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS CUGJ("
				+ "nGJId integer PRIMARY KEY AUTOINCREMENT,"
				+ "strProJName nvarchar," + "strGJName nvarchar,"
				+ "nRecordNum int," + "strGJUpdateTime nvarchar,"
				+ "nGJUpLoadStatus int" + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS CSGJ("
				+ "nGJId integer PRIMARY KEY AUTOINCREMENT,"
				+ "strProJName nvarchar," + "strGJName nvarchar,"
				+ "nRecordNum int," + "strGJUpdateTime nvarchar,"
				+ "nGJUpLoadStatus int" + ")");

	}

	/**
	 * Does nothing. While the version stays 1 it is never called, so tables added to onCreate
	 * appear only in newly created database files.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
