package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.meltelix.tchy.activity.EditInfoActivity;
import com.meltelix.tchy.activity.OrderDetailActivity;
import com.meltelix.tchy.activity.OrderFreightDetailActivity;
import com.meltelix.tchy.activity.PlaceAnOrderActivity;
import com.meltelix.tchy.activity.QueryAddressActivity;
import com.meltelix.tchy.activity.QueryPlaceInfoActivity;
import com.meltelix.tchy.activity.RemarksActivity;
import com.meltelix.tchy.activity.TruckTypesActivity;
import com.meltelix.tchy.activity.UserBoundActivity;
import com.meltelix.tchy.activity.WaitingDriverActivity;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.fragment.TimePickerFragment;
import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.module.PlaceInfo;
import com.meltelix.tchy.module.TruckType;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import meltelix.component.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Version C's order form, from the start place to the submitted order, and its truck type list. */
public class VersionCPlaceOrderTest extends ScreenTest {
	/**
	 * The signed-in user and the start place's contact phone. server.lastOrderId looks orders up
	 * by it, and the bind screen is expected to receive it.
	 */
	private static final String PHONE = "13911130001";

	/**
	 * Runs after each test, so a city set by secondOrderNow... cannot leak into tests that expect
	 * the default location.
	 */
	@After
	public void backHome() {
		System.clearProperty("standin.location.city");
	}

	/** The form as a caller opens it with a start place. */
	private PlaceAnOrderActivity form(String city, String startAddress, double lat, double lng) {
		// The start place carries province, the given city, address and coordinates. The contact
		// name and phone set below are what the unbound-user test expects the bind screen to
		// receive.
		PlaceInfo start = new PlaceInfo("广东省", city, "", startAddress, lat, lng);
		start.setContactMan("陈先生");
		start.setContactPhone(PHONE);
		Order order = new Order();
		order.setStartPlaceInfo(start);
		// The order travels as the "order" extra, and the form takes its start place from it.
		return open(PlaceAnOrderActivity.class, new Intent().putExtra("order", order));
	}

	/** Picks the address that a search for the keyword lists at this row, through the form's address picker. */
	private void pickAddress(Activity form, int button, String keyword, int row) throws Exception {
		through(form, button, QueryAddressActivity.class, picker -> {
			type(picker, R.id.selectPlaceSearchEd, keyword);
			ListView list = (ListView) picker.findViewById(R.id.suggestionListview);
			// Runs main-looper tasks scheduled up to two seconds ahead, so delayed work from
			// typing has run before the list is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(Jobs.waitFor(() -> list.isEnabled() && list.getCount() == 3));
			list.performItemClick(null, row, row);
		});
	}

	/** Picks the truck at this position of the form's row, and returns the price that the stand-in quotes. */
	private static int pickTruck(Activity form, int position) {
		// Remembers the button's text so that the wait below needs a new quote, not the price left
		// over from an earlier truck.
		String before = text(form, R.id.orderCalculateBtn);
		((ViewGroup) form.findViewById(R.id.meltelixTruckTypes)).getChildAt(position).performClick();
		// A change alone is not enough: the text can change to the prompt shown before the route
		// is known, so quoted must also hold.
		assertTrue("priced", Jobs.waitFor(() -> !text(form, R.id.orderCalculateBtn).equals(before) && quoted(form)));
		// Pulls the digits between ￥ and 元. For example, "￥135元" yields 135, which the tests
		// compare with the detail screen and with the server's stored price.
		Matcher m = Pattern.compile("￥(\\d+)元").matcher(text(form, R.id.orderCalculateBtn));
		m.find();
		return Integer.parseInt(m.group(1));
	}

	/** The form shows a usable price: not the ￥0 that it shows while the route's length is not known yet. */
	private static boolean quoted(Activity form) {
		String shown = text(form, R.id.orderCalculateBtn);
		// The prompt asks to fix start and end points. While it shows, the text can still contain
		// ￥, so both checks are needed.
		return shown.contains("￥") && !shown.contains("请修改发货起点和终点");
	}

	private Intent waitingStarted(Activity form) {
		// The form finishing is the sign that the submit went through.
		assertTrue("submitted", Jobs.waitFor(form::isFinishing));
		Intent waiting = shadowOf(form).getNextStartedActivity();
		assertEquals(WaitingDriverActivity.class.getName(), waiting.getComponent().getClassName());
		// The -1 default makes a missing order_id extra fail instead of matching.
		assertEquals(server.lastOrderId(PHONE), waiting.getLongExtra("order_id", -1));
		return waiting;
	}

	@Test
	public void orderWithWayPointServicesAndTipsForALaterTime() throws Exception {
		mainScreen(PHONE, "陈先生");
		Intent around = new Intent().putExtra("choose_place_info",
				new PlaceInfo("广东省", "广州市", "", "府前路1号", 0, 0));
		QueryPlaceInfoActivity places = open(QueryPlaceInfoActivity.class, around);
		ListView list = (ListView) places.findViewById(R.id.place_choose_list);
		assertTrue(Jobs.waitFor(() -> list.isShown() && list.getCount() == 4));
		list.performItemClick(null, 1, 1);
		assertTrue(Jobs.waitFor(places::isFinishing));
		// Picking a row finishes the chooser and starts the form. The start address read from that
		// row is what the start button and the filed "start" field must show.
		PlaceAnOrderActivity form = follow(places, PlaceAnOrderActivity.class);
		String start = ((PlaceInfo) list.getItemAtPosition(1)).getAddress();
		assertTrue(text(form, R.id.startPlaceInfoBtn).contains(start));

		// The end comes from the third "天河城" suggestion and the way point from the second "火车站"
		// one. Their street names are checked on screen and in the filed fields.
		pickAddress(form, R.id.endPlaceInfoBtn, "天河城", 2);
		pickAddress(form, R.id.addWaysPlaceInfoBtn, "火车站", 1);
		assertTrue(text(form, R.id.endPlaceInfoBtn).contains("天河城大厦"));
		assertTrue(text(form.findViewById(R.id.waysPlaceInfoLayout)).contains("火车站路"));
		// The price quoted for the fourth truck. Both the detail screen and the server's stored
		// price must equal it.
		int price = pickTruck(form, 3);

		through(form, R.id.orderRemark, RemarksActivity.class, remarks -> {
			View page = remarks.getWindow().getDecorView();
			// Two services are toggled by their labels. The server is expected to file them as the
			// bits 1 and 64, that is services "65".
			find(page, "跟车").performClick();
			find(page, "需尾板").performClick();
			type(remarks, R.id.remarks_text, "小心轻放");
			remarks.findViewById(R.id.btn_sure).performClick();
		});
		assertTrue(text(form, R.id.orderRemark).contains("跟车"));
		through(form, R.id.orderTips, EditInfoActivity.class, edit -> {
			assertTrue(text(edit.findViewById(R.id.meltelixActionBar)).contains("请输入额外费用"));
			assertEquals("必须大于等于0", ((EditText) edit.findViewById(R.id.editText)).getHint().toString());
			type(edit, R.id.editText, "20");
			find(edit.findViewById(R.id.meltelixActionBar), "保存").performClick();
			// Saving a tip of 20 returns RESULT_OK. The order handed to the waiting screen must
			// then carry tips 20.
			assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		});

		form.findViewById(R.id.orderCalculate).performClick();
		OrderFreightDetailActivity detail = follow(form, OrderFreightDetailActivity.class);
		assertEquals(price + "元", text(detail, R.id.orderConfirmDtlTotalPrice));
		assertTrue(text(detail, R.id.orderConfirmDtlInitTx_).startsWith("起步价(含"));
		// The detail screen is checked only after its map progress bar is gone, that is once the
		// route has been drawn.
		assertTrue("route drawn", Jobs.waitFor(() -> detail.findViewById(R.id.mapProgressBar).getVisibility() == View.GONE));
		// Runs the detail screen down and drops its controller, so that the form is the screen the
		// next clicks act on.
		screens.remove(screens.size() - 1).pause().stop().destroy();

		form.findViewById(R.id.orderAppoint).performClick();
		// Lets the time picker's fragment transaction run, so that its fragment and view exist
		// before the loop searches for them.
		shadowOf(Looper.getMainLooper()).idle();
		View picker = null;
		// If several TimePickerFragments are attached, the last one listed is used.
		for (Fragment f : form.getSupportFragmentManager().getFragments()) {
			if (f instanceof TimePickerFragment) {
				picker = f.getView();
			}
		}
		((WheelView) picker.findViewById(R.id.date)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(10);
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(0);
		picker.findViewById(R.id.btn_confirm).performClick();

		Intent waiting = waitingStarted(form);
		assertEquals(20, ((Order) waiting.getSerializableExtra("order")).getTips());
		long id = server.lastOrderId(PHONE);
		Map<String, String> sent = server.orderFields(id);
		assertEquals(start, sent.get("start"));
		assertEquals("火车站路", sent.get("ways"));
		assertEquals("天河城大厦", sent.get("target"));
		assertEquals("3", sent.get("truckType"));
		assertEquals(String.valueOf(1 | 64), sent.get("services"));
		assertEquals("小心轻放", sent.get("remark"));
		// Adding 30 minutes before the day matters near midnight. At 23:40 it becomes 00:10 of the
		// next day, and the extra day then lands one day later still.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MINUTE, 30);
		day.add(Calendar.DAY_OF_MONTH, 1);
		day.set(Calendar.HOUR_OF_DAY, 10);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// The appointment is filed as epoch milliseconds in decimal text.
		assertEquals(String.valueOf(day.getTimeInMillis()), sent.get("appointTime"));
		assertEquals(price, server.orderPrice(id));
	}

	@Test
	public void secondOrderNowWithOtherPlacesAndTruckThenTheOpenOrderIsOffered() throws Exception {
		mainScreen(PHONE, "陈先生");
		// backHome clears this after the test.
		System.setProperty("standin.location.city", "深圳市"); // the places are found in Shenzhen
		PlaceAnOrderActivity form = form("深圳市", "深南大道1号", 22.5431, 114.0579);
		// The start typed in the opened form is replaced by the first "华强北" suggestion, and that
		// name is what the server files as "start".
		pickAddress(form, R.id.startPlaceInfoBtn, "华强北", 0); // the start picked: filed and priced as Shenzhen
		pickAddress(form, R.id.endPlaceInfoBtn, "体育西", 1);
		int price = pickTruck(form, 0);
		// Bounds the "send now" appointment. With before = 1,000,000 ms, any filed time from
		// 2,140,000 to 2,260,000 ms passes, that is 20 minutes give or take one.
		long before = System.currentTimeMillis();
		form.findViewById(R.id.orderSubmit).performClick();
		waitingStarted(form);
		long id = server.lastOrderId(PHONE);
		Map<String, String> sent = server.orderFields(id);
		assertEquals("440300", sent.get("city"));
		assertEquals("华强北", sent.get("start"));
		assertEquals("体育西路", sent.get("target"));
		// With no way points the field is filed as an empty string, not left out.
		assertEquals("", sent.get("ways"));
		assertEquals("1", sent.get("truckType"));
		long appoint = Long.parseLong(sent.get("appointTime"));
		assertTrue("in 20 minutes", appoint >= before + 19 * 60000 && appoint <= before + 21 * 60000);
		assertEquals(price, server.orderPrice(id));

		// A second form is opened while the first order is still open on the server.
		PlaceAnOrderActivity again = form("广州市", "中山五路1号", 23.1291, 113.2644);
		pickAddress(again, R.id.endPlaceInfoBtn, "珠江新城", 0);
		pickTruck(again, 2);
		again.findViewById(R.id.orderSubmit).performClick();
		// Submitting with an open order asks first. "是" opens the detail of that open order, and
		// no new order is filed.
		assertTrue(dialogShows("您有未完成的订单"));
		Dialog open = ShadowDialog.getLatestDialog();
		find(open.getWindow().getDecorView(), "是").performClick();
		Intent detail = shadowOf(again).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, ((Order) detail.getSerializableExtra("order")).getOrderId());
		assertEquals(id, server.lastOrderId(PHONE));
	}

	@Test
	public void unboundUserIsSentToBindOnceTheOrderIsComplete() throws Exception {
		// A user who is not bound. Submitting a complete order must send them to the bind screen
		// instead of filing it.
		mainScreen(null, null);
		PlaceAnOrderActivity form = form("广州市", "中山五路1号", 23.1291, 113.2644);
		((ViewGroup) form.findViewById(R.id.meltelixTruckTypes)).getChildAt(2).performClick();
		form.findViewById(R.id.orderSubmit).performClick();
		assertEquals("您填写的发货信息不齐全！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(form).getNextStartedActivity());

		pickAddress(form, R.id.endPlaceInfoBtn, "天河城", 0);
		// Waits for a real quote, so the submit below is not refused for a missing price.
		assertTrue(Jobs.waitFor(() -> quoted(form)));
		form.findViewById(R.id.orderSubmit).performClick();
		Intent bind = shadowOf(form).getNextStartedActivity();
		assertEquals(UserBoundActivity.class.getName(), bind.getComponent().getClassName());
		// The bind screen receives the start contact set in form().
		assertEquals("陈先生", bind.getStringExtra("username"));
		assertEquals(PHONE, bind.getStringExtra("userphone"));
	}

	@Test
	public void truckTypesOfTheCityArePickedFromTheList() {
		Intent intent = new Intent().putExtra("truck_types_city_key", ResourceManager.findCity("深圳"));
		TruckTypesActivity screen = open(TruckTypesActivity.class, intent);
		ListView list = (ListView) screen.findViewById(R.id.truckTypeListView);
		// The list must hold exactly the city's truck types. The row-1 pick then finishes the
		// screen with that truck in "truck_types_type_key".
		int count = ResourceManager.getTruckTypesInCity(ResourceManager.findCity("深圳")).size();
		assertTrue(count > 0);
		assertEquals(count, list.getCount());
		String name = ((TruckType) list.getItemAtPosition(1)).getCarName();
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(screen.isFinishing());
		TruckType picked = (TruckType) shadowOf(screen).getResultIntent().getSerializableExtra("truck_types_type_key");
		assertEquals(name, picked.getCarName());
	}
}
