/*
 * Opens the version A screens one at a time with the intent extras their callers pass, and runs
 * their requests directly through RequestManager against the test server. The send helper attaches
 * a listener that records the request's final event id, queues the request and waits for that id.
 * placeOrder chains a code request, an order request and, when a driver takes it, an order fetch,
 * so later tests get an Order shaped like the one the hub holds. Screen results are read back
 * through Robolectric's shadowOf.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;

import com.meltelix.tchy.activity.SwitchCityActivity;
import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.model.UESpinnerData;
import com.meltelix.tchy.model.UESpinnerListData;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.request.ReqCancelOrder;
import com.meltelix.tchy.request.ReqGetOrder;
import com.meltelix.tchy.request.ReqGetUser;
import com.meltelix.tchy.request.ReqGetVerificationCode;
import com.meltelix.tchy.request.ReqListener;
import com.meltelix.tchy.request.ReqSendOrder;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;

import java.util.Date;

import org.junit.Test;

/**
 * Version A's screens apart from the hub's ways to them, each launched with the extras of the A screen that starts it,
 * and its requests, against the stand-in's HTTP endpoint.
 */
public class AScreensTest extends HubTest {
	static final String DRIVER_PHONE = "13700137020";
	/**
	 * Volatile, so a value written by the listener on another thread is seen by the waiting loop
	 * in send.
	 */
	volatile int event;
	final ReqListener listener = (msgId, req) -> event = msgId; // held here: requests keep their listeners weakly

	/** Runs a request as a screen would and returns the event it ends with. */
	private int send(Request req) {
		// Zero stands for "no event yet"; resetting it stops waitFor from returning on the
		// previous request's event.
		event = 0;
		req.addListener(listener);
		// The listener is added before the request is queued, so an answer that comes quickly
		// cannot be missed.
		RequestManager.instance().addRequest(req);
		assertTrue(Jobs.waitFor(() -> event != 0));
		return event;
	}

	/**
	 * A logged-in consignor's order as VertifyConsignor sends it (SMS code, then ReqSendOrder); with a driver, he
	 * takes it, and the order is the one that the hub's ReqGetOrder brings on the push.
	 */
	private Order placeOrder(boolean taken) {
		UserSession.setUserid((int) server.createConsignor(PHONE, "老王"));
		UserSession.setUsername(PHONE);
		ReqGetVerificationCode code = new ReqGetVerificationCode(PHONE);
		// Each step asserts the exact event id, so the order is only built once the code request
		// ended with 1017.
		assertEquals(1017, send(code));
		Order order = new Order();
		order.setUseridSend(UserSession.getUserid());
		// The code the request received from the server is the one the order carries, as
		// VertifyConsignor would send it.
		order.setVerificationCode(code.getVertificationCode());
		order.setSourceCity("广州");
		order.setSourceAddress("天河路");
		order.setTargetCity("广州");
		order.setTargetAddress("中山大道");
		order.setCreatetime(new Date());
		order.setAppointmentDatetime(new Date());
		ReqSendOrder place = new ReqSendOrder(order);
		assertEquals(1011, send(place));
		if (!taken)
			return place.getmOrderDTO();
		long driver = server.createDriver("张师傅", DRIVER_PHONE, 1, "粤A12345", "23.13", "113.27");
		// The order id is a string in the DTO, so it is parsed to a long for the server's
		// takeHttpOrder.
		server.takeHttpOrder(driver, Long.parseLong(place.getmOrderDTO().getOrderid()));
		// Fetching the order again after the driver took it gives an Order whose accepting user id
		// is set, which driverOf needs.
		ReqGetOrder get = new ReqGetOrder(place.getmOrderDTO());
		assertEquals(1, send(get));
		return get.getmOrder();
	}

	private User driverOf(Order order) {
		ReqGetUser get = new ReqGetUser(order.getUseridAccept());
		assertEquals(2037, send(get));
		return get.getUser();
	}

	/** As SendCargoReserve asks for the start. */
	private static Intent startPicker() {
		// The same extras SendCargoReserve passes: the current city and request code 2008.
		return new Intent().putExtra("city", "广州").putExtra("requestId", 2008);
	}

	@Test
	public void pickAnAddressFoundInAnotherCity() throws Exception {
		AddressPickerActivity picker = open(AddressPickerActivity.class, startPicker());
		assertEquals("广州", text(picker, R.id.txt_city));

		// through clicks ctn_city, follows to the city chooser and runs the lambda there; only
		// City items named 深圳 are clicked, and any other adapter item is skipped.
		through(picker, R.id.ctn_city, SwitchCityActivity.class, cities -> {
			ListView cityList = (ListView) cities.findViewById(R.id.indexableListView);
			for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
				Object item = cityList.getAdapter().getItem(i);
				if (item instanceof City && "深圳".equals(((City) item).getName()))
					cityList.performItemClick(null, i, i);
			}
		});
		assertEquals("深圳", text(picker, R.id.txt_city));

		type(picker, R.id.searchkey, "华强北");
		ListView list = (ListView) picker.findViewById(R.id.list_picker);
		assertTrue("POI results show", Jobs.waitFor(() -> list.getAdapter().getCount() > 0));
		// The row's text joins the place name, the city-district text and a trailing space,
		// exactly as rendered.
		assertEquals("华强北 深圳越秀区 ", text(list.getAdapter().getView(0, null, list)));
		clickRow(list, 0);

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker returns the address, the city chosen in the chooser and the whole PlaceInfo
		// under UEAddressData.
		Bundle result = shadowOf(picker).getResultIntent().getExtras();
		assertEquals("华强北", result.getString("address"));
		assertEquals("深圳", result.getString("city"));
		assertEquals("华强北", ((PlaceInfo) result.getSerializable("UEAddressData")).getAddress());
	}

	@Test
	public void pickARememberedAddress() {
		PlaceInfo home = new PlaceInfo();
		home.setAddress("北京路");
		home.setCity("广州");
		home.setDirect("越秀区");
		// With one remembered start address, the picker lists exactly that row before any search
		// is typed.
		UserSession.addSendStartAddress(home); // as an order placed before keeps its start
		AddressPickerActivity picker = open(AddressPickerActivity.class, startPicker());

		ListView list = (ListView) picker.findViewById(R.id.list_picker);
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		assertEquals("北京路", shadowOf(picker).getResultIntent().getStringExtra("address"));
	}

	@Test
	public void chooseATruckType() {
		UESpinnerListData types = new UESpinnerListData(); // as SendCargoReserve offers them
		// The ids run from "1" to "4" in list order, so row 2 carries id "3".
		types.spinnerDataList.add(new UESpinnerData("1", "微型(小面包车)"));
		types.spinnerDataList.add(new UESpinnerData("2", "小型(大面包车/小型厢货)"));
		types.spinnerDataList.add(new UESpinnerData("3", "中型(货车3.6-4.5m)"));
		types.spinnerDataList.add(new UESpinnerData("4", "大型(货车4.6-7.5m)"));
		SelectPicPopupWindow window = open(SelectPicPopupWindow.class, new Intent().putExtra("req_select", types));
		ListView list = (ListView) window.findViewById(R.id.list_picker);
		assertTrue(text(list.getAdapter().getView(2, null, list)).contains("中型(货车3.6-4.5m)"));
		// Row 2 also shows a starting price line next to the truck name.
		assertTrue(text(list.getAdapter().getView(2, null, list)).contains("起步价：  150 元(含15公里)"));

		clickRow(list, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(window).getResultCode());
		UESpinnerData chosen = (UESpinnerData) shadowOf(window).getResultIntent().getSerializableExtra("response_select");
		assertEquals("3", chosen.getId());
	}

	@Test
	public void orderInProgressCallEvaluateAndNotOnBoard() throws Exception {
		Order order = placeOrder(true);
		ExcuteOrderActivity excute = open(ExcuteOrderActivity.class,
				new Intent().putExtra("serial_order_info", order).putExtra("serial_user_info", driverOf(order)));

		excute.findViewById(R.id.btn_telephone).performClick();
		// The call button starts an ACTION_CALL intent whose data is tel: followed by the
		// accepting driver's phone.
		Intent call = shadowOf(excute).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + DRIVER_PHONE, call.getDataString());

		excute.findViewById(R.id.btn_add_evaluation).performClick();
		// The server records each evaluation as consignor, arrow, driver and score; a score of 80
		// results from the click alone.
		assertTrue(Jobs.waitFor(() -> server.evaluations().contains(PHONE + " -> " + DRIVER_PHONE + ": 80")));

		assertEquals("未上车", text(excute, R.id.txt_action));
		// The 未上车 action opens CancelOrderActivity, and submitting there cancels the order.
		through(excute, R.id.txt_action, CancelOrderActivity.class,
				cancel -> cancel.findViewById(R.id.btn_submit_complain).performClick());

		assertTrue(excute.isFinishing());
		// The finished screen hands back the order with status 3, and the server stores the fixed
		// cancel reason.
		Order cancelled = (Order) shadowOf(excute).getResultIntent().getSerializableExtra("serial_order_info");
		assertEquals(3, cancelled.getStatus().intValue());
		assertEquals("货协商一致，取消订单。", server.cancelReason(Long.parseLong(order.getOrderid())));
	}

	@Test
	public void notOnBoardTakesOneReason() {
		CancelMeetActivity meet = open(CancelMeetActivity.class, new Intent());
		CheckBox one = meet.findViewById(R.id.check_one), two = meet.findViewById(R.id.check_two);
		// The boxes behave as a single choice: clicking the second unchecks the first, and the
		// third stays unchecked.
		one.performClick();
		two.performClick();
		assertTrue(two.isChecked());
		assertFalse(one.isChecked());
		assertFalse(((CheckBox) meet.findViewById(R.id.check_three)).isChecked());
	}

	@Test
	public void theServerRefusesToCancelAnUnknownOrder() {
		// An id the server does not know makes the cancel request end with event 2028.
		assertEquals(2028, send(new ReqCancelOrder(1, "no-such-order", "自行取消")));
	}
}
