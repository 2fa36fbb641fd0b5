/*
 * Covers the frequent-address and frequent-driver screens reached from the main screen's popup
 * menu. Orders and addresses are set up by sending socket messages through the screen's own
 * socketSendMessage, and each reply is matched by message type and id. Drivers are created on the
 * test server, and the pushes it sends update the main screen's map markers and driverBeans. A
 * finished screen's result is delivered to its caller by hand with receiveResult. Touch helpers
 * synthesize pull-down and swipe gestures from MotionEvent sequences.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.activity.often.OftenAddressDetailActivity;
import com.meltelix.tchy.activity.often.OftenAddressListActivity;
import com.meltelix.tchy.activity.often.OftenDriverActivity;
import com.meltelix.tchy.activity.often.OftenDriverAddActivity;
import com.meltelix.tchy.activity.sendorder.SendCargoActivity;
import com.meltelix.tchy.dialog.LoadingDialog;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.OrderWays;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.view.GeneralTopView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Frequent addresses (4/7000, 4/7001, 4/7002) and frequent drivers (push 4/5003, 4/5001, 4/5002, 4/2013). */
public class FrequentTest extends ScreenTest {
	@Test
	public void savedOrderAddressIsListedAndSendsAnOrder() throws Exception {
		TchyMainActivity main = main("13911110001", "张三");
		// an order placed and saved as the send-order and order-detail screens do
		OrderWays way = new OrderWays();
		way.setPointProvice("广东省");
		way.setPointCity("广州市");
		way.setPointDirect("越秀区");
		way.setPointAddress("北京路3号");
		way.setPointLatitude("23.125");
		way.setPointLongitude("113.27");
		way.setPointContactName("王五");
		way.setPointContactMobileNum("13911110003");
		ArrayList<OrderWays> ways = new ArrayList<>();
		ways.add(way);
		// Places an order with one waypoint through the socket request the send screen uses, with
		// service flags 1 | 8 and a remark, so its addresses can be saved as frequent.
		MessageInputStream placed = request(main, LogicSocketRequest.sendOrder("张三", "13911110001", "李四",
				"13911110002", 0, "2030-01-02 10:00:00", 1, 0, 440100, "广东省", "广州市", "天河区", "天河路1号", "23.13",
				"113.32", "广东省", "广州市", "海珠区", "新港路2号", "23.10", "113.30", 1, ways, 1, 1 | 8, "易碎物品"));
		// The reply starts with a status byte that must be 0 and then carries the new order id as
		// a long; the reads must follow that layout.
		assertEquals(0, placed.readByte());
		long orderId = placed.readLong();
		// Saving the placed order's addresses as a frequent address also answers with a status
		// byte of 0.
		assertEquals(0, request(main, LogicSocketRequest.addAddress(orderId)).readByte());

		OftenAddressListActivity list = fromMenu(main, "常用地址", OftenAddressListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list_often_address);
		// The list loads over the socket after the screen opens, so the row is awaited rather than
		// read at once.
		assertTrue("the saved address is listed", Jobs.waitFor(() -> text(rows).contains("天河路1号")));
		assertTrue(text(rows).contains("新港路2号"));
		assertEquals(View.GONE, list.findViewById(R.id.emptyLayTip).getVisibility());

		// Positions count header rows, so the first data row sits at getHeaderViewsCount().
		View row = rows.getChildAt(rows.getHeaderViewsCount());
		rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
		OftenAddressDetailActivity detail = follow(list, OftenAddressDetailActivity.class);
		String shown = text(detail.findViewById(android.R.id.content));
		// The detail screen's whole text must hold the start, receiver, waypoint and its contact,
		// the truck label, both service labels and the remark.
		for (String part : new String[] { "天河路1号", "李四", "北京路3号", "王五", "小面包车", "跟车", "回单", "易碎物品" }) {
			assertTrue(part + " in " + shown, shown.contains(part));
		}

		detail.findViewById(R.id.detail_status_option).performClick();
		SendCargoActivity send = follow(detail, SendCargoActivity.class);
		// The send screen receives the saved order as a serializable extra, and its fields come
		// back as they were placed.
		Order order = (Order) send.getIntent().getSerializableExtra("serial_order_info");
		assertEquals("天河路1号", order.getStartDetailAddress());
		assertEquals("23.13", order.getStartLatitude());
		assertEquals("新港路2号", order.getTargetDetailAddress());
		assertEquals("李四", order.getReceiveContactName());
		assertEquals(1, order.getAppointmentTruckType());
		assertEquals(1 | 8, order.getOrderServices());
		assertEquals("易碎物品", order.getRemark());
		assertEquals("北京路3号", order.getOrderRouteWays().get(0).getPointAddress());
		assertTrue("the send-order screen starts from the address",
				Jobs.waitFor(() -> text(send.findViewById(android.R.id.content)).contains("天河路1号")));

		// and the address can be deleted from its screen
		detail.findViewById(R.id.remove_status_option).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue("the address is deleted", Jobs.waitFor(detail::isFinishing));
		// Robolectric does not pass a finished screen's result back by itself, so the detail
		// screen's result intent is delivered to the list by hand.
		shadowOf(list).receiveResult(new Intent(list, OftenAddressDetailActivity.class), Activity.RESULT_OK,
				shadowOf(detail).getResultIntent());
		assertTrue("the list reloads empty",
				Jobs.waitFor(() -> list.findViewById(R.id.emptyLayTip).getVisibility() == View.VISIBLE));
		// The server's frequent-address reply starts with a count, which is now 0.
		assertEquals(0, request(main, LogicSocketRequest.getFrequentAddress(0, 15)).readInt());
	}

	@Test
	public void aRefreshWithoutAnswerEmptiesTheListAndStops() throws Exception {
		TchyMainActivity main = main("13911110011", "张三");
		MessageInputStream placed = request(main, LogicSocketRequest.sendOrder("张三", "13911110011", "李四",
				"13911110012", 0, "2030-01-02 10:00:00", 1, 0, 440100, "广东省", "广州市", "天河区", "天河路1号", "23.13",
				"113.32", "广东省", "广州市", "海珠区", "新港路2号", "23.10", "113.30", 0, new ArrayList<>(), 1, 0, ""));
		assertEquals(0, placed.readByte());
		assertEquals(0, request(main, LogicSocketRequest.addAddress(placed.readLong())).readByte());
		OftenAddressListActivity list = fromMenu(main, "常用地址", OftenAddressListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list_often_address);
		assertTrue("the saved address is listed", Jobs.waitFor(() -> text(rows).contains("天河路1号")));

		// Once the server stops, the refresh below can only end by timing out.
		server.stop(); // no answer comes
		long t = SystemClock.uptimeMillis();
		// Three events at t, t+10 and t+20 ms: a down at y 10, then a move and an up at y 410,
		// since Math.min(i, 1) caps the 400 px offset after the first step.
		for (int i = 0; i < 3; i++) { // a pull down from the top
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 10f, 10f + 400f * Math.min(i, 1), 0);
			rows.dispatchTouchEvent(e);
			e.recycle();
		}
		View refreshing = rows.findViewById(R.id.xlistview_header_progressbar);
		// The header's progress bar is shown while the refresh is running.
		assertEquals(View.VISIBLE, refreshing.getVisibility());
		Jobs.waitFor(() -> true);
		// The old rows are removed as soon as the refresh starts, before any answer.
		assertFalse("the old rows go at once", text(rows).contains("天河路1号"));
		// With no data rows, position 0 is the header, and clicking it starts no screen.
		rows.performItemClick(rows.getChildAt(0), 0, 0); // the header, while the list is empty
		assertEquals(null, shadowOf(list).getNextStartedActivity());

		// Passing the socket timeout plus one second of simulated time lets the timeout task run
		// and stop the refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.SOCKET_TIME_OUT_MILLIS + 1000));
		assertEquals("the refresh stops at the timeout", View.INVISIBLE, refreshing.getVisibility());
		((View) rows.findViewById(R.id.xlistview_footer_content).getParent()).performClick(); // 加载更多 (page 1)
		View loading = rows.findViewById(R.id.xlistview_footer_progressbar);
		// The footer click starts a load of the next page, shown by the footer's progress bar.
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.SOCKET_TIME_OUT_MILLIS + 1000));
		assertEquals("the load stops at the timeout", View.INVISIBLE, loading.getVisibility());
		// The private pageNo is read by reflection; a load that timed out leaves it at 0, so the
		// next load asks for page 1 again.
		assertEquals("page 1 is asked again next time", 0, HubTest.field(list, "pageNo"));
	}

	@Test
	public void aPassedOrderFillsTheFormAndClosesItsLoading() throws Exception {
		main("13911110021", "张三");
		OrderWays way = new OrderWays();
		way.setPointCity("广州市");
		way.setPointDirect("越秀区");
		way.setPointAddress("北京路3号");
		way.setPointLatitude("23.125");
		way.setPointLongitude("113.27");
		ArrayList<OrderWays> ways = new ArrayList<>();
		ways.add(way);
		// One waypoint with start and end both at 天河路1号 makes a round trip, and the end address is
		// kept.
		SendCargoActivity trip = send(ways, 1); // a round trip: the end is the start
		assertTrue("the end stays", text(trip.findViewById(R.id.endPointBtn)).contains("天河路1号"));

		// Without a waypoint the same start and end are refused: the end is cleared and a toast
		// explains it.
		SendCargoActivity same = send(new ArrayList<>(), 1);
		assertFalse("without a waypoint the end goes", text(same.findViewById(R.id.endPointBtn)).contains("天河路1号"));
		assertTrue(ShadowToast.showedToast("没有途径点,起始地址与终点地址,不能一样"));

		send(new ArrayList<>(), 0);
		// After the form is filled from an order with truck type 0, no LoadingDialog is left
		// showing.
		assertFalse("the loading closes", ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
	}

	/** The send screen opened with an order from 天河路1号 back to it, as the frequent address's screen opens it. */
	private SendCargoActivity send(ArrayList<OrderWays> ways, int truckType) {
		// Start and end are both 天河路1号 at the same coordinates, so only the waypoints decide
		// whether the end is kept.
		Order order = new Order();
		order.setStartCity("广州市");
		order.setStartDistrict("天河区");
		order.setStartDetailAddress("天河路1号");
		order.setStartLatitude("23.13");
		order.setStartLongitude("113.32");
		order.setTargetCity("广州市");
		order.setTargetDistrict("天河区");
		order.setTargetDetailAddress("天河路1号");
		order.setTargetLatitude("23.13");
		order.setTargetLongitude("113.32");
		order.setOrderRouteWays(ways);
		order.setAppointmentTruckType(truckType);
		// The order is passed under serial_order_info, the key the frequent address's screen uses.
		SendCargoActivity send = open(SendCargoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SendCargoActivity.class).putExtra("serial_order_info", order));
		Jobs.waitFor(() -> true);
		return send;
	}

	@Test
	public void driverAddedByPhoneIsListedShownOnMapAndDeletedBySwipe() throws Exception {
		TchyMainActivity main = main("13922220001", "张三");
		long driverId = server.createDriver("王师傅", "13922220002", 1, "粤A12345", "23.12", "113.31");
		// The driver is online before being added, so adding him can put a marker on the map right
		// away.
		server.driverOnline(driverId, true);

		OftenDriverActivity drivers = fromMenu(main, "常用司机", OftenDriverActivity.class);
		// Before any driver is added, the list shows its empty tip.
		assertEquals(View.VISIBLE, drivers.findViewById(R.id.emptyLayTip).getVisibility());
		OftenDriverAddActivity add = addDriver(drivers, "13922220002");
		assertTrue("the driver is added", Jobs.waitFor(add::isFinishing));
		shadowOf(drivers).receiveResult(new Intent(drivers, OftenDriverAddActivity.class), Activity.RESULT_OK,
				shadowOf(add).getResultIntent());
		ListView rows = (ListView) drivers.findViewById(R.id.listView);
		assertTrue("the driver is listed", Jobs.waitFor(() -> text(rows).contains("王师傅")));
		assertTrue(text(rows).contains("13922220002"));
		// The new frequent driver is online, so the main screen shows exactly one marker, at the
		// latitude he was created with.
		assertEquals("the online driver is a marker on the main screen", 1, markers(main).size());
		assertEquals(23.12, markers(main).get(0).getPosition().latitude, 1e-9);

		// the next start brings the frequent drivers with the login push (4/5003)
		destroyScreens();
		TchyMainActivity next = mainScreen(null, null);
		// The reply to this request comes after the login pushes, so awaiting it means the pushes
		// have been handled.
		request(next, LogicSocketRequest.getFrequentAddress(0, 15));
		assertTrue("the online frequent driver is a marker again", Jobs.waitFor(() -> markers(next).size() == 1));

		OftenDriverActivity listed = fromMenu(next, "常用司机", OftenDriverActivity.class);
		ListView again = (ListView) listed.findViewById(R.id.listView);
		assertTrue("the driver is listed", Jobs.waitFor(() -> text(again).contains("王师傅")));
		swipeLeft(again.getChildAt(0));
		// The delete button is the first child of the row's first child, the part the swipe
		// uncovers.
		View deleteButton = ((ViewGroup) ((ViewGroup) again.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertTrue("the swipe shows the delete button", deleteButton.isShown());
		deleteButton.performClick();
		assertTrue("the driver is deleted", Jobs.waitFor(() -> !text(again).contains("王师傅")));
		// Deleting from the list also clears the main screen's driverBeans and its markers.
		assertTrue(next.driverBeans.isEmpty());
		assertTrue(markers(next).isEmpty());
		assertEquals(View.VISIBLE, listed.findViewById(R.id.emptyLayTip).getVisibility());
	}

	@Test
	public void swipeDeletesTheDriverShownAfterAPush() throws Exception {
		TchyMainActivity main = main("13966660001", "张三");
		long first = server.createDriver("王师傅", "13966660002", 1, "粤A11111", "23.12", "113.31");
		// The second driver is never put online, so at most one marker can appear.
		server.createDriver("李师傅", "13966660003", 2, "粤A22222", "23.14", "113.29");
		OftenDriverActivity drivers = fromMenu(main, "常用司机", OftenDriverActivity.class);
		for (String phone : new String[] { "13966660002", "13966660003" }) {
			OftenDriverAddActivity add = addDriver(drivers, phone);
			assertTrue("the driver is added", Jobs.waitFor(add::isFinishing));
			shadowOf(drivers).receiveResult(new Intent(drivers, OftenDriverAddActivity.class), Activity.RESULT_OK,
					shadowOf(add).getResultIntent());
		}
		ListView rows = (ListView) drivers.findViewById(R.id.listView);
		// The list shows the last added driver on top, so row 0 is 李师傅.
		assertTrue("the last added is on top", Jobs.waitFor(() -> text(rows.getChildAt(0)).contains("李师傅")));

		// The push brings the list in the server's order, which can differ from the rows shown;
		// the deletion below must still hit the swiped row's driver.
		server.driverOnline(first, true); // 4/5003 brings the list in the server's order
		assertTrue("the push lands", Jobs.waitFor(() -> markers(main).size() == 1));
		swipeLeft(rows.getChildAt(0));
		((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		assertTrue("the swiped driver is deleted", Jobs.waitFor(() -> !text(rows).contains("李师傅")));
		assertTrue("the other stays listed", text(rows).contains("王师傅"));
		assertEquals(1, main.driverBeans.size());
		// The driver left in driverBeans is the first one, by user id, not whoever sits at index 0
		// of the pushed list.
		assertEquals(first, main.driverBeans.get(0).getUserId());
	}

	@Test
	public void pushWhileADriversWindowShowsMovesItsMarker() throws Exception {
		TchyMainActivity main = main("13977770001", "张三");
		// The driver is placed at the map's centre, so a tap at the view's centre lands on his
		// marker.
		long driverId = server.createDriver("赵师傅", "13977770002", 1, "粤A33333", "23.129", "113.264"); // map centre
		request(main, LogicSocketRequest.addDriver("13977770002"));
		server.driverOnline(driverId, true);
		assertTrue("the driver is a marker", Jobs.waitFor(() -> markers(main).size() == 1));
		MapView map = (MapView) main.findViewById(R.id.baiduMapView);
		// A down and an up at the map view's centre make a tap on the marker.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		}
		assertTrue("the driver's window shows", Jobs.waitFor(() -> find(map, "赵师傅") != null));

		// Moving the driver makes the server push his new location while his window is open.
		server.driverLocation(driverId, "23.135", "113.27"); // 4/5003 again, while the window shows
		assertTrue("the marker moves", Jobs.waitFor(() -> {
			List<Marker> shown = markers(main); // one look: the socket thread redraws them
			return shown.size() == 1 && shown.get(0).getPosition().latitude == 23.135;
		}));
		// Once the marker moves, the driver's window closes.
		assertTrue("the window closes", Jobs.waitFor(() -> find(map, "赵师傅") == null));
		assertTrue("still logged in", server.isLoggedIn("13977770001"));
		// Neither logout nor the view App.network_l shows up after the push.
		assertEquals(View.GONE, App.network_l.getVisibility());
	}

	@Test
	public void unregisteredPhoneIsOfferedAnInvitation() throws Exception {
		TchyMainActivity main = main("13933330001", "张三");
		OftenDriverActivity drivers = fromMenu(main, "常用司机", OftenDriverActivity.class);
		OftenDriverAddActivity add = addDriver(drivers, "13933330009");
		assertTrue("the invitation is offered", Jobs.waitFor(() -> invitation() != null));
		// For an unregistered phone, the dialog's title says the number is not registered yet.
		assertTrue(text(invitation().findViewById(R.id.title)).contains("该手机号还未注册"));
		invitation().findViewById(R.id.positiveButton).performClick();
		// Confirming sends the invitation to the server, and the add screen finishes.
		assertTrue("the invitation is sent", Jobs.waitFor(() -> server.invitations().contains("13933330009")));
		assertTrue(add.isFinishing());
	}

	@Test
	public void phoneOfANonDriverIsRefused() throws Exception {
		TchyMainActivity main = main("13944440001", "张三");
		server.createConsignor("13944440002", "李四");
		OftenDriverActivity drivers = fromMenu(main, "常用司机", OftenDriverActivity.class);
		OftenDriverAddActivity add = addDriver(drivers, "13944440002");
		// The server's refusal for a phone that is not a driver's is shown as a toast; no screen
		// closes and no driver is added.
		assertTrue("the server's refusal shows", Jobs.waitFor(() -> ShadowToast.showedToast("该用户不是司机")));
		assertFalse(add.isFinishing());
		assertEquals("no invitation is offered", null, invitation());
		assertTrue(main.driverBeans.isEmpty());
	}

	private TchyMainActivity main(String phone, String nickname) {
		TchyMainActivity main = mainScreen(phone, nickname);
		// a reply to a later request comes after the login pushes (4/2007, 4/5003), as they land before a person's
		// first click
		request(main, LogicSocketRequest.getFrequentAddress(0, 15));
		return main;
	}

	/** Opens the main screen's popup menu and clicks the entry with that title. */
	private <T extends Activity> T fromMenu(TchyMainActivity main, String entry, Class<T> cls) throws Exception {
		popupMenu(main, entry);
		return follow(main, cls);
	}

	private OftenDriverAddActivity addDriver(OftenDriverActivity drivers, String phone) throws Exception {
		((GeneralTopView) drivers.findViewById(R.id.com_title_bar)).getmCustomerRightButton().performClick();
		OftenDriverAddActivity add = follow(drivers, OftenDriverAddActivity.class);
		type(add, R.id.add_number_et, phone);
		add.findViewById(R.id.add_submit).performClick();
		return add;
	}

	/**
	 * Sends a request through the screen's own socketSendMessage and waits for its reply. The app has one reply
	 * callback at a time, so a reply still due to an earlier request (the second login) would land here too.
	 */
	private static MessageInputStream request(BaseActivity screen, MessageOutputStream request) {
		// An AtomicReference lets the callback, which may run on another thread, hand the reply to
		// the waiting test.
		AtomicReference<MessageInputStream> reply = new AtomicReference<>();
		screen.socketSendMessage(request, new CallBackMsg() {
			public void excuteHandlerMsg(MessageInputStream in) {
				// A reply with another type or id is ignored, so the reference stays empty until
				// the matching one arrives.
				if (in.getMsgType() == request.getMsgType() && in.getMsgId() == request.getMsgId()) {
					reply.set(in);
				}
			}

			// A timeout leaves the reference empty, and the assertion below fails.
			public void excuteHandlerTimeOut() {
			}
		}, false, "", true);
		assertTrue("reply to the request", Jobs.waitFor(() -> reply.get() != null));
		return reply.get();
	}

	private static List<Marker> markers(TchyMainActivity main) {
		return ((MapView) main.findViewById(R.id.baiduMapView)).getMap().getMarkers();
	}

	/** The dialog that offers to invite the phone by SMS, if one shows. */
	private static Dialog invitation() {
		// Returns the first dialog still showing whose message view holds 邀请, or null if none
		// does.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.message) != null
					&& text(d.findViewById(R.id.message)).contains("邀请")) {
				return d;
			}
		}
		return null;
	}

	private static void swipeLeft(View row) {
		ViewGroup list = (ViewGroup) row.getParent();
		// The gesture runs along the row's vertical middle and starts 10 px from the list's right
		// edge.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Each step moves half the list's width further left, clamped to 1 px; for a width of
			// 1080 the x values are 1070, 530, 1 and 1, at t, t+10, t+20 and t+30 ms.
			float at = i == 0 ? x : x - list.getWidth() / 2f * i;
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], Math.max(at, 1f), y, 0);
			// Events go to the list, the row's parent, so the list can handle the swipe itself.
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		Jobs.waitFor(() -> true);
	}
}
