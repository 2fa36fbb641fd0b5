/*
 * Uploads a user's avatar bitmap as an encoded string under dataType "updateUser". run() encodes
 * the bitmap, caches the string in a WeakReference, and posts it with the user id. Flag "0" calls
 * onSuccess (event 1023). Any other flag, an empty body or an exception calls onFailed (event
 * 1024). getStringOfBitmap reuses the cached string while it is still reachable.
 */
package com.meltelix.tchy.request;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.net.NetUtil;
import com.meltelix.tchy.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 更新用户头像
 */
public class ReqUpdateUserIcon extends Request {

	private Bitmap icon;
	//icon持有的引用;
	private WeakReference<String> stringOfBitmap;
	private String userId;


	private static String DATA_TYPE = "updateUser";


	public ReqUpdateUserIcon(String userId,Bitmap icon) {
		super(ProtocolAddressManager.instance().getProtocolAddress(
				ReqUpdateUserIcon.class.toString()));
		this.userId = userId;
		this.icon = icon;

	}

	private String convertBitmap2String(Bitmap bm) {
		// A null bitmap encodes to "", so the server receives an empty "userpic" rather than a
		// missing key.
		return bm == null ? "" : Utility.bitmaptoString(bm, false);
	}

	@SuppressWarnings("static-access")
	@Override
	public void run() {
		try {
			// 组装参数
			HashMap<String, String> mapParameter = new HashMap<String, String>();
			JSONObject obj = new JSONObject();
			obj.put("dataType", DATA_TYPE);
			JSONObject userJson = new JSONObject();
			userJson.put("userid", this.userId);
			String data = this.convertBitmap2String(this.icon);
			stringOfBitmap = new WeakReference<String>(data);
			userJson.put("userpic", data);
			obj.put("user", userJson);
			mapParameter.put("params", obj.toString());
			String result = NetUtil.getHttpPostResponseContentWithParameter(this, mapParameter);
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				// getString throws when "flag" is absent, which reaches the catch block and
				// reports failure.
				if("0".equals(json.getString("flag"))){
					//更新成功！
					this.onSuccess();
				}else{
					this.onFailed();
				}
			}else{
				this.onFailed();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			this.onFailed();
		}

	}
	
	private void onFailed(){
		this.notifyListener(1024, this);
	}
	
	private void onSuccess(){
		this.notifyListener(1023,this);
	}
	
	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Returns the cached encoding when the reference exists and is still set. Otherwise, for
	 * example before run() or after collection, it re-encodes the current icon and caches that
	 * result.
	 */
	public String getStringOfBitmap(){
		String data;
		if(this.stringOfBitmap ==null){
			data = this.convertBitmap2String(this.icon);
			stringOfBitmap = new WeakReference<String>(data);
		}else{
			data = this.stringOfBitmap.get();
			if(data == null){
				data = this.convertBitmap2String(this.icon);
				stringOfBitmap = new WeakReference<String>(data);
			}
		}
		return data;
	}

}
