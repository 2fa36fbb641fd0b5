/*
 * Drives the main hub through flows that follow an order or open the More and settings screens,
 * checking both the screens and the test server's records. Each server call that changes an order
 * or notifies a user is followed by JPushInterface.poll so the app receives the push. Jobs.waitFor
 * then waits until the expected dialog, text or record appears. Screens are reached by clicking
 * views and collecting the started activity with follow; startedHub, register, placeOrder, type
 * and toasted come from HubTest.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.meltelix.tchy.activity.MyShareActivity;
import com.meltelix.tchy.activity.setting.AboutTchyActivity;
import com.meltelix.tchy.activity.setting.UserHelpActivity;
import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.model.Order;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** The hub's follow-up jobs: an order followed by push, More with its orders, balance, share and settings. */
public class AHubJobsTest extends HubTest {

	/** The dialog that a push brings up, once the JPush stand-in has delivered it and the hub has asked. */
	private static Dialog pushed(Dialog before) {
		// The new dialog is found by identity, so callers pass the latest dialog from before the
		// server call; the assertion fails if waitFor gives up.
		JPushInterface.poll();
		assertTrue("a dialog comes", Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != before));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void followAnOrderByPush() throws Exception {
		// The receiver below is registered before the driver takes the order, so it collects every
		// broadcast order from the take onward.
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
		// The call button starts an activity whose data is a tel: URI for the driver's phone.
		taken.findViewById(R.id.btn_telephone).performClick();
		assertEquals("tel:13700137030", shadowOf(hub).getNextStartedActivity().getDataString());
		// The first broadcast carries status 1 for the taken order; after finishing, the last one
		// carries 2.
		assertEquals(1, (int) broadcast.get(0).getStatus());

		server.arriveHttpOrder(driver, id, "SOURCE");
		// Each arrival dialog is awaited against the previous one, since the latest dialog changes
		// with every push.
		Dialog source = pushed(taken);
		assertEquals("车主已到达发货点", text(source.findViewById(R.id.show_of_title)));
		assertEquals("粤A54321", text(source.findViewById(R.id.txt_car_number)));
		server.arriveHttpOrder(driver, id, "DESTINATION");
		assertEquals("车主已到达收货点", text(pushed(source).findViewById(R.id.show_of_title)));

		server.finishHttpOrder(driver, id);
		Dialog finished = pushed(ShadowDialog.getLatestDialog());
		// Picking the fifth rating and saving it records a score of 100 on the server.
		finished.findViewById(R.id.evalution5).performClick();
		finished.findViewById(R.id.btn_saveevaluation).performClick();
		assertTrue(Jobs.waitFor(() -> server.evaluations().contains(PHONE + " -> 13700137030: 100")));
		assertEquals(2, (int) broadcast.get(broadcast.size() - 1).getStatus());

		// A plain notification sets the hub's notification text, and clicking that text opens the
		// full content.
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
		// Here the order is placed for NEW_PHONE without a register call first.
		backToHub(hub, placeOrder(hub, R.id.btn_send_cargo_in_order, "天河路", "中山大道", 0, NEW_PHONE, false));
		long id = server.lastOrderId(NEW_PHONE);
		long driver = server.createDriver("张师傅", "13700137030", 1, "粤A54321", "23.13", "113.27");
		server.takeHttpOrder(driver, id);
		Dialog taken = pushed(ShadowDialog.getLatestDialog());

		server.cancelHttpOrder(driver, id);
		// The dialog for the cancel push offers a detail button that leads to the complaint form.
		pushed(taken).findViewById(R.id.btn_detail).performClick();
		ComplainFormlActivity complain = follow(hub, ComplainFormlActivity.class);
		complain.findViewById(R.id.rb_complain_reason_rl).performClick();
		type(complain, R.id.reason, "司机半路不拉了");
		complain.findViewById(R.id.ctn_send_order).performClick();
		assertTrue(toasted("投诉成功。"));
		assertTrue(complain.isFinishing());
		// The chosen reason appears in brackets before the typed text in the server's record.
		assertEquals("order " + id + " against user " + driver + ": [绕路] 司机半路不拉了", server.complaints().get(0));
	}

	@Test
	public void moreWithNoNameRegisters() throws Exception {
		MainActivity hub = startedHub();
		// With no registered user, More opens the member registration screen.
		hub.findViewById(R.id.btn_more).performClick();
		RegisterMemberActivity member = follow(hub, RegisterMemberActivity.class);
		type(member, R.id.register_member_et_phone, "12800128000");
		member.findViewById(R.id.register_member_btn_get_verify).performClick();
		// An invalid number is refused with a toast, and the server records no SMS code for it.
		assertTrue(toasted("请输入正确的手机号码"));
		assertEquals(null, server.lastSmsCode("12800128000"));

		registerAs(member, "老李", PHONE);
		assertEquals("老李", server.nickname(PHONE));
		// Once registered, More opens the account page.
		hub.findViewById(R.id.btn_more).performClick();
		follow(hub, MoreActionActivity.class);
	}

	/** A new user registered from the hub, in More. */
	private MoreActionActivity more(MainActivity hub) throws Exception {
		// Registration comes first so More shows the account page rather than the registration
		// screen.
		register(hub, PHONE);
		hub.findViewById(R.id.btn_more).performClick();
		MoreActionActivity more = follow(hub, MoreActionActivity.class);
		assertEquals(PHONE, text(more, R.id.txt_account));
		return more;
	}

	private MySettingsActivity settings() throws Exception {
		// Each call starts a fresh hub and registers again.
		MoreActionActivity more = more(startedHub());
		more.findViewById(R.id.ctn_more_settings).performClick();
		return follow(more, MySettingsActivity.class);
	}

	/** The order at this row of the list, opened in its detail. */
	private OrderDetailActivity detail(OrderListActivity list, long id) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.list_order);
		// Rows carry Order objects whose order id is a string, so the id is compared as text; each
		// matching row is clicked.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (String.valueOf(id).equals(((Order) rows.getAdapter().getItem(i)).getOrderid()))
				clickRow(rows, i);
		return follow(list, OrderDetailActivity.class);
	}

	@Test
	public void myOrdersTheirDetailFinishAndCancel() throws Exception {
		MainActivity hub = startedHub();
		MoreActionActivity more = more(hub);
		backToHub(hub, placeOrder(hub, R.id.btn_send_cargo_in_order, "天河路", "中山大道", 0, PHONE, false));
		long first = server.lastOrderId(PHONE);
		backToHub(hub, placeOrder(hub, R.id.btn_send_cargo_in_order, "北京路", "体育西路", 1, PHONE, false));
		long second = server.lastOrderId(PHONE);
		long driver = server.createDriver("张师傅", "13700137030", 1, "粤A54321", "23.13", "113.27");
		server.takeHttpOrder(driver, first);
		// Dialogs are counted rather than compared by identity, since the taken dialog must be
		// showing before the list opens.
		int shown = ShadowDialog.getShownDialogs().size();
		JPushInterface.poll(); // the taken dialog comes before the list opens
		assertTrue(Jobs.waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 1));

		more.findViewById(R.id.ctn_more_orders).performClick();
		OrderListActivity list = follow(more, OrderListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list_order);
		// This wait is not asserted; the next line checks the count.
		Jobs.waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals(2, rows.getAdapter().getCount());
		OrderDetailActivity detail = detail(list, first);
		assertEquals("已接单", text(detail, R.id.txt_status));
		assertTrue(Jobs.waitFor(() -> text(detail, R.id.txt_car_name).equals("张师傅")));
		detail.findViewById(R.id.txt_car_detail).performClick();
		CarsOwnerInformationActivity owner = follow(detail, CarsOwnerInformationActivity.class);
		assertEquals("车主信息", text(owner, R.id.txt_title));
		assertEquals("张师傅", text(owner, R.id.personal_information_name));
		assertEquals("粤A54321", text(owner, R.id.car_number));
		assertEquals("微型面包车", text(owner, R.id.car_type));
		server.takeHttpOrder(driver, second); // the other order's news reaches the open detail too
		JPushInterface.poll();
		// A second new dialog means the push for the other order arrived while the detail was
		// open.
		assertTrue(Jobs.waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 2));
		server.arriveHttpOrder(driver, first, "SOURCE"); // the hub's arrival broadcast reaches the open list and detail
		assertEquals("车主已到达发货点", text(pushed(ShadowDialog.getLatestDialog()).findViewById(R.id.show_of_title)));
		// The arrival push leaves the detail's status and the list's row count unchanged.
		assertEquals("已接单", text(detail, R.id.txt_status));
		assertEquals(2, rows.getAdapter().getCount());
		detail.findViewById(R.id.btn_excute_order).performClick(); // 已发货
		// The server marks the order 2, and the detail screen closes itself.
		assertTrue(Jobs.waitFor(() -> server.orderStatus(first) == 2));
		assertTrue("the detail closes", Jobs.waitFor(detail::isFinishing));

		OrderDetailActivity other = detail(list, second);
		other.findViewById(R.id.txt_action).performClick(); // 未发货
		CancelOrderActivity cancel = follow(other, CancelOrderActivity.class);
		cancel.findViewById(R.id.rb_cancel_order_complain).performClick();
		type(cancel, R.id.txt_other_feedback, "不用了");
		cancel.findViewById(R.id.btn_submit_complain).performClick();
		// Cancelling sets the server status to 3 and stores the typed feedback as the reason.
		assertTrue(Jobs.waitFor(() -> server.orderStatus(second) == 3));
		assertEquals("不用了", server.cancelReason(second));
	}

	@Test
	public void balanceAndShare() throws Exception {
		MoreActionActivity more = more(startedHub());
		more.findViewById(R.id.ctn_more_balance).performClick();
		assertEquals("我的余额", text(follow(more, MyBalanceActivity.class), R.id.txt_title));
		more.findViewById(R.id.ctn_more_share).performClick();
		MyShareActivity share = follow(more, MyShareActivity.class);
		share.findViewById(R.id.txt_contact).performClick();
		// The contact share starts an SMS intent whose body contains the checked text.
		assertTrue(shadowOf(share).getNextStartedActivity().getStringExtra("sms_body").contains("找货车"));
		share.findViewById(R.id.txt_qq).performClick();
		// Without QQ installed, the share shows a toast.
		assertTrue(toasted("请先安装qq应用"));
	}

	@Test
	public void bindAnotherAccount() throws Exception {
		more(startedHub()); // a registered user; nothing in the tree starts BindAccount, so the host does
		BindAccountActivity bind = open(BindAccountActivity.class, new Intent());
		assertEquals(PHONE, text(bind, R.id.txt_exist_name));
		bind.findViewById(R.id.txt_action).performClick(); // 修改帐号
		type(bind, R.id.txt_reqister_name, NEW_PHONE);
		bind.findViewById(R.id.btn_get_verification_code).performClick();
		assertTrue(Jobs.waitFor(() -> server.lastSmsCode(NEW_PHONE) != null));
		String code = server.lastSmsCode(NEW_PHONE); // the screen checks what is typed against its answer (1017)
		// Waits until the screen's mVertificationCode field holds the code the server sent.
		assertTrue("the code has come", Jobs.waitFor(() -> code.equals(field(bind, "mVertificationCode"))));
		type(bind, R.id.txt_reqister_verification_code, code);
		type(bind, R.id.txt_reqister_name, "13900139032"); // the phone changed after the code came
		bind.findViewById(R.id.btn_vertify).performClick();
		// Verifying with a phone other than the one the code was sent to shows the server's
		// refusal.
		assertTrue("the server's refusal shows", Jobs.waitFor(() -> ShadowToast.showedToast("请先获取验证码")));
		type(bind, R.id.txt_reqister_name, NEW_PHONE);
		bind.findViewById(R.id.btn_vertify).performClick();
		// With the original phone restored, binding switches the session to NEW_PHONE and its
		// server user id.
		assertTrue(Jobs.waitFor(() -> NEW_PHONE.equals(UserSession.getUsername())));
		assertTrue(ShadowToast.showedToast("绑定成功"));
		assertEquals(NEW_PHONE, text(bind, R.id.txt_exist_name));
		assertEquals(server.userId(NEW_PHONE), UserSession.getUserid());
	}

	@Test
	public void feedback() throws Exception {
		MySettingsActivity settings = settings();
		settings.findViewById(R.id.ctn_feedback).performClick();
		FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
		// An empty submission is met with a toast.
		feedback.findViewById(R.id.btn_submit).performClick();
		assertTrue(toasted("请输入反馈建议。"));
		type(feedback, R.id.content, "希望多些车型");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertTrue(Jobs.waitFor(feedback::isFinishing));
		// The stored feedback starts with the phone and ": " and ends with the text; the whole
		// list serves as the failure message.
		assertTrue(server.feedbacks().toString(), server.feedbacks().get(0).startsWith(PHONE + ": ")
				&& server.feedbacks().get(0).endsWith("希望多些车型"));
	}

	@Test
	public void helpContactAbout() throws Exception {
		MySettingsActivity settings = settings();
		settings.findViewById(R.id.ctn_user_help).performClick();
		follow(settings, UserHelpActivity.class);
		settings.findViewById(R.id.ctn_user_contact).performClick();
		assertEquals("联系我们", text(follow(settings, UseContactActivity.class), R.id.txt_title));
		settings.findViewById(R.id.ctn_about_tchy).performClick();
		follow(settings, AboutTchyActivity.class);
	}

	@Test
	public void checkVersion() throws Exception {
		MySettingsActivity settings = settings();
		assertEquals(android.view.View.GONE, settings.findViewById(R.id.txt_account13).getVisibility());
		assertEquals("v1.0", text(settings, R.id.txt_account12)); // the hub found no newer version
		settings.findViewById(R.id.ctn_check_version).performClick();
		assertTrue(toasted("当前软件已经是最新版本!"));
		// Raising the server version makes the next check show a dialog titled with the new
		// version.
		server.setServerVersion("2.0");
		Dialog before = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.ctn_check_version).performClick();
		// The dialog is detected by identity against the one shown before the click.
		assertTrue(Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != before));
		assertEquals("发现新版本 ：2.0", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}
}
