/*
 * Drives the settings-related screens through Robolectric against the StandInServer that
 * ScreenTest provides, checking both what the screens show and what the server recorded. A test
 * reaches the main screen either through mainScreen, logged in when a phone is given, or through
 * start, which swaps in a server on a fixed port and walks the splash screen first. Further
 * screens are reached by clicking a sliding-menu entry and then building the started screen with
 * follow, which adds it to screens so the inherited @After destroys it. Results are read from the
 * server's records and from Robolectric's latest toast and dialog shadows.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.meltelix.tchy.activity.AppStartActivity;
import com.meltelix.tchy.activity.MyShareActivity;
import com.meltelix.tchy.activity.NetWorkHelpActivity;
import com.meltelix.tchy.activity.SettingsActivity;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.activity.setting.AboutTchyActivity;
import com.meltelix.tchy.activity.setting.CheckUpdateActivity;
import com.meltelix.tchy.activity.setting.FeedbackActivity;
import com.meltelix.tchy.activity.setting.UserHelpActivity;
import com.meltelix.tchy.controller.UserManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Feedback, check update, help pages, the settings and share screens, and "logged in elsewhere". */
public class SettingsTest extends ScreenTest {
	/** From the start, against a stand-in whose app-info names this version (null: the app's own). */
	private TchyMainActivity start(String version) throws Exception {
		// The server must name its version before setup, because the splash asks for app-info as
		// soon as it is created.
		serveVersion(version);
		ActivityController<AppStartActivity> splash = Robolectric.buildActivity(AppStartActivity.class).setup();
		// Tracked in screens so that stopAll destroys the splash along with the screens opened
		// later.
		screens.add(splash);
		// With the app's own version no offer comes, and checkUpdateSaysCurrent asserts there is
		// none, so only a named version waits for the dialog and dismisses it.
		if (version != null) {
			assertTrue("the start offers the update", Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 待会更新
		}
		// The splash starts the main screen asynchronously; follow can only build it once that
		// intent exists.
		assertTrue(Jobs.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null));
		return follow(splash.get(), TchyMainActivity.class);
	}

	/** A stand-in on 18080, where app-info is asked, whose app-info names this version (null: the app's own). */
	private void serveVersion(String version) throws Exception {
		// ScreenTest's per-test server is stopped first, so the field then holds only the new
		// server and stopAll stops that one.
		server.stop();
		server = StandInServer.start(18080, 0);
		server.setServerVersion(version);
	}

	/** Opens the sliding menu and clicks its entry, then starts the screen it opens. */
	private <T extends Activity> T fromMenu(TchyMainActivity main, String entry, Class<T> screen) throws Exception {
		// menu opens the sliding menu only when it is hidden, and throws AssertionError if no
		// entry shows this text.
		menu(main, entry);
		return follow(main, screen);
	}

	@Test
	public void feedbackReachesServer() throws Exception {
		TchyMainActivity main = mainScreen("13900139010", "老王");
		FeedbackActivity feedback = fromMenu(main, "意见反馈", FeedbackActivity.class);
		type(feedback, R.id.content, "司机来得很快");
		feedback.findViewById(R.id.btn_submit).performClick();

		assertTrue("the screen closes on the reply", Jobs.waitFor(feedback::isFinishing));
		// The server records each feedback as "phone: text", so this also proves the logged-in
		// user's phone travels with the feedback.
		assertEquals(Collections.singletonList("13900139010: 司机来得很快"), server.feedbacks());
		assertEquals("感谢您的反馈,我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFeedbackIsStopped() throws Exception {
		// No phone, so no user logs in; the empty-content check has to stop the submit before any
		// request is made.
		TchyMainActivity main = mainScreen(null, "老王");
		FeedbackActivity feedback = fromMenu(main, "意见反馈", FeedbackActivity.class);
		feedback.findViewById(R.id.btn_submit).performClick();
		// Runs the main-thread tasks the click left pending, so the toast can be checked without a
		// waitFor.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("请输入反馈建议。", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertTrue(server.feedbacks().isEmpty());
	}

	@Test
	public void checkUpdateOffersNewerVersion() throws Exception {
		TchyMainActivity main = start("2.0");
		// Kept so the next check can tell the offer from the check screen apart from the start's
		// offer, which getLatestAlertDialog would otherwise still return.
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		CheckUpdateActivity check = fromMenu(main, "检查更新", CheckUpdateActivity.class);
		// The app's own version here is 1.0, while the server names 2.0.
		assertEquals("1.0", ((TextView) check.findViewById(R.id.txt_current_version)).getText().toString());
		check.findViewById(R.id.btn_check_update).performClick();

		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer != atStart && offer.isShowing());
		assertEquals("发现新版本 ：2.0", shadowOf(offer).getTitle().toString());
		assertEquals("待会更新", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void theStartDownloadsTheNewVersionIntoItsOwnFilesForTheInstaller() throws Exception {
		serveVersion("2.0");
		byte[] apk = "the new version's package".getBytes(StandardCharsets.UTF_8);
		// These exact bytes are compared against the saved file below.
		server.setClientPackage(apk);
		AppStartActivity splash = open(AppStartActivity.class, new Intent());
		assertTrue("the start offers the update", Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// The positive button accepts the update, which starts the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 现在更新
		assertTrue("the installer is asked", Jobs.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer reads the package through a content URI, so the intent has to grant read
		// permission.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals("the app's own copy", apk,
				Files.readAllBytes(new File(splash.getFilesDir(), "updateAPK/Meltelix.apk").toPath()));
		// The provider maps this path onto the file under getFilesDir; loadResources clears
		// FileProvider's cache so this test's files directory is the root used.
		assertEquals("the installer reads it through the app's provider",
				"content://com.meltelix.tchy.fileprovider/updateAPK/Meltelix.apk", install.getDataString());
	}

	@Test
	public void aFailedUpdateDownloadGoesOnToTheMainScreen() throws Exception {
		serveVersion("2.0");
		server.setClientPackage(new byte[] { 'P', 'K' });
		AppStartActivity splash = open(AppStartActivity.class, new Intent());
		assertTrue("the start offers the update", Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// The server is stopped after the offer appears but before it is accepted, so the download
		// has nothing to connect to.
		server.stop(); // the connection is lost before the download
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 现在更新
		assertTrue("the start goes on", Jobs.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		assertEquals(TchyMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The offer must be dismissed even when the download fails, not left showing over the main
		// screen.
		assertFalse("no dialog is left", ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void checkUpdateSaysCurrent() throws Exception {
		// null leaves the server on the app's own version, so the start makes no offer either.
		TchyMainActivity main = start(null);
		CheckUpdateActivity check = fromMenu(main, "检查更新", CheckUpdateActivity.class);
		check.findViewById(R.id.btn_check_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("当前软件已经是最新版本!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginElsewhereIsNoticed() throws Exception {
		mainScreen("13900139020", "老王");
		// The notice goes to this phone's session, which exists only because mainScreen logged
		// this phone in.
		server.loginElsewhere("13900139020");

		assertTrue("the main screen tells the user", toasted("您的账号已在其他地方登录"));
		// The app also records the event in UserManager, not only in the toast.
		assertTrue(UserManager.getIsOtherLogin());
	}

	@Test
	public void helpAboutAndNetworkHelpShowTheirPages() throws Exception {
		TchyMainActivity main = mainScreen(null, "老王");
		assertEquals("用户协议", title(fromMenu(main, "用户帮助", UserHelpActivity.class)));
		assertEquals("关于我们", title(fromMenu(main, "关于我们", AboutTchyActivity.class)));

		// Clearing the active network makes the connectivity check report no connection; the
		// broadcast then delivers the change to the app's receivers.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue("the network bar shows", Jobs.waitFor(() -> App.network_l.isShown()));
		// The network bar is a static view held by App, and clicking it opens the network help
		// page.
		App.network_l.performClick();
		assertEquals("还未连接到网络", title(follow(main, NetWorkHelpActivity.class)));
	}

	/** SettingsActivity and MyShareActivity: nothing in the app starts them yet. */
	@Test
	public void settingsAndShareWorkWhenStarted() throws Exception {
		mainScreen("13900139030", "老王");
		ActivityController<MyShareActivity> share = Robolectric.buildActivity(MyShareActivity.class).setup();
		screens.add(share);
		share.get().findViewById(R.id.txt_contact).performClick();
		// getNextStartedActivity consumes the intent, so the started SMS screen is not followed
		// later.
		Intent sms = shadowOf(share.get()).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body").contains("http://"));

		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
		screens.add(c);
		SettingsActivity settings = c.get();
		settings.findViewById(R.id.set_feedback).performClick();
		// follow also consumes the feedback intent, leaving nothing stale before the exit click.
		follow(settings, FeedbackActivity.class);
		settings.findViewById(R.id.set_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // 确定

		// The logout reaches the server asynchronously, so the check waits for it.
		assertTrue("4/2010 logs out", Jobs.waitFor(() -> !server.isLoggedIn("13900139030")));
		assertFalse(UserManager.isHasBingAcc());
		assertTrue(settings.isFinishing());
	}

	/**
	 * Each of these pages shows its title in the common top bar with this id.
	 */
	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.comtop_title)).getText().toString();
	}
}
