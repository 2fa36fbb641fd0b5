/*
 * Routes logic-layer server messages by numeric type, as a lazily created singleton. Most types go
 * untouched to the callback set on the base class, which reads the body itself. A few are parsed
 * here: they update shared state in UserManager, App, TchyMainActivity or UserSession, or become a
 * "consignor_notify" broadcast limited to this app's package with a short "notify_msg_type" extra.
 * Some also reach ActivityHelper, after msg.reset() when this class has already read the body. The
 * readers must consume fields in exactly the order the server writes them.
 */
package com.meltelix.tchy.socket.request.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltelix.tchy.ActivityHelper;
import com.meltelix.tchy.App;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.activity.setting.RegisterMemberActivity;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.model.DriverBean;
import com.meltelix.tchy.model.NotifyBean;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.OrderDriverMsg;
import com.meltelix.tchy.service.MsgProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.utils.log.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class LogicResultExcute extends BaseResultExcute implements MsgProcess {

	private static LogicResultExcute logicResultExcute;

	/**
	 * Holds the most recent broadcast intent; each push case replaces it with a new one.
	 */
	private Intent intent;// 通知intent

	private Order order;// 订单对象

	private final int showReceiveTag = 10;

	private OrderDriverMsg driverMsg;// 接单司机信息

	private DriverBean driverBean;// 某一个司机信息

	private OrderDriverMsg driverMsgBean;// 抢单的司机信息

	private ArrayList<DriverBean> driverList;

	private NotifyBean notifyBean;// 通知对象

	/**
	 * Put into intents as a short extra, so receivers must fetch notify_msg_type as a short, not
	 * an int.
	 */
	private short NOTIFY_TYPE;// 通知类型

	private LogicResultExcute() {
		order = new Order();
	}

	public static LogicResultExcute getInstance() {
		if (logicResultExcute == null) {
			logicResultExcute = new LogicResultExcute();
		}
		return logicResultExcute;
	}

	/**
	 * Reads an int count, then that many driver records of ten fields each; a count of zero or
	 * less yields an empty list. Each record is a new DriverBean, so the shared driverBean field
	 * ends up referring to the last one read.
	 */
	public ArrayList<DriverBean> ISChangeFrequeDriverList(MessageInputStream msg) {
		ArrayList<DriverBean> driverBeans = new ArrayList<DriverBean>();
		int count = msg.readInt();
		for (int i = 0; i < count; i++) {
			driverBean = new DriverBean();
			driverBean.setUserId(msg.readLong());
			driverBean.setUserName(msg.readUTF());
			driverBean.setMobileNumber(msg.readUTF());
			driverBean.setCarType(msg.readByte());
			driverBean.setIsOnline(msg.readByte());
			driverBean.setLatitude(msg.readUTF());
			driverBean.setLongitude(msg.readUTF());
			driverBean.setCarNumber(msg.readUTF());
			// Grade is a two-byte short on the wire, unlike the single-byte car type and online
			// flag.
			driverBean.setGrade(msg.readShort());
			driverBean.setHeadImgUrl(msg.readUTF());

			driverBeans.add(driverBean);
		}
		return driverBeans;
	}

	/**
	 * 读取接单司机信息
	 * 
	 * @param msg
	 * @return
	 */
	public OrderDriverMsg ISChangeOrderDriverMsg(MessageInputStream msg) {
		// Wire order is two longs (user id, then order id) followed by four UTF strings; the
		// result is also kept in the driverMsg field.
		driverMsg = new OrderDriverMsg();
		driverMsg.setUserId(msg.readLong());
		driverMsg.setOrderId(msg.readLong());
		driverMsg.setNickName(msg.readUTF());
		driverMsg.setMobileNumber(msg.readUTF());
		driverMsg.setCarNumber(msg.readUTF());
		driverMsg.setFormatEvaluation(msg.readUTF());
		return driverMsg;
	}

	@Override
	public void excuteHandlerMsg(int msgType, MessageInputStream msg) {
		// Forwarding cases read nothing from the stream, so the callback gets the body unread.
		switch (msgType) {
		case 2002:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 2005:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 2007:
			// saveUserInfo consumes the five profile fields and no reset follows, so
			// ActivityHelper receives the stream positioned after them.
			saveUserInfo(msg);
			ActivityHelper.getInstance().excuteHandlerMsg(msg); // 版本C的界面在此刷新
			break;
		case 2008:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 2009:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 2012:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 3000:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 3003:// 订单被司机抢单
		{
			LogUtil.e("通知被抢单 了啊");
			NOTIFY_TYPE = 3003;
			// Parsed before the broadcast, since the bean travels in the intent's Bundle under
			// order_detail.
			driverMsgBean = ISChangeOrderDriverMsg(msg);
			// 调用振动,传入的Context建议使用ApplicationContext
			Utility.shakeOne(App.mApp);
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_detail", driverMsgBean);
			intent.putExtras(bundle);
			intent.setAction("consignor_notify");
			// Limiting the broadcast to this package keeps it from reaching receivers in other
			// apps.
			intent.setPackage(App.mApp.getPackageName());
			intent.putExtra("notify_msg_type", NOTIFY_TYPE);
			App.mApp.sendBroadcast(intent);
			// The parse above has already consumed the body; the reset lets ActivityHelper read
			// the same push again.
			msg.reset(); // 版本C的界面也读这条推送
			ActivityHelper.getInstance().excuteHandlerMsg(msg);
		}
			break;
		case 3006:
		{
			NOTIFY_TYPE = 3006;
			Utility.shakeOne(App.mApp);
			intent = new Intent();
			intent.setAction("consignor_notify");
			intent.setPackage(App.mApp.getPackageName());
			intent.putExtra("notify_msg_type", NOTIFY_TYPE);
			// The order id is read only to log it; just the count goes into the broadcast, under
			// bagain_count as an int.
			long orderId = msg.readLong();
			int count = msg.readInt();
			LogUtil.e("orderId:" + orderId);
			LogUtil.e("count:" + count);
			intent.putExtra("bagain_count", count);
			App.mApp.sendBroadcast(intent);
		}
			break;
		case 3007:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 3008:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 3009:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 3010:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 3011:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 3013:// 通知消息
		{
			NOTIFY_TYPE = 3013;
			notifyBean = new NotifyBean();
			// Field order is title, content, order id as a long, then order status as one byte.
			notifyBean.setTitle(msg.readUTF());
			notifyBean.setNotifyContent(msg.readUTF());
			notifyBean.setOrderId(msg.readLong());
			notifyBean.setOrderStatus(msg.readByte());
			// 调用振动,传入的Context建议使用ApplicationContext
			Utility.shakeOne(App.mApp);
			intent = new Intent();
			Bundle notifyBundle = new Bundle();
			// This bean travels as a Parcelable under notify_bean, unlike the Serializable bean of
			// type 3003.
			notifyBundle.putParcelable("notify_bean", notifyBean);
			intent.putExtras(notifyBundle);
			intent.setAction("consignor_notify");
			intent.setPackage(App.mApp.getPackageName());
			intent.putExtra("notify_msg_type", NOTIFY_TYPE);
			App.mApp.sendBroadcast(intent);
			msg.reset(); // 版本C的界面也读这条推送
			ActivityHelper.getInstance().excuteHandlerMsg(msg);
		}
			break;
		case 3014:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 3015:// 在线司机数量推送消息
		{
			int pushCount = msg.readInt();
			// Stored on the App singleton only; no broadcast or callback follows.
			App.getInstance().onlineDriverCount = pushCount;
			Log.e("-=======pushCount=====:" + App.getInstance().onlineDriverCount);
			if (pushCount == 0) {
				// 数量为0时附带一个字符串，读出以消费数据
				msg.readUTF();
			}
		}
			break;
		case 3016:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 5001:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 5002:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 5003: // 常用司机列表
			// If the main activity is not alive, the body is left unread and the list is dropped.
			if (TchyMainActivity.instance != null) {
				TchyMainActivity.instance.driverBeans = ISChangeFrequeDriverList(msg);
				LogUtil.e("=======获取常用司机列表========:" + TchyMainActivity.instance.driverBeans.size());
				// Markers are redrawn after the new list is assigned, so they reflect this push.
				TchyMainActivity.instance.addBaiduMarkers();
			}
			break;
		case 5004:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 6001:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 6002:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 6003:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 6004:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 7000:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 7001:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 7002:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		// 版本C的请求回复: 交给发请求的界面
		case 3017:
		case 3018:
		case 3021:
		case 3022:
		case 3028:
		case 8001:
			getCallBackMsg().excuteHandlerMsg(msg);
			break;
		case 5005: // 版本C的常用司机列表: 先存入会话, 界面再从会话读
		{
			// Each DriverBean is copied field by field into a Driver, with 0f as the last
			// argument.
			ArrayList<com.meltelix.tchy.module.Driver> drivers = new ArrayList<com.meltelix.tchy.module.Driver>();
			for (DriverBean d : ISChangeFrequeDriverList(msg)) {
				drivers.add(new com.meltelix.tchy.module.Driver(d.getUserId(), d.getUserName(), d.getMobileNumber(),
						d.getCarType(), d.getIsOnline(), d.getLatitude(), d.getLongitude(), d.getCarNumber(),
						d.getGrade(), d.getHeadImgUrl(), 0f));
			}
			// The callback runs after the session is filled, and gets the stream already past the
			// list.
			com.meltelix.tchy.data.UserSession.setDrivers(drivers);
			getCallBackMsg().excuteHandlerMsg(msg);
		}
			break;
		// 版本C的推送(选司机超时、3019、支付结果): 交给当前界面
		case 3019:
		case 3026:
		case 8002:
			// These pushes go to ActivityHelper rather than the callback, with the stream unread.
			ActivityHelper.getInstance().excuteHandlerMsg(msg);
			break;
		// Unknown types are ignored and their body is never read.
		default:
			break;
		}
	}

	/**
	 * 跳转方法
	 * 
	 * @param classname
	 *            要跳转的 Activity
	 */
	public void jumpOrderOption(Object obj, Class<?> classname) {
		// This local intent shadows the field, so a jump never replaces the last broadcast intent.
		Intent intent = new Intent();
		// Needed because the activity is started from the application context, which has no task
		// of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle mBundle = new Bundle();
		// obj must implement Serializable, or this cast throws ClassCastException; null passes the
		// cast.
		mBundle.putSerializable("obj", (Serializable) obj);
		intent.putExtras(mBundle);
		intent.setClass(App.mApp, classname);
		App.mApp.startActivity(intent);
		// 跳转动画
		AnimUtils.zoom_inAndOut(App.mApp);
	}

	/**
	 * Reads nickname, delivery count, value rate, head image version and recommendation in this
	 * order, stores each in UserManager, then refreshes the registration screen only when it is
	 * the current activity.
	 */
	public void saveUserInfo(MessageInputStream msg) {
		UserManager.setNickname(msg.readUTF());
		UserManager.setTotalDelivery(msg.readInt());
		UserManager.setValueRate(msg.readUTF());
		UserManager.setHeadImageVersion(msg.readInt());
		UserManager.setUserRecommend(msg.readUTF());
		LogUtil.e("===推送昵称===" + UserManager.getNickname(""));
		LogUtil.e("===推送发货数===" + UserManager.getTotalDelivery(0));
		LogUtil.e("===推送好评率===" + UserManager.getValueRate(""));
		LogUtil.e("===头像版本===" + UserManager.getHeadImageVersion(0));
		Activity activity = App.getInstance().getCurActivity();
		if (activity instanceof RegisterMemberActivity) {
			((RegisterMemberActivity) activity).setUserData();
		}
	}

}
