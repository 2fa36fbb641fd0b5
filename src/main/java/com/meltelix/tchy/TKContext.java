/*
 * Holds the application Context and its Resources for the whole process, reached through the
 * lazily created singleton returned by instance(). initAppContext stores the context and
 * initializes the configure, account and shared-preference managers. getAppContext falls back to
 * an AppContextHolder when no context was stored, and throws ContextIsNull if that also yields
 * none.
 */
package com.meltelix.tchy;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import com.meltelix.tchy.controller.AccountManager;
import com.meltelix.tchy.controller.ConfigureManager;
import com.meltelix.tchy.controller.SharedPreferenceManager;
import com.meltelix.tchy.exception.ContextIsNull;

public class TKContext {
	/**
	 * Static so getMyUUID can read it without an instance; it stays null until initAppContext runs
	 * or the fallback in getAppContext succeeds.
	 */
	private static Context mContext;
	private Resources mResource;
	private AppContextHolder mAppContextHolder;
	private static TKContext mInstance;
	
	private TKContext(){
		
	}
	
	public static TKContext instance(){
		
		// Locking on the class keeps two threads from each creating an instance.
		synchronized (TKContext.class) {
			if(mInstance == null){
				mInstance = new TKContext();
			}
		}
		return mInstance;
	}
	
	/**
	 * init method 初始化一些工具类以及系统之间的通讯
	 * @param context
	 */
	public void initAppContext(Context context){
		mContext = context;
		mResource = mContext.getResources();
		ConfigureManager.setSoftwareVersion(context);
		AccountManager.instance().init(context);
		SharedPreferenceManager.instance().init(context);
	}
	
	public Context getAppContext() throws ContextIsNull{
		if(mContext == null){
			mContext = getApplicationContext();
			if(mContext == null){
				throw new ContextIsNull("Context is null!");
			}
		}
		return mContext;
	}
	
	/**
	 * Null until initAppContext runs, because the fallback in getAppContext sets only the context.
	 */
	public Resources getResources(){
		return mResource;
	}
	
	private Context getApplicationContext(){
		return getAppContextHolder()!=null ? getAppContextHolder().getAppContext() : null;
	}
	
	public AppContextHolder getAppContextHolder(){
		return mAppContextHolder;
	}
	
	public void setAppContextHolder(AppContextHolder appContext){
		mAppContextHolder = appContext;
	}
	
	/**
	 * Reads Settings.Secure.ANDROID_ID through mContext directly, so a context must already be
	 * stored.
	 */
	public static String getMyUUID(){
        String android_id = Settings.Secure.getString(mContext.getContentResolver(),    
                Settings.Secure.ANDROID_ID);   
        return android_id;
	}
	
	public interface AppContextHolder{
		public Context getAppContext();
	}
}
