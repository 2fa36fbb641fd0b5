/*
 * Owns the app's single SQLite database file and its schema. Callers get one shared helper from
 * instance(Context), and the first call fixes the Context the helper is built with. The platform
 * base class then opens the file on demand and calls onCreate once, when the file does not yet
 * exist. onCreate runs the three CREATE TABLE statements, which are built from the public name
 * constants below; other code can use those constants to name tables and columns in its queries.
 * onUpgrade leaves the schema as it is when the version changes.
 */
package com.meltelix.tchy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * File name of the database in the app's database directory; changing it makes the helper open
	 * a new empty file, which triggers onCreate again.
	 */
	public static final String DB_NAME = "i_tieke.db";
	/**
	 * Schema version handed to the base class; a file stored with a lower version makes the base
	 * class call onUpgrade instead of onCreate.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Volatile so that a thread reading it outside the lock sees either null or a fully built
	 * helper.
	 */
	private static volatile DBHelper helper = null;

	/**
	 * 操作数据库
	 */
	public static DBHelper instance(Context context) {
		// Fast path without locking once the helper exists; every later call returns the same
		// object and ignores its context argument.
		if (helper == null) {
			synchronized (DBHelper.class) {
				// Checked again under the lock because two threads can both pass the first check;
				// only the first to enter builds the helper.
				if (helper == null) {
					// Built into a local first and only then published to the shared field.
					DBHelper temp = new DBHelper(context);
					helper = temp;
				}
			}
		}
		return helper;
	}

	/**
	 * Private so that instance is the only way to obtain a helper.
	 */
	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses IF NOT EXISTS, so running it against a file that already holds the
		// table does nothing rather than failing.
		db.execSQL(CREATE_HOMEDATA_TABLE);
		db.execSQL(CREATE_ACCOUNT_TABLE);
		// Unlike the other two tables, the download log table gets no id column of its own, so its
		// rows carry only the columns named by the DOWNLOAD_LOG_TABLE constants.
		db.execSQL(CREATE_DOWNLOAD_LOG_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int newv) {
	}

	// ------------------------------------------------------表名称------------------------------------------------
	/** 首页数据表 */
	public static final String TABLE_HOMEDATA = "table_homedata";
	/** 用户信息表 */
	public static final String ACCOUNT_TABLE = "personal_info";
	/** 下载任务数据表 */
	public static final String DOWNLOAD_LOG_TABLE = "download_log";

	// --------------------------------------------------用户信息表------------------------------------------------
	/** ID */
	public static final String ACCOUNT_TABLE_UID = "_uid";
	/** 助记码 */
	public static final String ACCOUNT_TABLE_LUID = "_luid";
	/** 电话号码 */
	public static final String ACCOUNT_TABLE_MOBILE = "_mobile";
	/** 昵称 */
	public static final String ACCOUNT_TABLE_NICKNAME = "_nickname";
	/** 在线状态 */
	public static final String ACCOUNT_TABLE_IS_ONLINE = "_is_online";
	/** email */
	public static final String ACCOUNT_TABLE_EMAIL = "_email";
	/** 性别 */
	public static final String ACCOUNT_TABLE_SEX = "_sex";
	/** 生日 */
	public static final String ACCOUNT_TABLE_BIRTHDAY = "_birthday";
	/** 地址 */
	public static final String ACCOUNT_TABLE_ADDRESS = "_address";
	/** 创建新表 */
	private static final String CREATE_ACCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS [" + ACCOUNT_TABLE
			+ "](" + "[id] integer PRIMARY KEY AUTOINCREMENT NOT NULL," + "[" + ACCOUNT_TABLE_UID
			+ "] varchar(12)," + "[" + ACCOUNT_TABLE_MOBILE + "] varchar(12)," + "["
			+ ACCOUNT_TABLE_NICKNAME + "] varchar(20)," + "[" + ACCOUNT_TABLE_IS_ONLINE
			+ "] varchar(6)," + "[" + ACCOUNT_TABLE_EMAIL + "] varchar(25)," + "["
			+ ACCOUNT_TABLE_SEX + "] varchar(4)," + "[" + ACCOUNT_TABLE_BIRTHDAY
			+ "] varchar(10)," + "[" + ACCOUNT_TABLE_ADDRESS +"] varchar(50),"+ "[" 
			+ ACCOUNT_TABLE_LUID +"] varchar(12)"
			+ ")";

	// -----------------------------------------------首页数据表并创建-------------------------------------------
	/** ID */
	public static final String HOME_TABLE_ID = "_id";
	/** 标题 */
	public static final String HOME_TABLE_TITLE = "_title";
	/** 标签 */
	public static final String HOME_TABLE_LABEL = "_label";
	/** 菜单ID */
	public static final String HOME_TABLE_MENU_ID = "menu_id";
	/** 菜单Name */
	public static final String HOME_TABLE_MENU_NAME = "menu_name";
	/** 菜单Label */
	public static final String HOME_TABLE_MENU_LABEL = "menu_label";
	/** 创建新表 */
	private static final String CREATE_HOMEDATA_TABLE = "CREATE TABLE IF NOT EXISTS [" + TABLE_HOMEDATA
			+ "](" + "[id] integer PRIMARY KEY AUTOINCREMENT NOT NULL," + "[" + HOME_TABLE_ID
			+ "] varchar(12)," + "[" + HOME_TABLE_TITLE + "] varchar(30)," + "["
			+ HOME_TABLE_LABEL + "] varchar(30)," + "[" + HOME_TABLE_MENU_ID + "] varchar(12),"
			+ "[" + HOME_TABLE_MENU_NAME + "] varchar(30)," + "[" + HOME_TABLE_MENU_LABEL
			+ "] varchar(30)"  + ")";

	// ------------------------------------------------下载任务表-----------------------------------------------
	/** 文件id */
	public static final String DOWNLOAD_LOG_TABLE_TASK_ID = "_task_id";
	/** 下载完成时间 */
	public static final String DOWNLOAD_LOG_TABLE_TIME = "_time";
	/** 视频ID */
	public static final String DOWNLOAD_LOG_TABLE_PID = "_pid";
	/** 播放路径 */
	public static final String DOWNLOAD_LOG_TABLE_PATH = "_path";
	/** 任务总大小 */
	public static final String DOWNLOAD_LOG_TABLE_TOTAL_LENGTH = "_total_length";
	/** 任务已下载大小 */
	public static final String DOWNLOAD_LOG_TABLE_DOWNLOADED_LENGTH = "_downloaded_length";
	/** 任务状态 */
	public static final String DOWNLOAD_LOG_TABLE_STATUS = "_status";
	/** 下载类型 */
	public static final String DOWNLOAD_LOG_TABLE_TYPE = "_type";
	/** 视频名字 */
	public static final String DOWNLOAD_LOG_TABLE_NAME = "_name";
	/** 在线播放地址 */
	public static final String DOWNLOAD_LOG_TABLE_URL = "_url";
	/** 视频截图地址 */
	public static final String DOWNLOAD_LOG_TABLE_IMG = "_img";
	/** 类型 */
	public static final String DOWNLOAD_LOG_TABLE_VIEW_TYPE = "_vtype";
	/** 是否有其他的清晰度 */
	public static final String DOWNLOAD_LOG_TABLE_IS_REPEAT = "_is_repeat";
	/** 产品名称 */
	public static final String DOWNLOAD_LOG_TABLE_PRODUCT_NAME = "_product_name";
	/** 创建新表 */
	private static final String CREATE_DOWNLOAD_LOG_TABLE = "CREATE TABLE IF NOT EXISTS ["
			+ DOWNLOAD_LOG_TABLE + "](" + "[" + DOWNLOAD_LOG_TABLE_TASK_ID + "] varchar(200)," + "["
			+ DOWNLOAD_LOG_TABLE_TIME + "] text," + "[" + DOWNLOAD_LOG_TABLE_PID + "] integer ,"
			+ "[" + DOWNLOAD_LOG_TABLE_PATH + "] text," + "[" + DOWNLOAD_LOG_TABLE_TOTAL_LENGTH
			+ "] integer ," + "[" + DOWNLOAD_LOG_TABLE_DOWNLOADED_LENGTH + "] integer ," + "["
			+ DOWNLOAD_LOG_TABLE_STATUS + "] integer ," + "[" + DOWNLOAD_LOG_TABLE_TYPE
			+ "] integer ," + "[" + DOWNLOAD_LOG_TABLE_NAME + "] text," + "[" + DOWNLOAD_LOG_TABLE_URL
			+ "] text," + "[" + DOWNLOAD_LOG_TABLE_IMG + "] text," + "[" + DOWNLOAD_LOG_TABLE_VIEW_TYPE
			+ "] integer ," + "[" + DOWNLOAD_LOG_TABLE_IS_REPEAT + "] integer ," + "["
			+ DOWNLOAD_LOG_TABLE_PRODUCT_NAME + "] text)";
	
	
	
	
	
	
}
