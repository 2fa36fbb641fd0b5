/*
 * Drives the account screens and the network receiver under Robolectric against the `server`
 * object that ScreenTest provides. Each test opens a screen with the extras its caller would set,
 * clicks real views, and then polls with Jobs.waitFor until both the screen and the server show
 * the outcome. Phone binding is covered three ways: a code read from an incoming SMS broadcast, a
 * code the user sends that is read back through the SentSms provider, and a wrong code. Where a
 * reconnect or countdown depends on time passing, the main looper is advanced by hand. The static
 * socket-service reference is cleared before every test.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.meltelix.tchy.activity.AboutActivity;
import com.meltelix.tchy.activity.AppStartActivity;
import com.meltelix.tchy.activity.OftenDriverActivity;
import com.meltelix.tchy.activity.PersonalCenterActivity;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.activity.UpdateActivity;
import com.meltelix.tchy.activity.UserBoundActivity;
import com.meltelix.tchy.controller.ConnectManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.data.AppInfoHolder;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.service.SocketManageService;
import com.meltelix.tchy.socket.msghandler.TcpSocket;
import com.meltelix.tchy.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Version C's account screens (bind, personal centre, frequent drivers, update) and its network receiver. */
public class VersionCAccountTest extends ScreenTest {

	@Before
	public void freshApp() {
		SocketManageService.menageService = null; // its reconnect timer, as a new start has it
	}

	private UserBoundActivity userBound(String name, String phone) {
		// The screen reads the name and phone from these two extras. The title then depends on the
		// session: it reads "用户绑定" while logged out and "账号信息" once the user is bound.
		Intent intent = new Intent().putExtra("username", name).putExtra("userphone", phone);
		return open(UserBoundActivity.class, intent);
	}

	/** An SMS-DELIVER PDU (UCS-2 text) as the radio hands it to the system. */
	private static byte[] smsPdu(String from, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0); // no service centre
		out.write(0x04);
		// This is the count of address digits, not bytes. A 14-digit sender writes 14 here but
		// takes only 7 bytes in the loop below.
		out.write(from.length());
		out.write(0x81);
		// Digits are packed two per byte, so an odd count gets an "F" filler to make it even. For
		// example, "123" becomes "123F".
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is stored low digit first. "12" becomes 0x21, and "3F" becomes 0xF3,
			// because Character.digit('F', 16) is 15.
			out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		}
		out.write(0);
		out.write(0x08);
		out.write(new byte[] { 0x62, 0x21, 0x71, 0x10, 0, 0, 0 }, 0, 7);
		// UTF-16BE uses two bytes for every character of the code and the Chinese text, with no
		// byte-order mark.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// ByteArrayOutputStream.write(int) keeps only the low eight bits, so a body must stay
		// within 255 bytes, which is 127 such characters.
		out.write(text.length);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	/** Sends for a code: the countdown runs and the stand-in has made one. */
	private String sendForCode(UserBoundActivity bound, String phone) {
		Button countDown = bound.findViewById(R.id.start_bind_countDownButton);
		// The click asks the server for a code. The button is disabled while the countdown runs.
		countDown.performClick();
		assertTrue(toasted("获取成功"));
		assertFalse(countDown.isEnabled());
		// The label only reaches "59秒后重发" after the first countdown tick has been processed, so
		// this wait also proves the timer started.
		assertTrue("the countdown runs", Jobs.waitFor(() -> "59秒后重发".contentEquals(countDown.getText())));
		// Returns the code the server issued most recently for that phone. Callers use it as the
		// correct answer.
		return server.lastSmsCode(phone);
	}

	@Test
	public void bindPhoneWithTheCodeFromTheSms() throws Exception {
		// Opens the main screen with no phone and no nickname, so the binding screen starts logged
		// out.
		mainScreen(null, null);
		UserBoundActivity bound = userBound("王老板", "13922220001");
		assertTrue(text(bound.findViewById(R.id.meltelixActionBar)).contains("用户绑定"));
		String code = sendForCode(bound, "13922220001");

		// A received-SMS broadcast carries a "pdus" array of raw messages plus a "format" extra.
		// This matches what the platform sends to SMS receivers.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { smsPdu("10690123456789", "您的验证码是" + code + "[快运宝]") })
				.putExtra("format", "3gpp");
		// The broadcast goes through the application, so whichever receiver the binding screen
		// registered picks it up without any direct call.
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// Proves that the receiver extracted the code from the message text and filled it into the
		// code field.
		assertTrue("the SMS fills the code", Jobs.waitFor(() -> code.equals(text(bound, R.id.start_bind_memeber_vericode_et))));

		bound.findViewById(R.id.start_bind_memeber_btn).performClick();
		// The session's user id must become the id the server assigned to this phone, so local and
		// server state agree.
		assertTrue(Jobs.waitFor(() -> Utility.getUserId() == server.userId("13922220001")));
		assertTrue("C drops the connection", Jobs.waitFor(() -> !TcpSocket.getInstance().isRuning()));
		// Each poll advances the main looper by 31 seconds so the reconnect timer can fire.
		// Polling repeats until the server reports the phone logged in again.
		assertTrue("the dropped connection comes back and logs in", Jobs.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
			return server.isLoggedIn("13922220001");
		}));
		assertTrue("the info shows after push 2007", Jobs.waitFor(bound::isFinishing));
		assertTrue(text(bound, R.id.start_bind_showinfo_name).endsWith("王老板"));
		assertTrue(text(bound, R.id.start_bind_showinfo_phone).endsWith("13922220001"));
		// "100%" is the percentage field shown after binding. The test only checks the line's
		// ending.
		assertTrue(text(bound, R.id.start_bind_showinfo_per).endsWith("100%"));
		assertEquals(View.VISIBLE, bound.findViewById(R.id.start_bind_showinfo_layout).getVisibility());
	}

	/** The phone's SMS store as the system's SMS provider serves it: only the messages sent, newest first. */
	public static class SentSms extends ContentProvider {
		/**
		 * Static so a test can add rows without holding the provider instance that Robolectric
		 * creates. Rows stay for the life of the class.
		 */
		static final List<Object[]> sent = new ArrayList<>(); // _id, address, body

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] { "_id", "address", "body" });
			// Walks the list backwards, so the row added last comes first in the cursor.
			for (int i = sent.size() - 1; i >= 0; i--) {
				rows.addRow(sent.get(i));
			}
			return uri.getPath().startsWith("/sent") ? rows : null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are ignored: insert returns null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void bindByTheCodeTheUserSendsBySms() throws Exception {
		Robolectric.setupContentProvider(SentSms.class, "sms");
		mainScreen(null, null);
		UserBoundActivity bound = userBound("王老板", "13922220007");
		sendForCode(bound, "13922220007");
		// Clicking the tips view shows the code the user should send, prefixed with "验证码:".
		bound.findViewById(R.id.start_bind_memeber_vericode_tips).performClick();
		assertTrue("the code to send", Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("验证码:")));
		String code = server.lastSmsCode("13922220007");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("验证码:" + code));

		SentSms.sent.add(new Object[] { 1L, "10690123456789", code });
		// notifyChange wakes any observer registered on the sent box. The observer re-queries,
		// finds the new row's body, and proceeds from there.
		bound.getContentResolver().notifyChange(Uri.parse("content://sms/sent"), null);
		assertTrue("checked (1010), then bound", Jobs.waitFor(() -> server.userId("13922220007") != -1));
		// The code taken from the sent message is also written into the code field.
		assertEquals(code, text(bound, R.id.start_bind_memeber_vericode_et));
	}

	@Test
	public void wrongCodeRefused() throws Exception {
		mainScreen(null, null);
		UserBoundActivity bound = userBound("王老板", "13922220002");
		String code = sendForCode(bound, "13922220002");
		// Changes the first digit so the code can never match. A code starting with '1' gets a
		// '2', and any other code gets a '1'; for example, "1234" becomes "2234" and "5678"
		// becomes "1678".
		type(bound, R.id.start_bind_memeber_vericode_et, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		bound.findViewById(R.id.start_bind_memeber_btn).performClick();
		assertTrue(toasted("注册失败：验证码错误"));
		// A refused code leaves no account on the server and no user id in the session.
		assertEquals(-1, server.userId("13922220002"));
		assertEquals(-1, Utility.getUserId());
	}

	/** A picture in the gallery, as the picker hands it back. */
	private static Intent picked(Activity screen) throws Exception {
		// Every call writes the same file name in the screen's cache directory, so a later call
		// overwrites the earlier image.
		File image = new File(screen.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result intent carries only a file: Uri as its data, which is what the screen reads
		// from a gallery pick.
		return new Intent().setData(Uri.fromFile(image));
	}

	@Test
	public void renameAndHeadImage() throws Exception {
		// Unlike the binding tests, this logs in with a phone and nickname, so the binding screen
		// opens in its account-info form.
		mainScreen("13922220003", "老张");
		// Waits for the nickname to reach UserManager before opening the screen, so the screen can
		// read it from the session.
		assertTrue("push 2007", Jobs.waitFor(() -> "老张".equals(UserManager.getNickname(""))));
		UserBoundActivity bound = userBound("老张", "13922220003");
		assertTrue(text(bound.findViewById(R.id.meltelixActionBar)).contains("账号信息"));

		bound.findViewById(R.id.start_bind_showinfo_name).performClick();
		assertEquals("老张", text(bound, R.id.start_bind_change_name_old));
		type(bound, R.id.start_bind_change_name_new, "张老板");
		bound.findViewById(R.id.start_bind_change_name_btn).performClick();
		assertTrue(Jobs.waitFor(() -> text(bound, R.id.start_bind_showinfo_name).endsWith("张老板")));
		// The rename must reach the server as well as the label.
		assertEquals("张老板", server.nickname("13922220003"));

		bound.findViewById(R.id.start_bind_showinfo_headimg).performClick();
		// The head-image click starts an activity for a result. That intent is taken here and
		// answered below with the picture from picked.
		Intent pick = shadowOf(bound).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(bound).receiveResult(pick, Activity.RESULT_OK, picked(bound));
		assertTrue(toasted("设置头像成功"));
		assertTrue("the session keeps the head", com.meltelix.tchy.data.UserSession.getHeadImageUrl() != null);
	}

	@Test
	public void personalCentreShowsTheSessionAndOpensItsEntries() throws Exception {
		// Each test uses its own phone number so accounts on the server never collide.
		mainScreen("13922220004", "李老板");
		assertTrue(Jobs.waitFor(() -> "李老板".equals(UserManager.getNickname(""))));
		PersonalCenterActivity centre = open(PersonalCenterActivity.class, new Intent());
		assertEquals("李老板", text(centre, R.id.personal_center_name));
		assertEquals("13922220004", text(centre, R.id.personal_center_phone));
		// A new account shows a 5.0 score both as text and on the rating bar.
		assertEquals("5.0", text(centre, R.id.personal_center_rate));
		assertEquals(5f, ((RatingBar) centre.findViewById(R.id.personal_center_rating)).getRating(), 0.01);
		assertTrue(text(centre, R.id.personal_center_order_info).startsWith("今日发货数为0单"));
		assertTrue(centre.findViewById(R.id.personal_center_img_head).isShown());

		// Parallel arrays: clicking entries[i] must start opened[i], so both arrays must keep the
		// same order.
		int[] entries = { R.id.personal_center_common_drivers, R.id.personal_center_about, R.id.personal_center_update };
		Class<?>[] opened = { OftenDriverActivity.class, AboutActivity.class, UpdateActivity.class };
		for (int i = 0; i < entries.length; i++) {
			centre.findViewById(entries[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}

		centre.findViewById(R.id.personal_center_img_head).performClick();
		// The head click opens a chooser dialog. Its "从相册选择" option is found by its label text.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
		Intent pick = shadowOf(centre).getNextStartedActivityForResult().intent;
		shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, picked(centre));
		assertTrue("the session keeps the head", Jobs.waitFor(() -> UserSession.getHeadBitmap() != null));
		// Cycles the last controller in screens through pause and resume, so the centre reloads
		// the head image from the session when it resumes.
		screens.get(screens.size() - 1).pause().resume();
		ImageView head = (ImageView) centre.findViewById(R.id.personal_center_img_head);
		// Checks that the image view holds the very bitmap the session keeps, not just an
		// equal-looking one.
		assertEquals(UserSession.getHeadBitmap(), ((BitmapDrawable) head.getDrawable()).getBitmap());

		centre.findViewById(R.id.personal_center_release_bound).performClick();
		// Unbinding asks for confirmation first. The dialog's positive button logs the user out on
		// the server and clears the local user id.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue("unbound", Jobs.waitFor(() -> !server.isLoggedIn("13922220004")));
		assertEquals(-1, Utility.getUserId());
		// Once unbound, the empty layout replaces the account details and the unbind entry is
		// hidden.
		assertTrue(centre.findViewById(R.id.personal_center_empty_layout).isShown());
		assertFalse(centre.findViewById(R.id.personal_center_release_bound).isShown());
	}

	@Test
	public void frequentDriversAddDeleteAndReload() throws Exception {
		// Two drivers exist on the server before the screen opens. Neither is in the user's list
		// yet, so the list starts empty.
		server.createDriver("张师傅", "13822220001", 1, "粤A12345", null, null);
		server.createDriver("李师傅", "13822220002", 2, "粤A54321", null, null);
		mainScreen("13922220005", "赵老板");
		OftenDriverActivity drivers = open(OftenDriverActivity.class, new Intent());
		ListView list = drivers.findViewById(R.id.driver_list);
		assertTrue("the list from 5005", Jobs.waitFor(() -> drivers.findViewById(R.id.driver_emptyLayTip).isShown()));

		for (String phone : new String[] { "13822220001", "13822220002", "13822220099" }) {
			drivers.getMeltelixActionBar().getSubMenuView().performClick();
			assertTrue(text(drivers.findViewById(R.id.meltelixActionBar)).contains("添加常用司机"));
			type(drivers, R.id.driver_phone, phone);
			drivers.findViewById(R.id.driver_add_btn).performClick();
			// The third phone ends in "99" and was never created on the server, so the add is
			// refused with a toast instead of a new row.
			if (phone.endsWith("99")) {
				assertTrue("an unknown phone is refused", toasted("该手机号还未注册"));
			} else {
				// The row count is read before waiting, so the wait detects exactly one new row.
				// The dialog that follows is then confirmed.
				int before = list.getAdapter().getCount();
				assertTrue(Jobs.waitFor(() -> list.getAdapter().getCount() == before + 1));
				ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			}
		}
		assertEquals(2, list.getAdapter().getCount());
		// The driver added last appears at row 0.
		assertEquals("13822220002", text(list.getAdapter().getView(0, null, list), R.id.often_driver_phone));

		// Deleting row 0 removes the second driver, which leaves the first.
		list.getAdapter().getView(0, null, list).findViewById(R.id.often_driver_delete).performClick();
		assertTrue(Jobs.waitFor(() -> list.getAdapter().getCount() == 1));
		screens.remove(screens.size() - 1).pause().stop().destroy();

		// Emptying the session's driver list forces the reopened screen to fetch the list from the
		// server. This proves the deletion was stored there.
		com.meltelix.tchy.data.UserSession.getDrivers().clear(); // as on a new start
		OftenDriverActivity again = open(OftenDriverActivity.class, new Intent());
		ListView reloaded = again.findViewById(R.id.driver_list);
		assertTrue("the server's list comes back", Jobs.waitFor(() -> reloaded.getAdapter().getCount() == 1));
		assertEquals("张师傅", text(reloaded.getAdapter().getView(0, null, reloaded), R.id.often_driver_name));
	}

	/** App-info is asked on the port that R.string.app_info_url names. */
	private void serveAppInfo() throws Exception {
		// Replaces the `server` field with a new server, so every later call in the test goes to
		// the new one.
		server.stop();
		server = StandInServer.start(18080, 0);
	}

	@Test
	public void checkUpdateAsksTheServer() throws Exception {
		serveAppInfo();
		String current = Utility.getVersion(RuntimeEnvironment.getApplication());
		// Opening the start screen triggers the app-info fetch that the update screen relies on.
		// The wait below ends once the start screen launches its next activity.
		AppStartActivity start = open(AppStartActivity.class, new Intent()); // the program's start keeps its app-info
		assertTrue(Jobs.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null));
		UpdateActivity update = open(UpdateActivity.class, new Intent());
		assertEquals("当前版本号：" + current, text(update, R.id.update_show_version));
		Button check = update.findViewById(R.id.update_btn_check);
		assertEquals("检查更新", check.getText().toString());

		check.performClick();
		// With the server reporting the app's own version, a check only shows a toast and the
		// button label stays "检查更新".
		assertTrue("the same version is current", toasted("当前版本最新"));

		server.setServerVersion("9.9.9");
		check.performClick();
		assertTrue("a newer one is offered", Jobs.waitFor(() -> "更新版本".contentEquals(check.getText())));
		assertEquals("最新版本号：9.9.9", text(update, R.id.update_show_new_version));
		// A third click, with a newer version but no package set on the server, must not open a
		// download dialog.
		check.performClick();
		assertNull("no APK address: no download", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theUpdateScreenDownloadsIntoItsOwnFilesForTheInstaller() throws Exception {
		serveAppInfo();
		AppStartActivity start = open(AppStartActivity.class, new Intent()); // the program's start keeps its app-info
		assertTrue(Jobs.waitFor(() -> shadowOf(start).getNextStartedActivity() != null)); // the main screen
		server.setServerVersion("9.9.9");
		// Any non-empty bytes will do, because the test checks only that the file is written and
		// handed on.
		server.setClientPackage(new byte[] { 'P', 'K' });
		UpdateActivity update = open(UpdateActivity.class, new Intent());
		Button check = update.findViewById(R.id.update_btn_check);
		check.performClick();
		assertTrue("a newer one is offered", Jobs.waitFor(() -> "更新版本".contentEquals(check.getText())));
		// The second click downloads the package and then starts an activity with the file's
		// content URI.
		check.performClick();
		assertTrue("the installer is asked", Jobs.waitFor(() -> shadowOf(update).peekNextStartedActivity() != null));
		// The file name is "update" plus the server's version plus ".apk". It is served through
		// the app's file provider from the "update" folder.
		assertEquals("content://com.meltelix.tchy.fileprovider/update/update9.9.9.apk",
				shadowOf(update).getNextStartedActivity().getDataString());
		// The package is stored under the app's internal files directory, not in shared storage.
		assertTrue(new File(update.getFilesDir(), "update/update9.9.9.apk").isFile());
	}

	@Test
	public void connectivityChangeRefreshesAppInfoAndReconnects() throws Exception {
		// The client is pointed at the first server's TCP port before serveAppInfo restarts the
		// server elsewhere. Reconnecting therefore needs the refreshed app-info.
		ConnectManager.setServiceIP("127.0.0.1");
		ConnectManager.setServicePort(server.tcpPort()); // where the server was
		serveAppInfo(); // back on another port
		server.createConsignor("13922220006", "钱老板");
		// Sets the session directly instead of calling mainScreen, so no socket is opened at this
		// point.
		UserManager.setUsername("13922220006");
		UserManager.setUserID(server.userId("13922220006"));
		open(TchyMainActivity.class, new Intent()); // its socket service not running
		assertFalse(TcpSocket.getInstance().isRuning());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("app-info is fetched", Jobs.waitFor(() -> AppInfoHolder.getAppInfo() != null));
		// The port in the fetched app-info must be the new server's port, which differs from the
		// one configured above.
		assertEquals(String.valueOf(server.tcpPort()), AppInfoHolder.getAppInfo().getAddressPort());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The second broadcast is handled first. The 31-second idle then lets the reconnect timer
		// fire and log in at the new port.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue("reconnected and logged in", Jobs.waitFor(() -> server.isLoggedIn("13922220006")));
	}
}
