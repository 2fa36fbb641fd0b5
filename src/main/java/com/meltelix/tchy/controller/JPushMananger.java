/*
 * Registers the current user with the JPush SDK under an alias and a set of tags, and passes the
 * host's pause and resume to the SDK. setAlias and setTag only post messages to jpushHandler,
 * which makes the SDK call. Each result comes back to one of two callbacks. On success they save a
 * value in UserSession. On code 6002 with the network up, they post the same message again after
 * 60 seconds.
 */
package com.meltelix.tchy.controller;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.utils.ExampleUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * JPush推送管理类
 * 
 */
public class JPushMananger {

    public static final int MSG_SET_ALIAS = 1001; //设置别名
    public static final int MSG_SET_TAGS = 1002; //设置标签
    public static final String TAG = "JPush"; //打印日志tag
    
    /** 
    * 屏幕上显示的消息标题 
    */ 
    public static final String KEY_TITLE = "title"; 

    /** 
    * 消息类容 
    */ 
    public static final String KEY_MESSAGE = "message"; 

    /** 
    * 消息附加字段 
    */ 
    public static final String KEY_EXTRAS = "extras"; 
    
     public static final String MESSAGE_RECEIVED_ACTION = "com.meltelix.tchy."  
                     + "MESSAGE_RECEIVED_ACTION"; 
      public static final String NOTIFICATION_RECEIVED_ACTION = "com.meltelix.tchy."  
                      + "NOTIFICATION_RECEIVED_ACTION"; 
    private static JPushMananger mInstance;
    
    private JPushMananger(){}
    
    /**
     * The class-level lock makes concurrent first calls share one instance, and with it one
     * jpushHandler.
     */
    public static JPushMananger instance(){
    	synchronized (JPushMananger.class) {
			if(mInstance == null){
				mInstance = new JPushMananger();
			}
			return mInstance;
		}
    }
    
    public void onPause(){
    	JPushInterface.onPause(App.mApp.getApplicationContext());
    }
    
    public void onResume(){
    	JPushInterface.onResume(App.mApp.getApplicationContext());
    }
    
    public void onDestroy(){
    }
    
    private String userAlias = ""; //给用户设置的别名
    /**
     * The alias is sent without validation. On success the callback saves UserSession's username,
     * not userAlias.
     */
    public void setAlias(String ALIAS){
    	userAlias = ALIAS;
		jpushHandler.sendMessage(jpushHandler.obtainMessage(
				MSG_SET_ALIAS, ALIAS));
    }
    
    private String userTag = ""; //给用户订阅的标签
    public void setTag(String tag){
    	userTag = tag;
		// Only the whole string is trimmed, not each piece. Example: "a,b" becomes the set
		// {"a"+TYPE_USER_CONSIGNOR, "b"+TYPE_USER_CONSIGNOR} in input order, and a repeated piece
		// collapses into one entry. If any piece fails validation, a toast is shown and nothing is
		// sent, although userTag already holds the new string.
		String[] sArray = tag.trim().split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
				Toast.makeText(App.mApp.getApplicationContext(),
						R.string.error_tag_gs_empty, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			tagSet.add(sTagItme + User.TYPE_USER_CONSIGNOR);
		}

		jpushHandler.sendMessage(jpushHandler.obtainMessage(MSG_SET_TAGS,
				tagSet));
    }
    
	/**
	 * Built with the no-argument constructor, the handler uses the Looper of the thread that
	 * creates the singleton, so that thread must have one. The SDK calls and the delayed retries
	 * all run there.
	 */
	private final Handler jpushHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(
						App.mApp.getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(
						App.mApp.getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			// Code 0 saves the username as the alias. Code 6002, which the log text treats as a
			// timeout, re-posts the alias after 60000 ms but only when connected. Every code ends
			// in a toast.
			case 0:
				logs = "绑定帐号成功";
				UserSession.setUserAlias(UserSession.getUsername());
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(App.mApp.getApplicationContext())) {
					jpushHandler.sendMessageDelayed(jpushHandler
							.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
			ExampleUtil.showToast(logs,
					App.mApp.getApplicationContext());
		}

	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				// This callback shows no toast. On success it saves userTag as it is now, so a
				// setTag call made before the result arrives would have its newer string recorded
				// instead.
				logs = "设置城市成功。";
				UserSession.setUserTag(userTag);
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(App.mApp.getApplicationContext())) {
					jpushHandler.sendMessageDelayed(jpushHandler
							.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};
}
