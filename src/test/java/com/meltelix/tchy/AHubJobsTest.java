package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meltelix.tchy.model.Order;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** The hub's follow-up jobs: an order followed by push, More with its orders, balance, share and settings. */
public class AHubJobsTest extends HubTest {

	/** The dialog that a push brings up, once the JPush stand-in has delivered it and the hub has asked. */
	private static Dialog pushed(Dialog before) {
		JPushInterface.poll();
		assertTrue("a dialog comes", Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != before));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void followAnOrderByPush() throws Exception {
		MainActivity hub = startedHub();
		register(hub, PHONE);
		backToHub(hub, placeOrder(hub, R.id.btn_send_cargo_in_order, "天河路", "中山大道", 0, PHONE, false));
		long id = server.lastOrderId(PHONE);
		long driver = server.createDriver("张师傅", "13700137030", 1, "粤A54321", "23.13", "113.27");
		List<Order> broadcast = new ArrayList<>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcast.add((Order) intent.getSerializableExtra("serial_order_info"));
			}
		}, new IntentFilter("android.intent.action.MY_BROADCAST"));

		server.takeHttpOrder(driver, id);
		Dialog taken = pushed(ShadowDialog.getLatestDialog());
		assertEquals("张师傅", text(taken.findViewById(R.id.txt_driver_name)));
		assertEquals("粤A54321", text(taken.findViewById(R.id.txt_car_number)));
		taken.findViewById(R.id.btn_telephone).performClick();
		assertEquals("tel:13700137030", shadowOf(hub).getNextStartedActivity().getDataString());
		assertEquals(1, (int) broadcast.get(0).getStatus());

		server.arriveHttpOrder(driver, id, "SOURCE");
		Dialog source = pushed(taken);
		assertEquals("车主已到达发货点", text(source.findViewById(R.id.show_of_title)));
		assertEquals("粤A54321", text(source.findViewById(R.id.txt_car_number)));
		server.arriveHttpOrder(driver, id, "DESTINATION");
		assertEquals("车主已到达收货点", text(pushed(source).findViewById(R.id.show_of_title)));

		server.finishHttpOrder(driver, id);
		Dialog finished = pushed(ShadowDialog.getLatestDialog());
		finished.findViewById(R.id.evalution5).performClick();
		finished.findViewById(R.id.btn_saveevaluation).performClick();
		assertTrue(Jobs.waitFor(() -> server.evaluations().contains(PHONE + " -> 13700137030: 100")));
		assertEquals(2, (int) broadcast.get(broadcast.size() - 1).getStatus());

		server.notifyUser(PHONE, "端午放假", "端午节期间照常营业");
		JPushInterface.poll();
		assertTrue(Jobs.waitFor(() -> text(hub, R.id.txt_notification).equals("端午放假")));
		hub.findViewById(R.id.txt_notification).performClick();
		NotificationInfoActivity info = follow(hub, NotificationInfoActivity.class);
		assertEquals("端午节期间照常营业", text(info, R.id.txt_content));
	}

	@Test
	public void aDriverCancelsAndIsComplainedOf() throws Exception {
		MainActivity hub = startedHub();
		backToHub(hub, placeOrder(hub, R.id.btn_send_cargo_in_order, "天河路", "中山大道", 0, NEW_PHONE, false));
		long id = server.lastOrderId(NEW_PHONE);
		long driver = server.createDriver("张师傅", "13700137030", 1, "粤A54321", "23.13", "113.27");
		server.takeHttpOrder(driver, id);
		Dialog taken = pushed(ShadowDialog.getLatestDialog());

		server.cancelHttpOrder(driver, id);
		pushed(taken).findViewById(R.id.btn_detail).performClick();
		ComplainFormlActivity complain = follow(hub, ComplainFormlActivity.class);
		complain.findViewById(R.id.rb_complain_reason_rl).performClick();
		type(complain, R.id.reason, "司机半路不拉了");
		complain.findViewById(R.id.ctn_send_order).performClick();
		assertTrue(toasted("投诉成功。"));
		assertEquals("order " + id + " against user " + driver + ": [绕路] 司机半路不拉了", server.complaints().get(0));
	}
}
