/*
 * Wraps the app's private SharedPreferences file as a singleton tied to the current App object.
 * Reads go straight to the preferences. Every write goes through the one shared Editor, so values
 * put by setStringValue stay pending until commit() or any later ...AndCommit call, and such a
 * commit writes all pending edits of that editor together.
 */
package com.meltelix.tchy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltelix.tchy.App;

/**
 * 轻量级存储: 应用的 SharedPreferences.
 * setXxxValue 只写入编辑器, 由 commit() 一并提交; setXxxValueAndCommit 立即提交.
 */
public class PreferencesUtil {

	private static final String NAME = "tchy_preferences";

	private static PreferencesUtil mInstance;

	/**
	 * This is kept only so that getInstance can tell whether the App object has changed.
	 */
	private final Context mContext;
	private final SharedPreferences mPreferences;
	/**
	 * Because the editor is shared, a pending setStringValue is also saved by an unrelated
	 * setIntValueAndCommit.
	 */
	private final SharedPreferences.Editor mEditor;

	private PreferencesUtil(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	/**
	 * 取自 App.getInstance(); 应用对象更换时重新建立
	 */
	public static synchronized PreferencesUtil getInstance() {
		App app = App.getInstance();
		// The comparison is by identity: a different App object builds a new instance, and edits
		// still pending on the old editor are then never committed.
		if (mInstance == null || mInstance.mContext != app) {
			mInstance = new PreferencesUtil(app);
		}
		return mInstance;
	}

	public boolean commit() {
		// commit writes to disk on the calling thread and returns false if the write fails.
		return mEditor.commit();
	}

	public String getStringValue(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void setStringValue(String key, String value) {
		mEditor.putString(key, value);
	}

	public boolean setStringValueAndCommit(String key, String value) {
		return mEditor.putString(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public boolean setIntValueAndCommit(String key, int value) {
		return mEditor.putInt(key, value).commit();
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public boolean setBooleanValueAndCommit(String key, boolean value) {
		return mEditor.putBoolean(key, value).commit();
	}

	public long getLongValue(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public boolean setLongValueAndCommit(String key, long value) {
		return mEditor.putLong(key, value).commit();
	}
}
