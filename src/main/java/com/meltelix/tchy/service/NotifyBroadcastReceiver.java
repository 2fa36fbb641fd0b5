/*
 * Handles broadcasts that carry a notify_msg_type short by updating UI held in static fields of
 * App and of the activities, and by posting system notifications. Those statics are null when
 * their screen is gone, hence the null checks before use. Pushes that change an order (3003, 3013)
 * go through refreshOrderList, which updates whichever of the list and detail screens is open.
 */
package com.meltelix.tchy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.OrderDetailActivity;
import com.meltelix.tchy.activity.OrderListActivity;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.model.NotifyBean;
import com.meltelix.tchy.model.OrderDriverMsg;
import com.meltelix.tchy.utils.DialogUtil;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.utils.Utility;

/**
 * 接收"consignor_notify"广播(连接状态与服务器推送)，由App注册。
 * notify_msg_type: 1 连接成功, 2 连接断开, 100 在其他地方登录, 3003 司机接单, 3006 司机议价, 3013 订单通知
 */
public class NotifyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields 0, which matches no case, so nothing happens.
		short notifyType = intent.getShortExtra("notify_msg_type", (short) 0);
		// This intent carries only the type and is passed to each notification posted below.
		Intent notifyIntent = new Intent();
		notifyIntent.putExtra("notify_msg_type", notifyType);
		switch (notifyType) {
		case 1:// 连接成功，隐藏通知栏
			if (App.network_l != null) {
				App.network_l.setVisibility(View.GONE);
			}
			break;
		case 2:// 连接断开，点击通知栏可重连
			if (App.network_l != null) {
				App.network_title.setText(TchyMainActivity.NOTCONNECT_SERVICE);
				App.network_l.setVisibility(View.VISIBLE);
			}
			break;
		case 100:// 在其他地方登录
			UserManager.setIsOtherLogin(true);
			ToastUtil.showMessage(App.mApp, "您的账号已在其他地方登录");
			break;
		case 3003:// 订单被司机抢单，结束等待
			OrderDriverMsg driverMsg = (OrderDriverMsg) intent.getSerializableExtra("order_detail");
			// A driver taking the order ends the wait, so the main screen's countdown stops and
			// the dialog closes; status 1 is then applied to the order on any open screen.
			if (TchyMainActivity.countDownTimer != null) {
				TchyMainActivity.countDownTimer.cancel();
			}
			DialogUtil.cansleDialog();
			refreshOrderList(driverMsg.getOrderId(), (byte) 1);
			Utility.showNotify(R.drawable.ic_launcher, "司机已接单",
					driverMsg.getNickName() + " " + driverMsg.getCarNumber() + " " + driverMsg.getMobileNumber(),
					"", notifyIntent);
			break;
		case 3006:// 议价司机数量
			// Defaults to 0, which shows "已有0位货车主议价" when the extra is absent.
			int count = intent.getIntExtra("bagain_count", 0);
			if (TchyMainActivity.instance != null && TchyMainActivity.instance.txtBargainPrice != null) {
				TchyMainActivity.instance.txtBargainPrice.setText("已有" + count + "位货车主议价");
			}
			break;
		case 3013:// 订单通知
			NotifyBean notifyBean = intent.getParcelableExtra("notify_bean");
			refreshOrderList(notifyBean.getOrderId(), notifyBean.getOrderStatus());
			Utility.showNotify(R.drawable.ic_launcher, notifyBean.getTitle(),
					notifyBean.getNotifyContent(), "", notifyIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新订单列表与订单详情界面中该订单的状态
	 */
	public static void refreshOrderList(long orderId, byte status) {
		// Each screen is updated only when its static instance exists.
		if (OrderListActivity.instance != null) {
			OrderListActivity.instance.refreshOrderList(orderId, status);
		}
		if (OrderDetailActivity.instance != null) {
			OrderDetailActivity.instance.refreshOrder(orderId, status);
		}
	}
}
