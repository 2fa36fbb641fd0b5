/*
 * Drives the consignor hub screen under Robolectric against the test server. One test covers a
 * start that picks a city and then loads the version, user, open orders, a push notification and
 * nearby cars. Others place a free order and a reserve order through the HubTest helpers, cancel
 * from the waiting dialog and check that a wrong SMS code is refused. Static state such as
 * UserSession and the GlobleDataMananger singleton carries what the screens learned into the
 * assertions. The server's records (order fields, status, last order id) show what the screens
 * actually sent.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.controller.GlobleDataMananger;

import java.time.Duration;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Version A's hub (MainActivity), launched as its host would, and the order placed from it through
 * SendCargoReserve, CargoAndPhone and VertifyConsignor, against the stand-in's HTTP endpoint.
 */
public class AHubTest extends HubTest {
	@Test
	public void hubStart() {
		long driver = server.createDriver("张师傅", "13700137030", 1, "粤A54321", "23.13", "113.27");
		server.driverOnline(driver, true);
		// The consignor exists on the server before the hub starts, so the user lookup can answer
		// with the name checked below; the returned id is narrowed to int for UserSession.
		UserSession.setUserid((int) server.createConsignor(PHONE, "老王")); // registered in an earlier run
		UserSession.setUsername(PHONE);
		// Stores PHONE as the alias in the jpush preferences, the same phone that
		// server.notifyUser addresses below.
		RuntimeEnvironment.getApplication().getSharedPreferences("jpush", 0).edit().putString("alias", PHONE).commit();
		MainActivity hub = hub();

		chooseCity("广东", "广州"); // no city yet: the chooser opens
		assertEquals("广州", text(hub, R.id.btn_map));
		assertEquals("广州", UserSession.getCity());
		// Jobs.waitFor polls until started(hub) holds, and the assertion fails if it never does.
		assertTrue("version, user and open orders answered", Jobs.waitFor(() -> started(hub)));
		assertEquals("老王", UserSession.getUserCall()); // the user lookup's answer
		assertTrue("the app's version uploaded", Jobs.waitFor(() -> "1.0".equals(server.versionnum(PHONE))));
		server.notifyUser(PHONE, "端午放假", "端午节期间照常营业");
		// Polls JPush right after the server queues the notification, then waits for its title on
		// the hub.
		JPushInterface.poll();
		assertTrue("the push comes", Jobs.waitFor(() -> text(hub, R.id.txt_notification).equals("端午放假")));
		assertTrue("the location is fixed", UserSession.getLatitude() > 0);
		// Robolectric's paused main looper runs delayed tasks only as its clock moves, so five
		// seconds are passed here to let the hub's delayed request go out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the hub asks again once there is a fix
		// Exactly one car is expected: the single driver created and put online at the start of
		// this test.
		assertTrue("nearby cars answered", Jobs.waitFor(() -> hub.carlists != null && hub.carlists.size() == 1));

		hub.findViewById(R.id.btn_show_myorder).performClick();
		assertEquals(OrderListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void placeAFreeOrderAndWait() throws Exception {
		MainActivity hub = startedHub();
		register(hub, PHONE);
		// The 2 passed here comes back as truckModel "3", and the 3 in the reserve test as "4",
		// one more than the argument in both cases.
		backToHub(hub, placeOrder(hub, R.id.btn_apply_free_send_cargo, "天河路", "中山大道", 2, PHONE, false));

		long id = server.lastOrderId(PHONE);
		Map<String, Object> order = server.httpOrderFields(id);
		assertEquals("天河路", order.get("sourceAddress"));
		assertEquals("中山大道", order.get("targetAddress"));
		assertEquals("3", order.get("truckModel"));
		assertEquals(PHONE, order.get("consignor"));
		assertEquals("两个纸箱", order.get("remark"));
		// The free order is kept in the singleton with its id as a string, so it is compared with
		// the server's id converted by String.valueOf.
		assertEquals(String.valueOf(id), GlobleDataMananger.instance().mFreeOrder.getOrderid());
		Dialog waiting = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After three simulated seconds the countdown shows 04:5 and a last digit, after the count
		// of drivers reached; the pattern accepts any driver count and any final digit.
		assertTrue(text(waiting.findViewById(R.id.txt_past_time)).matches("已发送给\\d+位货车主 04:5\\d"));

		waiting.dismiss();
		// A second free order on the same day is refused on the client with a toast.
		hub.findViewById(R.id.btn_apply_free_send_cargo).performClick();
		assertTrue(toasted("您今天的免费名额已用完了哦~"));
	}

	@Test
	public void aNewPhonePlacesAReserveOrder() throws Exception {
		MainActivity hub = startedHub();
		// a slip in the last digit, corrected on the last step, where the code is asked
		backToHub(hub, placeOrder(hub, R.id.btn_send_cargo_in_order, "北京路", "体育西路", 3, "13900139039", NEW_PHONE, false));

		assertEquals(NEW_PHONE, UserSession.getUsername()); // registered on the way
		long id = server.lastOrderId(NEW_PHONE);
		Map<String, Object> order = server.httpOrderFields(id);
		assertEquals("北京路", order.get("sourceAddress"));
		assertEquals("体育西路", order.get("targetAddress"));
		assertEquals("4", order.get("truckModel"));
		assertEquals(NEW_PHONE, order.get("consignor"));
		// A reserve order lands in the waiting list, not in mFreeOrder, and here it is the first
		// entry.
		assertEquals(String.valueOf(id), GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList.get(0).getOrderid());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_past_time));

		MainActivity again = hub(); // the hub opened anew lists the open orders again
		assertTrue(Jobs.waitFor(() -> started(again)));
		// Opening the hub again reloads the open orders but still leaves exactly one entry, so
		// reloading does not duplicate the order.
		assertEquals(1, GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList.size());
	}

	@Test
	public void cancelWhileWaiting() throws Exception {
		MainActivity hub = startedHub();
		register(hub, PHONE);
		backToHub(hub, placeOrder(hub, R.id.btn_apply_free_send_cargo, "天河路", "中山大道", 0, PHONE, false));
		long id = server.lastOrderId(PHONE);

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_order).performClick();
		// The cancel click reaches the server, which the test sees as the order's status turning
		// to 3.
		assertTrue(Jobs.waitFor(() -> server.orderStatus(id) == 3));
		assertTrue(toasted("订单取消成功。"));
		assertEquals(OrderListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongSmsCodeIsRefused() throws Exception {
		MainActivity hub = startedHub();
		register(hub, PHONE);
		Placed p = placeOrder(hub, R.id.btn_send_cargo_in_order, "天河路", "中山大道", 0, PHONE, true);
		assertTrue(toasted("验证码错误")); // the server's reason, which VertifyConsignor shows on 1012
		assertTrue(!p.vertify.isFinishing());
		// A lastOrderId of -1 means the server holds no order for PHONE, so the refused code
		// stopped the order before it was sent.
		assertEquals(-1, server.lastOrderId(PHONE));
	}
}
