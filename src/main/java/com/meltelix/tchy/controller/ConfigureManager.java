/*
 * Static helpers for screen size and version strings. Both version builders read versionName from
 * the PackageManager and fall back to 0.0.1 when the lookup fails or the name is empty.
 * getSimpleSoftwareVersion builds its string on every call. setSoftwareVersion builds a longer one
 * and caches it, and getSoftwareVersion returns that cache, which stays null until
 * setSoftwareVersion has run.
 */
package com.meltelix.tchy.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class ConfigureManager
{
	public static final int STAND_CID=19;
	public static int CHANNE_TYPE=400;
	private static String GREECE_VERSION="beta";
	private static String BUILD_NUMBER="131022";
	private static String mSoftwareVersion;
	
	public static String getClientName()
	{
		// Nothing precedes the appended parts, so the result is always "_android.".
		StringBuilder result=new StringBuilder();
		
		result.append("_android");
		result.append(".");
		
		return result.toString();
	}
	
	public static int getScreenHeight(Activity activity)
	{
		// A fresh DisplayMetrics is filled from the activity's default display on each call, so
		// the activity must have a window manager.
		DisplayMetrics metrics=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		return metrics.heightPixels;
	}
	
	public static int getScreenWidth(Activity activity)
	{
		DisplayMetrics metrics=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		return metrics.widthPixels;
	}
	/**
	 * For example, versionName "1.2" gives "v1.2.131022_beta", and a failed lookup gives
	 * "v0.0.1.131022_beta".
	 */
	public static String getSimpleSoftwareVersion(Context context){
		StringBuilder result=new StringBuilder();
		
		result.append("v");
		
		PackageInfo packageInfo=null;
		
		try{
			packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch(Exception exception){
			if(exception!=null)
				exception.printStackTrace();
		}
		
		if(packageInfo==null||TextUtils.isEmpty(packageInfo.versionName))
			result.append("0.0.1");
		else result.append(packageInfo.versionName);
		
		result.append(".");
		result.append(BUILD_NUMBER);
		
		result.append("_");
		result.append(GREECE_VERSION);
		
		return result.toString();
	}
	public static String getSoftwareVersion()
	{
		return mSoftwareVersion;
	}
	/**
	 * For example, versionName "1.2" caches "_android.1.2.131022_beta".
	 */
	public static void setSoftwareVersion(Context context)
	{
		StringBuilder result=new StringBuilder();
		
		result.append(getClientName());
		
		PackageInfo packageInfo=null;
		
		try{
			packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch(Exception exception){
			if(exception!=null)
				exception.printStackTrace();
		}
		
		if(packageInfo==null||TextUtils.isEmpty(packageInfo.versionName))
			result.append("0.0.1");
		else result.append(packageInfo.versionName);
		
		result.append(".");
		result.append(BUILD_NUMBER);
		
		result.append("_");
		result.append(GREECE_VERSION);
		
		mSoftwareVersion=result.toString();
	}
}
