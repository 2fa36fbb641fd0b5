/*
 * Runs the order screens against the server. Before each test, a consignor is bound on the main
 * screen and one driver is online. Orders are placed by sending the socket request directly, then
 * the list is opened from the popup menu and a row's detail from the list. Driver actions on the
 * server (take, advance) happen while screens are open, so each assertion idles the looper until
 * the server's pushes reach the list or detail. The tests cover each row's status text, confirming
 * receipt, the evaluation, deletion, and the refusals to cancel a taken order or delete a waiting
 * one.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltelix.tchy.activity.OrderDetailActivity;
import com.meltelix.tchy.activity.OrderListActivity;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Orders: the list from the main screen's popup menu, the detail, and what the consignor does with an order. */
public class OrdersTest extends ScreenTest {
	private static final String PHONE = "13600136001";
	/**
	 * Set in the before-method; driverTake and driverAdvance act on this driver.
	 */
	private long driver;

	@Before
	public void driverAndMainScreen() throws Exception {
		driver = server.createDriver("张师傅", "13700137001", 1, "粤A12345", "23.13", "113.27");
		// The driver goes online before the main screen starts, so it is online for every order
		// the tests place.
		server.driverOnline(driver, true);
		// Starts the main screen; the helpers below read it as screens.get(0).
		mainScreen(PHONE, "小李");
	}

	@Test
	public void listDetailReceiptAndEvaluation() throws Exception {
		// The first order is taken before the second is placed, so the list holds one taken order
		// and one waiting order.
		long first = placeOrder("天河路1号", "23.13", "113.27");
		server.driverTake(driver, first);
		long second = placeOrder("中山大道2号", "23.12", "113.35");

		OrderListActivity list = openList();
		assertTrue("both orders listed", Jobs.waitFor(() -> rows(list).size() == 2));
		// The newest order is listed first, so row 0 is the second order and row 1 is the first.
		assertEquals(second, list.orderList.get(0).getOrderId());
		String waiting = rows(list).get(0), taken = rows(list).get(1);
		assertTrue(waiting, waiting.contains("待抢单") && waiting.contains(server.orderPrice(second) + "元"));
		assertTrue(taken, taken.contains("待出发") && taken.contains(server.orderPrice(first) + "元"));

		// Each call moves the order on one step; after two, the list must update on its own
		// without being reopened.
		server.driverAdvance(driver, first);
		server.driverAdvance(driver, first);
		assertTrue("the 4/3013 push refreshes the list",
				Jobs.waitFor(() -> rows(list).get(1).contains("等待货主确认收货")));

		OrderDetailActivity detail = openDetail(list, 1);
		assertTrue("the detail shows the driver",
				Jobs.waitFor(() -> "张师傅".equals(text(detail, R.id.txt_car_name))));
		assertEquals("粤A12345", text(detail, R.id.car_number));
		// Reading the parent's texts also catches a label shown beside the time, not just the time
		// view itself.
		String time = text((View) detail.findViewById(R.id.txt_created_time).getParent()); // with its label, if any
		assertTrue(time, time.startsWith("预约时间：") && !time.contains("下单时间"));
		assertEquals("确认收货", text(detail, R.id.detail_status_option));

		detail.findViewById(R.id.detail_status_option).performClick();
		assertTrue("receipt confirmed", Jobs.waitFor(() -> "评价司机".equals(text(detail, R.id.detail_status_option))));
		// The server records 6 once the detail's confirm-receipt request is accepted.
		assertEquals(6, server.orderStatus(first));

		detail.findViewById(R.id.detail_status_option).performClick();
		Dialog evaluation = ShadowDialog.getLatestDialog();
		evaluation.findViewById(R.id.value_middler).performClick();
		((EditText) evaluation.findViewById(R.id.value_content)).setText("来晚了");
		evaluation.findViewById(R.id.value_submit).performClick();
		assertTrue("evaluated", Jobs.waitFor(() -> "删除订单".equals(text(detail, R.id.detail_status_option))));
		assertTrue(rows(list).get(1), rows(list).get(1).contains("已完成"));

		// the evaluation changed the driver's praise rate, as the detail shows it again; then the order is deleted
		OrderDetailActivity again = openDetail(list, 1);
		assertTrue(Jobs.waitFor(() -> "0%".equals(text(again, R.id.detail_valuerate))));
		again.findViewById(R.id.detail_status_option).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue("deleted", Jobs.waitFor(again::isFinishing));
		// The detail finishes with a result. Handing that result to the list, as the system would,
		// is what makes the list reload and drop the deleted order.
		shadowOf(list).receiveResult(again.getIntent(), shadowOf(again).getResultCode(),
				shadowOf(again).getResultIntent());
		assertTrue(Jobs.waitFor(() -> rows(list).size() == 1));
		assertEquals(second, list.orderList.get(0).getOrderId());
	}

	@Test
	public void cancellingAnOrderTheDriverCarriesIsRefused() throws Exception {
		long order = placeOrder("天河路1号", "23.13", "113.27");
		OrderListActivity list = openList();
		assertTrue(Jobs.waitFor(() -> rows(list).size() == 1));
		OrderDetailActivity detail = openDetail(list, 0);
		assertTrue(Jobs.waitFor(() -> "取消订单".equals(text(detail, R.id.detail_status_option))));

		detail.findViewById(R.id.detail_status_option).performClick();
		// The dialog is captured before the driver takes the order, so the confirm click below
		// answers the cancel prompt.
		Dialog confirm = ShadowDialog.getLatestDialog();
		server.driverTake(driver, order); // while the user thinks it over, a driver takes it
		assertTrue("the take reaches the open detail",
				Jobs.waitFor(() -> "等待司机出发".equals(text(detail, R.id.detail_status_option))));
		confirm.findViewById(R.id.positiveButton).performClick();
		assertTrue(toasted("订单当前状态不能进行此操作"));
		// The server refuses the cancel, and the order keeps status 1, which the list shows as
		// 待出发.
		assertEquals(1, server.orderStatus(order));
		assertTrue(rows(list).get(0), rows(list).get(0).contains("待出发"));
	}

	@Test
	public void deletingAWaitingOrderIsRefused() throws Exception {
		long order = placeOrder("天河路1号", "23.13", "113.27");
		OrderListActivity list = openList();
		assertTrue(Jobs.waitFor(() -> rows(list).size() == 1));
		OrderDetailActivity detail = openDetail(list, 0);
		assertTrue(Jobs.waitFor(() -> "取消订单".equals(text(detail, R.id.detail_status_option))));

		// the delete request as the detail sends it
		detail.socketSendMessage(LogicSocketRequest.orderRemove(order), reply(detail, 3016), true, "", true);
		assertTrue(toasted("订单进行中,不能删除"));
		assertFalse(detail.isFinishing());
		// Status 0 is what a freshly placed order has here, so the refused delete changed nothing.
		assertEquals(0, server.orderStatus(order));
	}

	/** An order from the given start to 北京路 in Guangzhou, sent as SendCargoActivity sends it. */
	private long placeOrder(String address, String lat, String lng) {
		TchyMainActivity main = (TchyMainActivity) screens.get(0).get();
		// Waiting until the server's last order id changes from this value proves the new order
		// was stored; that new id is what the method returns.
		long before = server.lastOrderId(PHONE);
		main.socketSendMessage(LogicSocketRequest.sendOrder("小李", PHONE, "老陈", "13900139009", 0,
				Utility.convertDate2String(new Date()), 1, 0, 440100, "广东省", "广州市", "天河区", address, lat,
				lng, "广东省", "广州市", "越秀区", "北京路8号", "23.125", "113.265", 0, null, 1, 8, "两箱书"),
				reply(null, 0), false, "", true); // the main screen's own 3000 handler is for its resend
		assertTrue("order placed", Jobs.waitFor(() -> server.lastOrderId(PHONE) != before));
		return server.lastOrderId(PHONE);
	}

	/**
	 * Builds a callback that forwards the server's answer to the screen's baseHandler as message
	 * what. With a null screen the answer is dropped, and timeouts are ignored.
	 */
	private static CallBackMsg reply(BaseActivity screen, int what) {
		return new CallBackMsg() {
			@Override
			public void excuteHandlerMsg(MessageInputStream in) {
				if (screen != null) {
					screen.baseHandler.sendWhatAndObj(what, in);
				}
			}

			@Override
			public void excuteHandlerTimeOut() {
			}
		};
	}

	private OrderListActivity openList() throws Exception {
		TchyMainActivity main = (TchyMainActivity) screens.get(0).get();
		popupMenu(main, "订单列表");
		return follow(main, OrderListActivity.class);
	}

	private OrderDetailActivity openDetail(OrderListActivity list, int row) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.list_order);
		// Header views take the first positions, so data row 0 sits at position
		// getHeaderViewsCount().
		int position = row + view.getHeaderViewsCount();
		// getChildAt counts only visible children, which is why the first visible position is
		// subtracted.
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position,
				view.getItemIdAtPosition(position));
		return follow(list, OrderDetailActivity.class);
	}

	/** The texts of each order row the list shows. */
	private static List<String> rows(OrderListActivity list) {
		ListView view = (ListView) list.findViewById(R.id.list_order);
		List<String> rows = new ArrayList<>();
		// Only rows that are laid out get collected; rows scrolled off screen would be missed.
		for (int i = 0; i < view.getChildCount(); i++) {
			View row = view.getChildAt(i);
			// Only children that hold a status view count as order rows, which skips headers and
			// footers.
			if (row.findViewById(R.id.txt_status) != null) {
				rows.add(texts(row, new StringBuilder()).toString());
			}
		}
		return rows;
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// Walks the views depth-first, appending each TextView's text and a space; EditTexts are
		// TextViews, so their text is included too.
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
