/*
 * Places orders through SendCargoActivity against the server, stepping through each child screen
 * (address query, city switch, map, time picker) as the system would and using back to return each
 * result to its caller. One main screen is kept per test, while sendScreen opens a fresh send
 * screen on every call and destroys the one before it. The tests check what the server stored and
 * that the quote follows the app's own truck data. They also check the refusals: a quote that gets
 * no answer, a waypoint equal to the start, a missing target, a second order while one waits, and
 * the two frequent-driver prompts.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.meltelix.tchy.activity.OrderListActivity;
import com.meltelix.tchy.activity.SwitchCityActivity;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.activity.TimePickerActivity;
import com.meltelix.tchy.activity.map.QueryAddressActivity;
import com.meltelix.tchy.activity.map.QueryAddressMapActivity;
import com.meltelix.tchy.activity.sendorder.SendCargoActivity;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.model.TruckType;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import meltelix.component.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Placing an order from the main screen's send button: addresses (suggestions, the map, another city), a waypoint,
 * truck type, services, remark, the price quote, the confirm page's route, the time, and the submit.
 */
public class PlaceOrderTest extends ScreenTest {
	/**
	 * Created by the first sendScreen call with that call's phone; the phone given on later calls
	 * is not used for it.
	 */
	private TchyMainActivity main;

	/** The send screen, opened from the main screen's send button (the main screen is started once per test). */
	private SendCargoActivity sendScreen(String phone) throws Exception {
		if (main == null)
			main = mainScreen(phone, "老李");
		// Index 0 is the main screen, so more than one entry means an earlier send screen is still
		// alive.
		if (screens.size() > 1) // the last send screen
			screens.remove(1).pause().stop().destroy();
		main.findViewById(R.id.main_send_cargo).performClick();
		return follow(main, SendCargoActivity.class);
	}

	/** Hands the finished screen's result to the screen that started it, as the system would. */
	private static void back(Activity caller, Intent request, ActivityController<?> callee) {
		Activity done = callee.get();
		assertTrue(done.getClass().getSimpleName() + " finishes", done.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		// The finished screen is destroyed only after its result has been read from its shadow.
		callee.pause().stop().destroy();
		// Idles the looper once, so the caller's handling of the result has run before the next
		// step.
		Jobs.waitFor(() -> true);
	}

	/**
	 * Clicks the caller's address button; in the address screen, maybe switches city, then types the name and takes the
	 * first suggestion, or takes the name from the recent addresses.
	 */
	private static void pickAddress(Activity caller, int button, String name, String city, boolean recent) throws Exception {
		pickAddress(caller, caller.findViewById(button)::performClick, name, city, recent);
	}

	/**
	 * Takes the opening action as a Runnable, so either a button click or a touch on a waypoint
	 * row can open the address screen.
	 */
	private static void pickAddress(Activity caller, Runnable open, String name, String city, boolean recent) throws Exception {
		open.run();
		// The request is peeked and not consumed, because follow needs it next and back needs it
		// to deliver the result.
		Intent request = shadowOf(caller).peekNextStartedActivity();
		ActivityController<QueryAddressActivity> query = Jobs.follow(caller, QueryAddressActivity.class);
		QueryAddressActivity screen = query.get();
		if (city != null) {
			screen.findViewById(R.id.customer_right_button).performClick();
			Intent cityRequest = shadowOf(screen).peekNextStartedActivity();
			ActivityController<SwitchCityActivity> cities = Jobs.follow(screen, SwitchCityActivity.class);
			ListView list = (ListView) cities.get().findViewById(R.id.indexableListView);
			// Every matching City row is clicked; items that are not City objects are skipped.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof City && city.equals(((City) item).getName()))
					list.performItemClick(null, i, i);
			}
			back(screen, cityRequest, cities);
		}
		ListView list = (ListView) screen.findViewById(R.id.suggestionListview);
		if (recent) // a tap on the empty search box lists the recent addresses
			screen.findViewById(R.id.selectPlaceSearchEd).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		else
			type(screen, R.id.selectPlaceSearchEd, name);
		// Waits for the list to be enabled as well as filled before picking a row.
		assertTrue("places for " + name, Jobs.waitFor(() -> list.isEnabled() && list.getAdapter().getCount() > 0));
		int row = 0;
		// In recent mode, scans for the exact address; if it is absent, the scan runs past the
		// adapter's end and the test fails.
		while (recent && !name.equals(((PlaceInfo) list.getAdapter().getItem(row)).getAddress()))
			row++;
		list.performItemClick(null, row, row);
		screen.findViewById(R.id.selectPlaceSureBtn).performClick();
		back(caller, request, query);
	}

	/** Start and target from suggestions (or the recent addresses), the small truck, the quote; then "use a truck now". */
	private void quickOrder(SendCargoActivity s, boolean recent) throws Exception {
		pickAddress(s, R.id.startPointBtn, "东门", null, recent);
		pickAddress(s, R.id.endPointBtn, "宝安机场", null, recent);
		s.findViewById(R.id.car3Btn).performClick();
		// The quote view's tag becomes TRUE once a quote has arrived; the tests use this as the
		// quote-ready signal.
		assertTrue("quote", Jobs.waitFor(() -> Boolean.TRUE.equals(s.findViewById(R.id.orderCulTx).getTag())));
		s.findViewById(R.id.orderSubmitNow).performClick();
	}

	@Test
	public void boundUserPlacesOrder() throws Exception {
		long driver = server.createDriver("王师傅", "13700007777", 2, "粤B12345", "22.55", "114.06");
		// This driver is online when the order is sent, which is why the result's onlineCount is
		// 1.
		server.driverOnline(driver, true);
		SendCargoActivity s = sendScreen("13900001111");
		// Switching to 深圳 first stores the order under that city's code, 440300, as asserted
		// below.
		pickAddress(s, R.id.startPointBtn, "东门", "深圳", false);
		pickAddress(s, R.id.wayPointBtn, "蛇口", null, false);
		pickAddress(s, R.id.endPointBtn, "宝安机场", null, false);
		((ViewGroup) s.findViewById(R.id.carTip).getParent()).getChildAt(1).performClick(); // the truck list
		TruckType truck = ResourceManager.findTruckType(ResourceManager.findCity("深圳"), "2");
		ListView trucks = (ListView) s.findViewById(R.id.truckTypeListView);
		// Row 2 of the truck list must show the start price that ResourceManager gives for
		// Shenzhen's truck type "2".
		View row = trucks.getAdapter().getView(2, null, trucks);
		assertEquals(truck.getStartPriceStr(), ((TextView) row.findViewById(R.id.car_start_price)).getText().toString());
		// Closes the truck list before the small truck's button is chosen.
		s.findViewById(R.id.comtop_return).performClick();
		s.findViewById(R.id.car3Btn).performClick();
		TextView quote = (TextView) s.findViewById(R.id.orderCulTx);
		assertTrue("quote", Jobs.waitFor(() -> Boolean.TRUE.equals(quote.getTag())));
		String quoted = quote.getText().toString();

		s.findViewById(R.id.orderOtherSvs).performClick();
		s.findViewById(R.id.comCheckBox1).performClick();
		s.findViewById(R.id.comCheckBox4).performClick();
		// Boxes 1 and 4 are confirmed here; box 2 is then ticked but cancelled, so the stored
		// services come from this confirmation alone.
		s.findViewById(R.id.sendCargoOtherReqBtn).performClick();
		s.findViewById(R.id.orderOtherSvs).performClick();
		s.findViewById(R.id.comCheckBox2).performClick(); // a small trailer, then cancelled
		find(s.findViewById(R.id.sendcargootherreqLay), "取消").performClick();
		s.findViewById(R.id.orderOtherMsg).performClick();
		type(s, R.id.orderOtherMsgEd, "两箱玻璃,小心轻放");
		s.findViewById(R.id.orderOtherMsgEdBtn).performClick();

		quote.performClick(); // the confirm page: the route (start, end, one waypoint marker) and the price
		MapView map = (MapView) s.findViewById(R.id.map);
		assertTrue("route drawn", Jobs.waitFor(() -> map.getMap().getMarkers().size() == 3));
		String confirmed = ((TextView) s.findViewById(R.id.textView2)).getText().toString();
		assertEquals("shown a second time, still now", "立即用车", text(s.findViewById(R.id.orderConfirmDateBtn)));

		s.findViewById(R.id.orderSubmitYue).performClick(); // tomorrow 10:00
		// Peeked for back; follow consumes it next.
		Intent timeRequest = shadowOf(s).peekNextStartedActivity();
		ActivityController<TimePickerActivity> time = Jobs.follow(s, TimePickerActivity.class);
		((WheelView) time.get().findViewById(R.id.date)).setCurrentItem(1);
		((WheelView) time.get().findViewById(R.id.hour)).setCurrentItem(10);
		((WheelView) time.get().findViewById(R.id.mins)).setCurrentItem(0);
		time.get().findViewById(R.id.btn_confirm).performClick();
		back(s, timeRequest, time);
		// Confirming the time submits the order, and the send screen finishes with RESULT_OK.
		assertTrue("submitted", Jobs.waitFor(s::isFinishing));

		long id = server.lastOrderId("13900001111");
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals(id, ((Order) result.getSerializableExtra("serial_order_info")).getOrderId());
		assertEquals("the 4/3015 push came first", 1, result.getIntExtra("onlineCount", -1));
		Map<String, String> order = server.orderFields(id);
		assertEquals(0, server.orderStatus(id));
		assertEquals("440300", order.get("city"));
		assertEquals("东门", order.get("start"));
		assertEquals("蛇口", order.get("ways"));
		assertEquals("宝安机场", order.get("target"));
		assertEquals("2", order.get("truckType"));
		assertEquals("follow car + receipt", "9", order.get("services"));
		assertEquals("两箱玻璃,小心轻放", order.get("remark"));
		// The expected time is computed in the device's local zone with seconds and milliseconds
		// zeroed, then compared as an epoch-millisecond string.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_YEAR, 1);
		at.set(Calendar.HOUR_OF_DAY, 10);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals(String.valueOf(at.getTimeInMillis()), order.get("appointTime"));

		// Shenzhen's small truck from the app's own truck data: start price, then per started km past the start mileage
		int metres = Integer.parseInt(order.get("metres"));
		// This guarantees the per-kilometre term below is positive, not zero or negative.
		assertTrue("longer than the start mileage: " + metres, metres > truck.getStartMileage() * 1000);
		// For example, 12300 metres with a start mileage of 5 gives ceil(12.3 - 5) = 8, so the
		// price is the start price plus 8 times the per-km price.
		int price = truck.getStartPrice() + (int) Math.ceil(metres / 1000.0 - truck.getStartMileage()) * truck.getPrice();
		assertEquals(price, server.orderPrice(id));
		// The quote line, the confirm page and the server must all show this same price.
		assertTrue(quoted, quoted.endsWith("预计资费:" + price + "元"));
		assertEquals("￥" + price + "元", confirmed);
	}

	@Test
	public void truckPickedFromListIsChosenAndQuoted() throws Exception {
		SendCargoActivity s = sendScreen("13900004444");
		pickAddress(s, R.id.startPointBtn, "东门", null, false);
		pickAddress(s, R.id.endPointBtn, "宝安机场", null, false);
		((ViewGroup) s.findViewById(R.id.carTip).getParent()).getChildAt(1).performClick(); // the truck list
		ListView trucks = (ListView) s.findViewById(R.id.truckTypeListView);
		int row = 0;
		while (((TruckType) trucks.getAdapter().getItem(row)).getCartType() != 2)
			row++;
		clickRow(trucks, row);
		assertTrue("the small truck's button is checked", ((RadioButton) s.findViewById(R.id.car3Btn)).isChecked());
		assertTrue("quote", Jobs.waitFor(() -> Boolean.TRUE.equals(s.findViewById(R.id.orderCulTx).getTag())));
		s.findViewById(R.id.orderSubmitNow).performClick();
		assertTrue("submitted", Jobs.waitFor(s::isFinishing));
		assertEquals("2", server.orderFields(server.lastOrderId("13900004444")).get("truckType"));
	}

	@Test
	public void aQuoteWithoutAnswerStopsAndTheOrderWaitsForOne() throws Exception {
		SendCargoActivity s = sendScreen("13900005555");
		pickAddress(s, R.id.startPointBtn, "东门", null, false);
		pickAddress(s, R.id.endPointBtn, "宝安机场", null, false);
		s.findViewById(R.id.car3Btn).performClick();
		assertTrue("quote", Jobs.waitFor(() -> Boolean.TRUE.equals(s.findViewById(R.id.orderCulTx).getTag())));

		// With the server stopped, the next quote request gets no reply.
		server.stop(); // the next quote gets no answer
		s.findViewById(R.id.car1Btn).performClick();
		View calculating = s.findViewById(R.id.orderCulProgressBar);
		assertEquals(View.VISIBLE, calculating.getVisibility());
		// Advances the looper's clock past the socket timeout without any real waiting, so the
		// timeout handler runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.SOCKET_TIME_OUT_MILLIS + 1000));
		assertEquals("the calculation stops at the timeout", View.GONE, calculating.getVisibility());
		// The small truck's earlier quote was cleared when the truck changed, so submitting is
		// refused.
		s.findViewById(R.id.orderSubmitNow).performClick();
		assertEquals("the earlier truck's quote does not count", "计算资费失败,请查看发货地址!",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWaypointMovedOntoTheStartLeavesNoQuote() throws Exception {
		SendCargoActivity s = sendScreen("13900007777");
		pickAddress(s, R.id.startPointBtn, "东门", null, false);
		pickAddress(s, R.id.wayPointBtn, "蛇口", null, false);
		pickAddress(s, R.id.endPointBtn, "宝安机场", null, false);
		s.findViewById(R.id.car3Btn).performClick();
		assertTrue("quote", Jobs.waitFor(() -> Boolean.TRUE.equals(s.findViewById(R.id.orderCulTx).getTag())));

		View way = s.findViewById(R.id.waysPointLayout).findViewById(R.id.sendcargoWays);
		// An ACTION_UP on the waypoint row opens the address screen for it. Picking 东门, which is
		// already the start, is refused with the toast below.
		pickAddress(s, () -> way.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0)), "东门",
				null, false);
		assertTrue(ShadowToast.showedToast("起点地址  已经添加,请不要重复添加相同地址!"));
		s.findViewById(R.id.orderSubmitNow).performClick();
		assertEquals("计算资费失败,请查看发货地址!", ShadowToast.getTextOfLatestToast());
		// Asking for a new quote on a route with the duplicate removed ends at once, without
		// leaving the progress bar showing.
		s.findViewById(R.id.car1Btn).performClick(); // a quote is asked again, for a route it cannot have
		assertEquals("the calculation does not stay", View.GONE, s.findViewById(R.id.orderCulProgressBar).getVisibility());
		s.findViewById(R.id.orderSubmitNow).performClick();
		Jobs.waitFor(() -> true);
		// lastOrderId returns -1 while the phone has no order on the server.
		assertEquals("nothing sent", -1, server.lastOrderId("13900007777"));
	}

	@Test
	public void eachFrequentDriverPromptSaysItsOwn() throws Exception {
		SendCargoActivity s = sendScreen("13900006666"); // a user without frequent drivers
		// The checkbox raises the first prompt.
		s.findViewById(R.id.oftenCheckbox).performClick();
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals("是否添加常用司机 ? ", text(first.findViewById(R.id.message)));
		first.findViewById(R.id.positiveButton).performClick(); // 以后再说
		((SeekBar) s.findViewById(R.id.oftenSeekBar)).setProgress(30); // 优先发送给常用司机
		Dialog second = ShadowDialog.getLatestDialog();
		assertTrue(second.isShowing());
		assertEquals("您还没有任何常用司机! 是否添加常用司机 ? ", text(second.findViewById(R.id.message)));
	}

	@Test
	public void submitWithoutTargetIsStopped() throws Exception {
		SendCargoActivity s = sendScreen("13900002222");
		// Here only the start is set, by typing a name and then confirming the place the map
		// reverse-geocodes; no target is ever picked.
		s.findViewById(R.id.startPointBtn).performClick(); // the start is picked on the map
		Intent request = shadowOf(s).peekNextStartedActivity();
		ActivityController<QueryAddressActivity> query = Jobs.follow(s, QueryAddressActivity.class);
		type(query.get(), R.id.selectPlaceSearchEd, "北京路");
		query.get().findViewById(R.id.selectByMapBtn).performClick();
		Intent mapRequest = shadowOf(query.get()).peekNextStartedActivity();
		ActivityController<QueryAddressMapActivity> map = Jobs.follow(query.get(), QueryAddressMapActivity.class);
		EditText shown = (EditText) map.get().findViewById(R.id.txt_show_center2);
		// The map screen fills its field by reverse geocoding, so the test waits until the name
		// appears.
		assertTrue("reverse geocoded", Jobs.waitFor(() -> "北京路".equals(shown.getText().toString())));
		map.get().findViewById(R.id.btn_confirm_map_place2).performClick();
		back(query.get(), mapRequest, map);
		query.get().findViewById(R.id.selectPlaceSureBtn).performClick();
		back(s, request, query);
		assertTrue(((TextView) s.findViewById(R.id.startPointBtn)).getText().toString().contains("北京路"));

		// A truck is chosen, so the refusal below can only come from the missing target.
		s.findViewById(R.id.car1Btn).performClick();
		s.findViewById(R.id.orderSubmitNow).performClick();
		Jobs.waitFor(() -> true);
		assertEquals("发货地址编辑不完全,无法正确下单！", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		assertEquals("nothing sent", -1, server.lastOrderId("13900002222"));
	}

	@Test
	public void secondOrderWhileOneWaitsIsRefused() throws Exception {
		SendCargoActivity first = sendScreen("13900003333");
		// No driver exists in this test, so the first order stays waiting.
		quickOrder(first, false);
		assertTrue("first order placed", Jobs.waitFor(first::isFinishing));
		long id = server.lastOrderId("13900003333");

		SendCargoActivity second = sendScreen("13900003333");
		// The recent-address path works because the first order's addresses are now in the recent
		// list.
		quickOrder(second, true);
		assertTrue("the unfinished-order dialog", Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.title) != null)); // not the loading dialog
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你存在未完成的订单", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("您有未完成的订单", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
		// The server still holds only the first order, so the refusal came before any order was
		// stored.
		assertEquals(id, server.lastOrderId("13900003333"));
		dialog.findViewById(R.id.neutralButton).performClick(); // "确定" opens the order list
		// The next started activity must be the order list, opened by the dialog's neutral button.
		assertEquals(OrderListActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}
}
