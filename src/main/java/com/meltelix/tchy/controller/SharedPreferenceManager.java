/*
 * Wraps one private SharedPreferences file behind a singleton with typed get and set helpers. The
 * file is opened by init, or lazily on first access through TKContext's app context. Every helper
 * swallows ContextIsNull, so reads fall back to a default and writes are skipped. Writes use
 * commit, which writes synchronously and blocks the calling thread.
 */
package com.meltelix.tchy.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltelix.tchy.TKContext;
import com.meltelix.tchy.exception.ContextIsNull;

/**
 * 轻量级缓存管理类
 * 
 */
public class SharedPreferenceManager {
	private SharedPreferences mSharedPreferences;
	private static final String NAME = "fm_shared";

	private static SharedPreferenceManager mInstance = null;

	private SharedPreferenceManager() {
	}

	/**
	 * Only the manager is created here; the preferences themselves are loaded separately, by init
	 * or on first access.
	 */
	public static SharedPreferenceManager instance() {
		synchronized (SharedPreferenceManager.class) {
			if (mInstance == null) {
				mInstance = new SharedPreferenceManager();
			}

			return mInstance;
		}
	}

	public void init(Context context) {
		mSharedPreferences = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * ContextIsNull can only come from the lazy init path, since a cached instance is returned
	 * directly.
	 */
	public SharedPreferences getSharedPreferences() throws ContextIsNull {
		if (mSharedPreferences == null) {
			init(TKContext.instance().getAppContext());
		}

		return mSharedPreferences;
	}

	public boolean contains(String key){
		boolean ret = false;
		try {
			ret = getSharedPreferences().contains(key);
		} catch (ContextIsNull e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public void setBoolean(String key, boolean value) {
		try {
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch (ContextIsNull e) {
			e.printStackTrace();
		}
	}

	public boolean getBoolean(String key) {
		boolean ret = false;
		try {
			ret = getSharedPreferences().getBoolean(key, false);
		} catch (ContextIsNull e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void setString(String key, String value) {
		try {
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putString(key, value);
			editor.commit();
		} catch (ContextIsNull e) {
			e.printStackTrace();
		}
	}

	public String getString(String key) {
		String ret = "";
		try {
			ret = getSharedPreferences().getString(key, "");
		} catch (ContextIsNull e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void setInt(String key, int value) {
		try {
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putInt(key, value);
			editor.commit();
		} catch (ContextIsNull e) {
			e.printStackTrace();
		}
	}
	/**
	 * The two int getters differ only in the default returned for a missing key or a failed
	 * lookup: 0 here and -1 in getInt. getInt lets a caller tell a missing key from a stored 0.
	 */
	public int getIntDefaultZero(String key) {
		int ret = 0;
		try {
			ret = getSharedPreferences().getInt(key, 0);
		} catch (ContextIsNull e) {
			e.printStackTrace();
		}
		return ret;
	}
	public int getInt(String key) {
		int ret = -1;
		try {
			ret = getSharedPreferences().getInt(key, -1);
		} catch (ContextIsNull e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Writes to the same file and key space as setString, so a key used with both methods shares
	 * one value.
	 */
	public void setDataLastModify(String key, String lastModify){
		try {
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putString(key, lastModify);
			editor.commit();
		} catch (ContextIsNull e) {
			e.printStackTrace();
		}
	}
	public String getDataLastModify(String key){
		String ret = "";
		try {
			ret = getSharedPreferences().getString(key, "");
		} catch (ContextIsNull e) {
			e.printStackTrace();
		}
		return ret;
	}
}
