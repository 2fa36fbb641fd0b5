/*
 * Tests the order screens for a user logged in with PHONE before each test. Orders are placed with
 * the app's own socket request, and drivers are created, bid, take and advance orders through
 * `server` calls. Each screen is opened with the extras its caller passes, such as the Order built
 * by order(id) and the order id. Each test then checks the screen, the result intent and the
 * server's record of the order. Time-based behaviour, such as the waiting timer, is driven by
 * idling the main looper.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meltelix.tchy.activity.ComplainActivity;
import com.meltelix.tchy.activity.EvaluationActivity;
import com.meltelix.tchy.activity.OrderDetailActivity;
import com.meltelix.tchy.activity.PayActivity;
import com.meltelix.tchy.activity.SingleFragmentActivity;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.activity.WaitingDriverActivity;
import com.meltelix.tchy.fragment.OrderListFragment;
import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.module.PlaceInfo;
import com.meltelix.tchy.socket.request.LogicSocketRequest;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PayPartner;

/** Version C's order screens, each opened as its caller would, for a logged-in user whose order the server holds. */
public class VersionCOrdersTest extends ScreenTest {
	/**
	 * Shared by the login in logIn and by every order placed in placeOrder, so all orders belong
	 * to this one account.
	 */
	private static final String PHONE = "13911120001";

	/** The host that version C gives the order list (a tab of its main screen). */
	public static class OrderListHost extends SingleFragmentActivity {
		@Override
		protected Fragment createFragment() {
			return new OrderListFragment();
		}
	}

	@Before
	public void logIn() {
		mainScreen(PHONE, "陈先生");
	}

	/** An order placed with the app's own request, for an appointment on that day; returns its id. */
	private long placeOrder(String day) {
		// Order ids only increase, so a last id greater than the one read here marks the new
		// order, and that id is returned.
		long before = server.lastOrderId(PHONE);
		// The day plus " 10:00" gives the appointment time. The fixed addresses and coordinates
		// match those in order(id).
		ActivityHelper.getInstance().send(LogicSocketRequest.sendOrder("陈先生", PHONE, "王小姐", "13911120002", 0,
				day + " 10:00", 1, 0, 440100, "广东省", "广州市", "越秀区", "中山五路1号", "23.1291", "113.2644", "广东省",
				"广州市", "天河区", "体育西路2号", "23.1380", "113.3210", 0, new ArrayList<>(), 0, 0, ""));
		assertTrue("order placed", Jobs.waitFor(() -> server.lastOrderId(PHONE) > before));
		return server.lastOrderId(PHONE);
	}

	private long driver(int n) {
		// For n = 1, the driver is named "司机1" with phone "13722220001" and plate "粤A10001".
		// Values of n above 9 would give a 12-digit phone.
		long d = server.createDriver("司机" + n, "1372222000" + n, 1, "粤A1000" + n, "23.13", "113.27");
		// Drivers are put online so they can bid on and take orders.
		server.driverOnline(d, true);
		return d;
	}

	/** A placed order that a driver has taken (and, with steps, advanced). */
	private long takenOrder(int steps) {
		// Always uses driver 9 and today's date. Each step passes through driverAdvance once.
		long id = placeOrder(LocalDate.now().toString());
		long d = driver(9);
		server.driverTake(d, id);
		for (int i = 0; i < steps; i++) {
			server.driverAdvance(d, id);
		}
		return id;
	}

	/** The order as version C's screens pass it. */
	private static Order order(long id) {
		Order o = new Order();
		o.setOrderId(id);
		o.setStartPlaceInfo(new PlaceInfo("广东省", "广州市", "越秀区", "中山五路1号", 23.1291, 113.2644));
		o.setEndPlaceInfo(new PlaceInfo("广东省", "广州市", "天河区", "体育西路2号", 23.1380, 113.3210));
		// The price of 60 is what the payment screen shows as "60元".
		o.setOrderPrice(60);
		return o;
	}

	private WaitingDriverActivity waiting(long id) {
		Intent intent = new Intent().putExtra("order", order(id)).putExtra("order_id", id);
		return open(WaitingDriverActivity.class, intent);
	}

	private static void clickInDialog(Dialog dialog, String label) {
		View button = find(dialog.getWindow().getDecorView(), label);
		assertNotNull("dialog button " + label, button);
		button.performClick();
		// Idling the main looper lets the click's handlers and any dialog changes run before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String names(ListView list) {
		// Lays out the list's rows so text() can read them and getChildAt returns views.
		shadowOf(list).populateItems();
		return text(list).trim();
	}

	@Test
	public void waitForDriversAndChooseOne() throws Exception {
		long id = placeOrder(LocalDate.now().toString());
		for (int n = 1; n <= 3; n++) {
			// Three drivers bid before the screen opens, so the first page is already full when it
			// loads.
			server.driverBid(driver(n), id, 60);
		}
		WaitingDriverActivity screen = waiting(id);
		assertTrue(Jobs.waitFor(() -> text(screen, R.id.textView2).startsWith("计时中")));
		server.driverBid(driver(4), id, 60);
		// A bid that arrives while the screen is open is announced by a toast naming the driver.
		assertTrue(toasted("司机司机4报名了您的订单"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView list = (ListView) screen.findViewById(R.id.waitingDriverListView);
		// A page holds three drivers, so the fourth bidder appears only after "下一组" is clicked.
		assertTrue("first page", Jobs.waitFor(() -> list.getAdapter().getCount() == 3));
		assertEquals(View.GONE, screen.findViewById(R.id.waitingLayout).getVisibility());
		assertTrue(names(list).contains("司机1  粤A10001"));
		find(screen.findViewById(android.R.id.content), "下一组").performClick();
		assertTrue(names(list).startsWith("司机4"));
		find(screen.findViewById(android.R.id.content), "上一组").performClick();
		assertEquals(3, list.getAdapter().getCount());

		names(list);
		// Child 1 is the second row, which is driver 2. Its choose button asks for confirmation
		// before anything is sent.
		list.getChildAt(1).findViewById(R.id.waitingDriverChoose).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(text(confirm.getWindow().getDecorView()).contains("确定选择司机 司机2"));
		clickInDialog(confirm, "确 定");

		assertTrue("taken dialog", dialogShows("司机名:司机2"));
		Dialog taken = ShadowDialog.getLatestDialog();
		assertTrue(Jobs.waitFor(screen::isFinishing));
		// After the choice is confirmed, the server records status 1 for the order.
		assertEquals(1, server.orderStatus(id));
		OrderDetailActivity detail = follow(screen, OrderDetailActivity.class);
		assertTrue(Jobs.waitFor(() -> text(detail, R.id.txt_order_id).equals(String.valueOf(id))));

		clickInDialog(taken, "确定订单");
		// The main screen is started through the application, not the finished waiting screen, so
		// the started intent is read from the application.
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TchyMainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void timedOutOrderOffersToOrderAgain() {
		long id = placeOrder(LocalDate.now().toString());
		WaitingDriverActivity screen = waiting(id);
		// A timeout from the server shows a dialog offering to place the order again. Answering
		// "是" returns to the main screen, and the server's status is 2.
		server.orderTimeout(id);
		assertTrue(dialogShows("选择司机超时,是否请重新下单?"));
		clickInDialog(ShadowDialog.getLatestDialog(), "是");
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TchyMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, server.orderStatus(id));
	}

	@Test
	public void cancelWhileWaiting() {
		long id = placeOrder(LocalDate.now().toString());
		WaitingDriverActivity screen = waiting(id);
		// Sixty idle seconds with no bids make the screen ask whether to keep waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertTrue(text(ask.getWindow().getDecorView()).contains("暂时还没有司机报名,是否继续等待?"));
		clickInDialog(ask, "取消订单");
		assertFalse(ask.isShowing());

		find(screen.findViewById(R.id.meltelixActionBar), "取 消").performClick();
		assertTrue(screen.isFinishing());
		// After cancelling, the app still keeps this order as its newest.
		assertEquals(id, App.getNewOrder().getOrderId());
	}

	@Test
	public void orderListByDayWithPagesPushesAndDetail() throws Exception {
		LocalDate today = LocalDate.now();
		// Eleven orders are placed: i = 0 to 5 gives six for tomorrow, and the other five are for
		// the day after. Each is moved to state 2 and confirmed on the server before the next one
		// is placed.
		for (int i = 0; i < 11; i++) {
			long id = placeOrder(today.plusDays(i < 6 ? 1 : 2).toString());
			ActivityHelper.getInstance().send(LogicSocketRequest.orderRefreshState(id, (byte) 2));
			assertTrue(Jobs.waitFor(() -> server.orderStatus(id) == 2));
		}
		// This twelfth order, three days out, is left waiting. The push and the detail check below
		// use it.
		long waiting = placeOrder(today.plusDays(3).toString());

		OrderListHost host = open(OrderListHost.class, new Intent());
		ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The first page holds 10 orders plus 3 further rows. The extra 3 stay the same when the
		// page grows to all 12 orders, which fall on the same three days.
		assertTrue("first page", Jobs.waitFor(() -> list.getAdapter().getCount() == 10 + 3));
		String shown = names(list);
		// The latest appointment comes first, in the form "date 10:00  start → end".
		assertTrue(shown, shown.startsWith(today.plusDays(3) + " 10:00  中山五路1号 → 体育西路2号"));
		// Orders set to state 2 are listed as "已取消".
		assertTrue(shown.contains(today.plusDays(2).toString()) && shown.contains("已取消"));

		// The list asks for its first page twice as it opens; the push, sent after both answers on the same
		// connection, lands after them, so the pages below start from a settled list.
		assertTrue(Jobs.waitFor(() -> server.replies(3021) == 2));
		server.driverTake(driver(1), waiting);
		assertTrue("3013 updates the row", Jobs.waitFor(() -> names(list).contains("已被抢单")));
		NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the order id cast to int, and its title includes the new status.
		assertEquals("订单状态[已被抢单]", shadowOf(shadowOf(nm).getNotification((int) waiting)).getContentTitle());

		((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).pullAndRelease(true);
		// One pull direction loads the next page, which brings in all 12 orders. The other
		// direction refreshes back to the first page of 10.
		assertTrue("next page", Jobs.waitFor(() -> list.getAdapter().getCount() == 12 + 3));
		((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).pullAndRelease(false);
		assertTrue("refreshed", Jobs.waitFor(() -> list.getAdapter().getCount() == 10 + 3));

		// Position 1 is the three-days-out order, so the detail screen must show that order's id.
		list.performItemClick(list.getChildAt(1), 1, 1);
		OrderDetailActivity detail = follow(host, OrderDetailActivity.class);
		assertTrue(Jobs.waitFor(() -> text(detail, R.id.txt_order_id).equals(String.valueOf(waiting))));
	}

	@Test
	public void rateAnOrder() {
		long id = takenOrder(2);
		// The order is set to state 6 and confirmed on the server before the rating screen opens.
		ActivityHelper.getInstance().send(LogicSocketRequest.orderRefreshState(id, (byte) 6));
		assertTrue(Jobs.waitFor(() -> server.orderStatus(id) == 6));
		EvaluationActivity screen = open(EvaluationActivity.class, new Intent().putExtra("order", order(id)));
		RatingBar stars = (RatingBar) screen.findViewById(R.id.evaluation_dialog_ratingBar);
		View problems = screen.findViewById(R.id.evaluation_dialog_layout_problem);
		assertEquals(View.GONE, problems.getVisibility());
		stars.setRating(3);
		// The problem choices stay hidden until a rating is set, and a 3-star rating shows them.
		assertEquals(View.VISIBLE, problems.getVisibility());
		CheckBox late = (CheckBox) find(problems, "未在约定时间到达");
		late.performClick();
		EditText content = (EditText) screen.findViewById(R.id.evaluation_dialog_content);
		assertTrue(content.isFocusableInTouchMode());
		content.setText("迟到半小时");
		screen.findViewById(R.id.evaluation_dialog_confirm).performClick();

		assertTrue(Jobs.waitFor(screen::isFinishing));
		// The server stores the rating, the ticked problems in brackets, and the text after " / ".
		assertEquals("3 [未在约定时间到达] / 迟到半小时", server.evaluation(id));
		Order back = (Order) shadowOf(screen).getResultIntent().getSerializableExtra("order");
		// The order returned to the caller is marked as rated, with evaluate status 1.
		assertEquals(1, back.getEvaluateStatus());
	}

	@Test
	public void complainWithReasons() {
		long id = takenOrder(0);
		ComplainActivity screen = open(ComplainActivity.class, new Intent().putExtra("order_id", id));
		find(screen.findViewById(android.R.id.content), "提交投诉").performClick();
		// Submitting with no reason selected only shows a toast, and the screen stays open.
		assertEquals("您未选择投诉意见", ShadowToast.getTextOfLatestToast());

		ListView reasons = (ListView) screen.findViewById(R.id.listView);
		shadowOf(reasons).populateItems();
		// Items 0 and 5 are ticked. Their texts are joined with "/" both on the server and in the
		// "complain_content" result.
		shadowOf(reasons).performItemClick(0);
		shadowOf(reasons).performItemClick(5);
		find(screen.findViewById(android.R.id.content), "提交投诉").performClick();

		assertTrue(Jobs.waitFor(screen::isFinishing));
		assertEquals("未及时主动联系/私自加价", server.complaint(id));
		assertEquals("未及时主动联系/私自加价", shadowOf(screen).getResultIntent().getStringExtra("complain_content"));
	}

	@Test
	public void payInCashOnlineAndNotByWeChat() throws Exception {
		long id = takenOrder(2);
		PayActivity cash = open(PayActivity.class, new Intent().putExtra("order", order(id)));
		assertEquals("60元", text(cash, R.id.payFreight));
		cash.findViewById(R.id.payWeiXin).performClick();
		// The WeChat option is not available, so confirming it only shows a toast.
		find(cash.findViewById(android.R.id.content), "确 认").performClick();
		assertEquals("未开通,敬请期待!", ShadowToast.getTextOfLatestToast());
		cash.findViewById(R.id.payCash).performClick();
		find(cash.findViewById(android.R.id.content), "确 认").performClick();
		assertTrue(dialogShows("您已成功支付运费!"));
		Dialog cashDone = ShadowDialog.getLatestDialog();

		PayActivity online = open(PayActivity.class, new Intent().putExtra("order", order(id)));
		// The online payment is confirmed without choosing an option. The payment partner reports
		// it unpaid until markPaid is called.
		find(online.findViewById(android.R.id.content), "确 认").performClick();
		assertTrue("the partner answers unpaid", toasted("支付未完成,请重新支付"));
		assertFalse(server.isPaid(id));

		PayPartner.markPaid(server.payNotifyUrl(id));
		Thread.sleep(1100); // a second tap within a second is dropped
		find(online.findViewById(android.R.id.content), "确 认").performClick();
		assertTrue("8002", Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != cashDone
				&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已成功支付运费!")));
		assertTrue(server.isPaid(id));
		// The label is matched exactly, including its three spaces, because find looks up views by
		// their text.
		clickInDialog(ShadowDialog.getLatestDialog(), "确   认");
		assertTrue(((Order) shadowOf(online).getResultIntent().getSerializableExtra("order")).isPay());
	}
}
