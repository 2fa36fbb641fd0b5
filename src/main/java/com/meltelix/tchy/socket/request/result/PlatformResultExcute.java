/*
 * Handles platform-level messages as a lazily created singleton: type 100, a login from elsewhere,
 * becomes a consignor_notify broadcast within this app carrying notify_msg_type 100 as a short;
 * every other type goes to the base-class callback.
 */
package com.meltelix.tchy.socket.request.result;

import android.content.Intent;

import com.meltelix.tchy.App;
import com.meltelix.tchy.service.MsgProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.utils.log.Log;

public class PlatformResultExcute extends BaseResultExcute implements MsgProcess {
	private static PlatformResultExcute platformResultExcute;

	private Intent intent;

	private short NOTIFY_TYPE;// 通知类型

	private PlatformResultExcute() {

	}

	public static PlatformResultExcute getInstance() {
		if (platformResultExcute == null) {
			platformResultExcute = new PlatformResultExcute();
		}
		return platformResultExcute;
	}

	@Override
	public void excuteHandlerMsg(int msgType, MessageInputStream msg) {
		switch (msgType) {
		case 100:// 在其他地方登录
		{
			Log.e("收到在其他地方登录的消息了啊");
			NOTIFY_TYPE = 100;
			intent = new Intent();
			intent.setAction("consignor_notify");
			intent.setPackage(App.mApp.getPackageName());
			intent.putExtra("notify_msg_type", NOTIFY_TYPE);
			App.mApp.sendBroadcast(intent);
		}
			break;
		default:
			// Other types are forwarded with the stream unread, so the callback must parse them.
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		}
	}
}
