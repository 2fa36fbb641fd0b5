/*
 * Drives the wallet screens end to end against the test server: each test logs a phone number in,
 * gives it a red envelope, opens the wallet from the main screen's menu, and then sets a payout
 * account, withdraws or reads the ledger. The helpers share the wallet controller. fromWallet
 * stops it while another screen is in front, and backToWallet restarts it once that screen
 * finishes, so the two must be called as a pair. Results are checked on the screens, in the latest
 * toast and in the balance the server stores.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.activity.wallet.TakeMoneyActivity;
import com.meltelix.tchy.activity.wallet.TransferAccountsActivity;
import com.meltelix.tchy.activity.wallet.WalletActivity;
import com.meltelix.tchy.activity.wallet.WalletDetailListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The wallet from the main screen's menu: payout account, balance, withdrawal and the ledger (4/6001-6004). */
public class WalletTest extends ScreenTest {
	/**
	 * Set by openWallet, which must run before any helper below.
	 */
	private ActivityController<WalletActivity> wallet;

	/**
	 * The main screen with this user logged in and a red envelope on the server, then 我的钱包 from its sliding
	 * menu, its 6001 reply shown.
	 */
	private WalletActivity openWallet(String phone, int envelope) throws Exception {
		TchyMainActivity screen = mainScreen(phone, "钱包用户");
		server.giveRedEnvelope(phone, envelope, null);
		find(screen.findViewById(R.id.menu_layout), "我的钱包").performClick();
		wallet = Jobs.follow(screen, WalletActivity.class);
		screens.add(wallet);
		// The bank-name label starts with 类型 only after the server's reply has filled it, so this
		// waits for the data and not just the layout.
		assertTrue("the wallet shows", Jobs.waitFor(() -> text(wallet.get(), R.id.txt_my_bank_name).startsWith("类型")));
		return wallet.get();
	}

	/** Opens the next screen from the wallet, which pauses until that one closes. */
	private <T extends Activity> T fromWallet(int button, Class<T> cls) throws Exception {
		wallet.get().findViewById(button).performClick();
		T next = follow(wallet.get(), cls);
		// Stopping the wallet while the next screen is in front mirrors the device's lifecycle, so
		// backToWallet's restart can run it again.
		wallet.pause().stop();
		return next;
	}

	private void backToWallet(Activity from) {
		assertTrue(from.getClass().getSimpleName() + " closes", Jobs.waitFor(from::isFinishing));
		// The callers then wait for refreshed texts, for example ￥30 after taking 20 from 50.
		wallet.restart().resume();
	}

	private void setAlipay(String account, String name) throws Exception {
		TransferAccountsActivity transfer = fromWallet(R.id.btn_modify_account, TransferAccountsActivity.class);
		type(transfer, R.id.ed_ailipay_id, account);
		type(transfer, R.id.ed_ailipay_name, name);
		transfer.findViewById(R.id.btn_submit_modify).performClick();
		backToWallet(transfer);
		assertTrue("the wallet shows the account",
				Jobs.waitFor(() -> text(wallet.get(), R.id.txt_my_bank_account).equals("卡号：" + account)));
	}

	private TakeMoneyActivity withdraw(String amount) throws Exception {
		TakeMoneyActivity take = fromWallet(R.id.btn_take_money, TakeMoneyActivity.class);
		type(take, R.id.et_money, amount);
		// Cleared first so that the wait below sees this request's answer and not an earlier
		// toast.
		ShadowToast.reset();
		take.findViewById(R.id.btn_submit_takemony).performClick();
		assertTrue("the server answers", Jobs.waitFor(() -> ShadowToast.getLatestToast() != null));
		return take;
	}

	@Test
	public void alipayAccountThenWithdrawalShowsInBalanceAndLedger() throws Exception {
		WalletActivity screen = openWallet("13900009001", 50);
		assertEquals("￥50", text(screen, R.id.txt_my_money));

		setAlipay("pay9001@example.com", "张三");
		assertEquals("类型：支付宝", text(screen, R.id.txt_my_bank_name));
		assertEquals("姓名：张三", text(screen, R.id.txt_my_username));

		TakeMoneyActivity take = withdraw("20");
		assertEquals("提现申请已提交,请等待审核", ShadowToast.getTextOfLatestToast());
		backToWallet(take);
		assertTrue("the new balance shows", Jobs.waitFor(() -> text(screen, R.id.txt_my_money).equals("￥30")));
		assertEquals(30, server.balance("13900009001"));

		WalletDetailListActivity ledger = fromWallet(R.id.btn_more_, WalletDetailListActivity.class);
		ListView list = (ListView) ledger.findViewById(R.id.list_budget);
		// The ledger opens on the red envelope tab, which has one row for the 50 given.
		assertTrue("the red envelope tab", Jobs.waitFor(() -> rows(list).size() == 1));
		assertEquals("红包 50元 完成", rows(list).get(0));
		ledger.findViewById(R.id.tv_week).performClick();
		// The previous tab also had one row, so checking the size alone would pass at once; the 提现
		// prefix shows the list has changed.
		assertTrue("the withdrawal tab", Jobs.waitFor(() -> rows(list).size() == 1
				&& rows(list).get(0).startsWith("提现")));
		assertEquals("提现到支付宝 20元 等待通过", rows(list).get(0));
		ledger.findViewById(R.id.tv_day).performClick();
		assertTrue("the income and expense tab", Jobs.waitFor(() -> rows(list).size() == 2));
		// The withdrawal comes before the older red envelope, and the empty state column leaves
		// the trailing space.
		assertEquals("提现 -20 ", rows(list).get(0));
		assertEquals("红包 +50 ", rows(list).get(1));
	}

	@Test
	public void withdrawalAboveBalanceIsRefused() throws Exception {
		openWallet("13900009002", 15);
		setAlipay("pay9002@example.com", "李四");

		// 16 is one more than the 15 given, so the server refuses it; the withdraw screen stays
		// open and the balance is unchanged.
		TakeMoneyActivity take = withdraw("16");
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(take.isFinishing());
		assertEquals(15, server.balance("13900009002"));
	}

	@Test
	public void withdrawalWithoutAccountIsRefused() throws Exception {
		WalletActivity screen = openWallet("13900009003", 50);
		// Nothing follows the label, so no payout account is set.
		assertEquals("卡号：", text(screen, R.id.txt_my_bank_account));

		ShadowToast.reset();
		screen.findViewById(R.id.btn_take_money).performClick();
		assertTrue(Jobs.waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("未设置任何可转账号", ShadowToast.getTextOfLatestToast());
		// The refusal happens on the wallet itself, so no withdraw screen is started.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(50, server.balance("13900009003"));
	}

	/** What each ledger row shows: name, money and state. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet gives no rows, so the callers' waits keep polling until the
		// data arrives.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time.
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.budget_name) != null) {
				out.add(text(row, R.id.budget_name) + " " + text(row, R.id.budget_money) + " "
						+ text(row, R.id.budget_state));
			}
		}
		return out;
	}
}
