/*
 * Fetches one teacher or student profile by numeric id and keeps it in user. It reports 2037 on
 * success, or 2038 when the reply is empty, lacks user or cannot be parsed.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取老师或学生的个人信息
 */
public class ReqGetUser extends Request {

	public static String DATA_TYPE = "getUserInfo";// 请求的数据类型
	/** 老师或学生id */
	private String userid;
	private User user;

	public User getUser () {
		return user;
	}

	public void setUser ( User user ) {
		this.user = user;
	}

	public ReqGetUser ( int userid ) {
		super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqGetUser.class.toString () ) );
		// The int id becomes its decimal string, for example 42 becomes 42, because the request
		// map holds only strings.
		this.userid = userid + "";
	}

	@Override
	public void run () {

		HashMap<String, String> map = new HashMap<String, String> ();
		HashMap<String, String> hs = new HashMap<String, String> ();
		hs.put ( "dataType", DATA_TYPE );
		hs.put ( "userid", userid );
		String value = getJsonRequestData ( hs );
		map.put ( "params", value );
		try {
			String result = NetUtil.getHttpPostResponseContentWithParameter ( this, map );
			if (!TextUtils.isEmpty ( result )) {
				JSONObject json = new JSONObject ( result );
				// 是否有这个用户
				if (!json.isNull ( "user" )) {

					try {
						JSONObject jUser = json.getJSONObject ( "user" );
						// user is assigned before 2037 is sent so a listener can read it with
						// getUser; on 2038 it keeps its earlier value.
						user = new User ( jUser );
						notifyListener ( 2037, this );
					} catch (JSONException e) {
						notifyListener ( 2038, this );
					}
				} else {// 出错了
					notifyListener ( 2038, this );
				}
			} else {// 无返回数据
				notifyListener ( 2038, this );
			}

		} catch (Exception e) {
			// A network failure, or a reply that cannot be parsed outside the inner try, reports
			// the timeout event instead of 2038.
			notifyListener ( Event.EVENT_REQUEST_TIME_OUT, this );
			Log.e ( "===================fail========================" );
		}
	}

}
