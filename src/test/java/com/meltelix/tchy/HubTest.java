package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.activity.TimePickerActivity;
import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.model.Order;

import java.lang.reflect.Field;
import java.util.Objects;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * What the tests of version A share: the stand-in's HTTP endpoint, the hub (MainActivity) launched as its host would,
 * a user registered and an order placed from it through SendCargoReserve, CargoAndPhone and VertifyConsignor.
 */
public abstract class HubTest extends ScreenTest {
	static final String PHONE = "13900139030", NEW_PHONE = "13900139031";

	@Override
	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(18080, 0); // the port of R.string.http_server_url
		GlobleDataMananger.instance().mFreeOrder = new Order(); // the app's singletons outlive a test
		GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList.clear();
		GlobleDataMananger.instance().isSendVersionNum2Server = false;
	}

	MainActivity hub() {
		return open(MainActivity.class, new Intent());
	}

	/** The three start-up answers (version, user, open orders) have come. */
	static boolean started(MainActivity hub) {
		for (String flag : new String[] { "isGetUserInfo", "isCheckVersion", "isGetOrderList" })
			if (!(Boolean) field(hub, flag))
				return false;
		return true;
	}

	/** A screen's own field, for a state that it shows nowhere. */
	static Object field(Activity screen, String name) {
		try {
			Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Picks the province, then the city, in ChooseLocationMananger's two dialogs. */
	static void chooseCity(String province, String city) {
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), province).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.city_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (city.equals(list.getAdapter().getItem(i)))
				list.performItemClick(null, i, i);
	}

	void pickAddress(Activity form, int row, String keyword) throws Exception {
		through(form, row, AddressPickerActivity.class, picker -> {
			type(picker, R.id.searchkey, keyword);
			ListView list = (ListView) picker.findViewById(R.id.list_picker);
			assertTrue(Jobs.waitFor(() -> list.getAdapter().getCount() > 0));
			clickRow(list, 0);
		});
	}

	/** The screens of one order, each with the request that started it, from the hub down. */
	static final class Placed {
		Intent formRequest, cargoRequest, vertifyRequest;
		SendCargoReserveActivity form;
		CargoAndPhoneActivity cargo;
		VertifyConsignorActivity vertify;
	}

	/**
	 * Fills the order form as a person would (time, start, end, truck type, the fee up and down by 5), goes on
	 * through CargoAndPhone (phone, remark) to VertifyConsignor, gets the SMS code, types it (or, with wrongCode,
	 * the code with its last digit changed) and confirms.
	 */
	Placed placeOrder(MainActivity hub, int button, String from, String to, int truck, String phone,
			boolean wrongCode) throws Exception {
		return placeOrder(hub, button, from, to, truck, phone, phone, wrongCode);
	}

	/** As above, with the phone typed in CargoAndPhone corrected to another one in VertifyConsignor. */
	Placed placeOrder(MainActivity hub, int button, String from, String to, int truck, String typed, String phone,
			boolean wrongCode) throws Exception {
		Placed p = new Placed();
		hub.findViewById(button).performClick();
		p.formRequest = shadowOf(hub).peekNextStartedActivity();
		SendCargoReserveActivity form = p.form = follow(hub, SendCargoReserveActivity.class);
		through(form, R.id.ctn_send_time, TimePickerActivity.class,
				picker -> picker.findViewById(R.id.btn_confirm).performClick());
		assertTrue(text(form, R.id.txt_send_time).length() > 0);
		pickAddress(form, R.id.ctn_start_place, from); // the start before the end
		assertTrue("no error is logged", ShadowLog.getLogsForTag("tchy").stream().noneMatch(l -> l.msg.contains("Exception")));
		pickAddress(form, R.id.ctn_end_place, to);
		through(form, R.id.ctn_car_type, SelectPicPopupWindow.class,
				window -> clickRow((ListView) window.findViewById(R.id.list_picker), truck));
		assertTrue("the route's price shows", Jobs.waitFor(() -> text(form, R.id.txt_expected_total_count).endsWith("元")));
		assertTrue(Double.parseDouble(text(form, R.id.txt_distance).replace("公里", "")) > 0);
		form.findViewById(R.id.add).performClick();
		double raised = total(form);
		form.findViewById(R.id.minus).performClick();
		assertEquals(5, raised - total(form), 0.001);

		form.findViewById(R.id.btn_send_order).performClick(); // 下一步
		p.cargoRequest = shadowOf(form).peekNextStartedActivity();
		p.cargo = follow(form, CargoAndPhoneActivity.class);
		type(p.cargo, R.id.txt_contact_phone, typed);
		type(p.cargo, R.id.txt_cargo_info_phone, "两个纸箱");
		p.cargo.findViewById(R.id.btn_send_order).performClick();
		p.vertifyRequest = shadowOf(p.cargo).peekNextStartedActivity();
		VertifyConsignorActivity vertify = p.vertify = follow(p.cargo, VertifyConsignorActivity.class);
		if (!typed.equals(phone))
			type(vertify, R.id.txt_reqister_name, phone);
		String before = server.lastSmsCode(phone); // registering from the hub's offer asked for one already
		vertify.findViewById(R.id.btn_get_verification_code).performClick();
		assertTrue("the SMS code is sent", Jobs.waitFor(() -> !Objects.equals(before, server.lastSmsCode(phone))));
		String code = server.lastSmsCode(phone);
		type(vertify, R.id.txt_reqister_verification_code,
				wrongCode ? code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10) : code);
		vertify.findViewById(R.id.btn_vertify).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // 您是否确认提交订单?
		return p;
	}

	static double total(Activity form) {
		String shown = text(form, R.id.txt_total_count);
		return Double.parseDouble(shown.substring(0, shown.length() - 1));
	}

	/** VertifyConsignor's result goes back up the chain to the hub. */
	static void backToHub(MainActivity hub, Placed p) {
		back(p.cargo, p.vertifyRequest, p.vertify);
		back(p.form, p.cargoRequest, p.cargo);
		back(hub, p.formRequest, p.form);
	}

	/** The hub of a device that has no city yet: the chooser opens, and the person picks Guangzhou. */
	MainActivity startedHub() {
		MainActivity hub = hub();
		chooseCity("广东", "广州");
		assertTrue(Jobs.waitFor(() -> started(hub)));
		return hub;
	}

	/** A new user asks for a free order: the hub offers to register. */
	void register(MainActivity hub, String phone) throws Exception {
		hub.findViewById(R.id.btn_apply_free_send_cargo).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_btn_register).performClick();
		registerAs(follow(hub, RegisterMemberActivity.class), "老王", phone);
	}

	/** Fills RegisterMember as a person would (name, phone, SMS code, address) and submits it. */
	void registerAs(RegisterMemberActivity member, String name, String phone) {
		type(member, R.id.register_member_et_name, name);
		type(member, R.id.register_member_et_phone, phone);
		member.findViewById(R.id.register_member_btn_get_verify).performClick();
		assertTrue(Jobs.waitFor(() -> server.lastSmsCode(phone) != null));
		type(member, R.id.register_member_et_verify, server.lastSmsCode(phone));
		type(member, R.id.register_member_tv_address, "天河路");
		member.findViewById(R.id.btn_submit_userinfo).performClick();
		assertTrue(Jobs.waitFor(member::isFinishing));
		assertEquals(phone, UserSession.getUsername());
	}
}
