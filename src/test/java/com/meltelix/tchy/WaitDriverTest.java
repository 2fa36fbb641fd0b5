package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltelix.tchy.activity.OrderBargainPriceListAcitvity;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.activity.sendorder.SendCargoActivity;
import com.meltelix.tchy.model.Order;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Waiting for a driver after an order is placed: online drivers, bids, a driver taking it, cancel and resend. */
public class WaitDriverTest extends ScreenTest {
	/**
	 * Added to screens, so the main screen is run down with the others.
	 */
	private ActivityController<TchyMainActivity> main;
	/**
	 * Server id of the one online driver. The dialog is expected to report one driver, and bids
	 * and takes come from this driver.
	 */
	private long driver;
	/**
	 * Set by placeOrder, so every test calls placeOrder before reading it.
	 */
	private Dialog waiting;

	@Before
	public void setUp() throws Exception {
		main = Jobs.mainScreen(server, "13911110001", "陈先生");
		screens.add(main);
		driver = server.createDriver("李师傅", "13722220001", 1, "粤A12345", "23.13", "113.27");
		server.driverOnline(driver, true);
	}

	/**
	 * Places an order as the send screen does it: "send cargo" on the main screen, the form filled as a saved
	 * address fills it (OftenAddressDetailActivity.userAddress), the price, "send now"; its result goes back to
	 * the main screen, which opens the waiting dialog.
	 */
	private Order placeOrder() throws Exception {
		main.get().findViewById(R.id.main_send_cargo).performClick();
		// Kept because the result below is delivered against this same intent.
		Intent toSend = shadowOf(main.get()).getNextStartedActivity();
		Order form = new Order();
		form.setContactName("陈先生");
		form.setContactNumber("13911110001");
		form.setStartCity("广州市");
		form.setStartDistrict("越秀区");
		form.setStartDetailAddress("中山五路1号");
		form.setStartLatitude("23.1291");
		form.setStartLongitude("113.2644");
		form.setTargetCity("广州市");
		form.setTargetDistrict("天河区");
		form.setTargetDetailAddress("体育西路2号");
		form.setTargetLatitude("23.1380");
		form.setTargetLongitude("113.3210");
		form.setReceiveContactName("王小姐");
		form.setReceiveContactNumber("13911110002");
		form.setAppointmentTruckType(1);
		form.setOrderRouteWays(new ArrayList<>());
		form.setRemark("");
		// Copies the started intent's component and adds the filled order, as a saved address
		// would supply it.
		Intent filled = new Intent(toSend).putExtra("serial_order_info", form);
		ActivityController<SendCargoActivity> send = Robolectric.buildActivity(SendCargoActivity.class, filled).setup();
		screens.add(send);
		TextView price = (TextView) send.get().findViewById(R.id.orderCulTx);
		// The send screen tags the price view with TRUE once a quote is in.
		boolean quoted = Jobs.waitFor(() -> Boolean.TRUE.equals(price.getTag()));
		assertTrue("the price is quoted: " + price.getText(), quoted);
		send.get().findViewById(R.id.orderSubmitNow).performClick();
		assertTrue("the order is sent", Jobs.waitFor(() -> send.get().isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(send.get()).getResultCode());
		Intent result = shadowOf(send.get()).getResultIntent();
		// The send screen was built on its own, so its result is handed to the main screen here.
		shadowOf(main.get()).receiveResult(toSend, Activity.RESULT_OK, result);
		// Lets the main screen handle the result and show the waiting dialog before it is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		waiting = ShadowDialog.getLatestDialog();
		// txt_past_time tells the waiting dialog apart from any other dialog shown.
		assertTrue("the waiting dialog shows", waiting.isShowing() && waiting.findViewById(R.id.txt_past_time) != null);
		Order order = (Order) result.getSerializableExtra("serial_order_info");
		assertEquals(server.lastOrderId("13911110001"), order.getOrderId());
		return order;
	}

	/**
	 * Presses the positive button and runs the looper, so the handler's work has run on return.
	 */
	private void confirm(Dialog dialog) {
		dialog.findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void driverBidAcceptedFromBargainList() throws Exception {
		Order order = placeOrder();
		// After one second of clock time the dialog reports the one driver the order was sent to.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("已发送给[1]位 货车主", text(waiting.findViewById(R.id.txt_past_time)));

		server.driverBid(driver, order.getOrderId(), 88);
		assertTrue("the bid count reaches the waiting dialog",
				Jobs.waitFor(() -> "已有1位货车主议价".equals(text(waiting.findViewById(R.id.txt_bargain_price)))));

		waiting.findViewById(R.id.btn_read_price_list).performClick();
		OrderBargainPriceListAcitvity bargains = follow(main.get(), OrderBargainPriceListAcitvity.class);
		ListView list = (ListView) bargains.findViewById(R.id.list_price);
		assertTrue("the bargain list loads", Jobs.waitFor(() -> list.getAdapter() != null));
		// Row 0 is built straight from the adapter, so its views can be read and clicked.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李师傅", text(row.findViewById(R.id.txt_usename)));
		assertEquals("￥88", text(row.findViewById(R.id.txt_hope_price)));

		row.findViewById(R.id.btn_accept_nogetiate_price).performClick();
		confirm(ShadowDialog.getLatestDialog());
		assertTrue("the deal is done", Jobs.waitFor(() -> bargains.isFinishing()));
		// Accepting the bid sets status 1 and the price 88 on the server, and the bidder becomes
		// the order's driver.
		assertEquals(1, server.orderStatus(order.getOrderId()));
		assertEquals(88, server.orderPrice(order.getOrderId()));
		assertTrue("the bidder is the order's driver",
				server.driverOrders(driver).contains("\"id\":" + order.getOrderId() + ",\"status\":1"));

		// Delivers the bargain list's result to the main screen, which closes the waiting dialog.
		shadowOf(main.get()).receiveResult(bargains.getIntent(), Activity.RESULT_OK,
				shadowOf(bargains).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("the waiting ends", waiting.isShowing());
		// Runs past the 121 s at which waitRunningOutSendsOrderAgain sees the timeout offer. No
		// offer may appear once the order is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
		assertTrue("no timeout offer for a taken order", ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d.findViewById(R.id.wait_agin) != null));
	}

	@Test
	public void continueWaitingCountsOnceASecond() throws Exception {
		placeOrder();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waiting.findViewById(R.id.btn_continue_wait).performClick(); // "继续等待" restarts the timer
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the counter right after the restart, so only the next five seconds are measured.
		int restarted = shownSeconds();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// For example, a restart at 00:00 must show 00:05 five seconds later.
		assertEquals(restarted + 5, shownSeconds());
	}

	/** The elapsed wait that the dialog shows (mm:ss), in seconds. */
	private int shownSeconds() {
		String[] shown = text(waiting.findViewById(R.id.txt_past_time_right)).split(":");
		// "01:05" gives 1 × 60 + 5 = 65.
		return Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
	}

	@Test
	public void driverTakingOrderShowsDriver() throws Exception {
		Order order = placeOrder();
		server.driverTake(driver, order.getOrderId());
		assertTrue("the waiting ends", Jobs.waitFor(() -> !waiting.isShowing()));
		NotificationManager nm = (NotificationManager) main.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification title must carry the driver's name, phone and plate.
		assertTrue("the driver is shown", shadowOf(nm).getAllNotifications().stream()
				.map(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
				.anyMatch(t -> t.contains("李师傅") && t.contains("13722220001") && t.contains("粤A12345")));
		assertEquals(1, server.orderStatus(order.getOrderId()));
	}

	@Test
	public void waitRunningOutSendsOrderAgain() throws Exception {
		long first = placeOrder().getOrderId();
		// After 121 seconds of clock time the timeout offer is expected to be showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		Dialog timeout = ShadowDialog.getLatestDialog();
		assertTrue("the timeout offer shows", timeout.isShowing() && timeout.findViewById(R.id.wait_agin) != null);
		timeout.findViewById(R.id.wait_agin).performClick();
		// Resending files a new order: the old one gets status 2 and the new one 0, and a fresh
		// waiting dialog shows.
		assertTrue("sent again", Jobs.waitFor(() -> server.lastOrderId("13911110001") != first));
		long again = server.lastOrderId("13911110001");
		assertEquals(2, server.orderStatus(first));
		assertEquals(0, server.orderStatus(again));
		assertTrue("waiting again", Jobs.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_order) != null));
	}

	@Test
	public void cancelledOrderCannotBeCancelledAgain() throws Exception {
		Order order = placeOrder();
		// two quick taps on "cancel" open two confirmations
		waiting.findViewById(R.id.btn_cancel_order).performClick();
		// Each tap's confirmation is captured right away, since the second tap replaces the latest
		// dialog.
		Dialog first = ShadowDialog.getLatestDialog();
		waiting.findViewById(R.id.btn_cancel_order).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		confirm(first);
		assertTrue("cancelled", toasted("取消订单成功"));
		assertEquals(2, server.orderStatus(order.getOrderId()));
		assertFalse(waiting.isShowing());

		// The second confirmation comes after the cancel. The server refuses it, and the status
		// stays 2.
		confirm(second);
		assertTrue("refused", toasted("订单当前状态不能进行此操作"));
		assertEquals(2, server.orderStatus(order.getOrderId()));
	}
}
