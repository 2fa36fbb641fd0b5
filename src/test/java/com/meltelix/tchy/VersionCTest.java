package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meltelix.tchy.activity.AboutActivity;
import com.meltelix.tchy.activity.AboutMessagesActivity;
import com.meltelix.tchy.activity.AppStartActivity;
import com.meltelix.tchy.activity.EditInfoActivity;
import com.meltelix.tchy.activity.FeeScaleActivity;
import com.meltelix.tchy.activity.IntroducerActivityActivity;
import com.meltelix.tchy.activity.SettingActivity;
import com.meltelix.tchy.controller.ConnectManager;
import com.meltelix.tchy.socket.msghandler.TcpSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Version C's simple screens, each opened as its caller would, after the start has loaded the cities. */
public class VersionCTest extends ScreenTest {

	/**
	 * Text of the screen's action bar, where each page shows its title.
	 */
	private static String bar(Activity screen) {
		return text(screen.findViewById(R.id.meltelixActionBar));
	}

	@Test
	public void aboutPageOpensItsMessagePages() throws Exception {
		AboutActivity about = open(AboutActivity.class, new Intent());
		assertTrue(bar(about).contains("关于示例货运"));
		// Nothing is started next, so the about page stays instead of sending the user back to
		// load cities.
		assertNull("cities loaded: the screen stays", shadowOf(about).peekNextStartedActivity());

		String[] entries = {"收费标准", "用户协议", "关于我们"};
		// The message type is 1, 2 or 3, following the entry at index type − 1.
		for (int type = 1; type <= 3; type++) {
			find(about.findViewById(android.R.id.content), entries[type - 1]).performClick();
			AboutMessagesActivity page = follow(about, AboutMessagesActivity.class);
			assertEquals(type, page.getIntent().getIntExtra("show_message_type", 0));
			assertTrue(bar(page).contains(entries[type - 1]));
			View image = page.findViewById(R.id.about_show_my_img);
			View text = page.findViewById(R.id.about_show_my_text);
			// Type 1 (fees) shows only the image, type 2 only the text (the contact string), and
			// type 3 both, with the introduce string as text.
			assertEquals(type == 2 ? View.GONE : View.VISIBLE, image.getVisibility());
			assertEquals(type == 1 ? View.GONE : View.VISIBLE, text.getVisibility());
			if (type > 1) {
				assertEquals(about.getString(type == 2 ? R.string.tchy_contact : R.string.tchy_introduce),
						text(page, R.id.about_show_my_text));
			}
		}
	}

	@Test
	public void feeScaleShows() {
		FeeScaleActivity fees = open(FeeScaleActivity.class, new Intent());
		assertTrue(find(fees.findViewById(android.R.id.content), "收费标准").isShown());
	}

	@Test
	public void editInfoWithoutExtrasCloses() {
		// Opened without extras, the edit screen refuses with a toast and finishes at once.
		EditInfoActivity edit = open(EditInfoActivity.class, new Intent());
		assertEquals("不可编辑", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
	}

	/** From the about page, as a bound user whose connection is up. */
	private IntroducerActivityActivity introducer() throws Exception {
		// Signs in as a bound user, so the recommender screen can reach the server.
		mainScreen("13900139030", "老王");
		AboutActivity about = open(AboutActivity.class, new Intent());
		find(about.findViewById(android.R.id.content), "我的推荐人").performClick();
		return follow(about, IntroducerActivityActivity.class);
	}

	@Test
	public void recommenderReachesServer() throws Exception {
		// The recommender must be a registered consignor. The next test uses an unregistered phone
		// and is refused.
		server.createConsignor("13900139031", "小李");
		IntroducerActivityActivity screen = introducer();
		type(screen, R.id.add_introducer_phone, "13900139031");
		screen.findViewById(R.id.add_introducer_phone_btn).performClick();

		assertTrue(toasted("添加推荐人成功"));
		assertEquals("13900139031", server.recommender("13900139030"));
		assertEquals("推荐人手机：13900139031", text(screen, R.id.add_introducer_phone_show));
		// After success the add button is hidden and the screen shows the recommender's phone.
		assertEquals(View.GONE, screen.findViewById(R.id.add_introducer_phone_btn).getVisibility());
	}

	@Test
	public void unknownRecommenderIsRefused() throws Exception {
		IntroducerActivityActivity screen = introducer();
		type(screen, R.id.add_introducer_phone, "13900139099");
		screen.findViewById(R.id.add_introducer_phone_btn).performClick();

		assertTrue(toasted("推荐人未注册"));
		// A refused recommender leaves the server's value empty and keeps the button, so another
		// try is possible.
		assertEquals("", server.recommender("13900139030"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.add_introducer_phone_btn).getVisibility());
	}

	@Test
	public void serverSettingIsKeptAndRestarts() throws Exception {
		server.stop();
		// The shared server field is reassigned, so later calls in this test reach the new
		// instance.
		server = StandInServer.start(18080, 0); // app-info, which the restart asks
		mainScreen(null, null);
		// The connection must be up first, so that the check below can see the restart drop it.
		assertTrue(Jobs.waitFor(() -> TcpSocket.getInstance().isRuning()));
		SettingActivity setting = open(SettingActivity.class, new Intent());
		type(setting, R.id.editText1, "localhost");
		find(setting.findViewById(android.R.id.content), "设置").performClick();

		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("localhost", ConnectManager.getServiceIP());
		// Only the host is taken from the field. The port stays 9527.
		assertEquals(9527, ConnectManager.getServicePort());
		assertTrue(setting.isFinishing());
		Intent restart = shadowOf(setting).getNextStartedActivity();
		assertEquals("com.meltelix.tchy.activity.AppStartActivity", restart.getComponent().getClassName());
		assertTrue("the old connection is dropped", Jobs.waitFor(() -> !TcpSocket.getInstance().isRuning()));

		// Runs the start screen from the restart intent, as the app would after the setting
		// closes.
		AppStartActivity start = open(AppStartActivity.class, restart);
		// The start screen launching its next screen shows that its startup work, including the
		// app-info request, has finished.
		assertTrue(Jobs.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null));
		assertEquals("app-info's address does not replace the typed host", "localhost", ConnectManager.getServiceIP());
		assertEquals(9527, ConnectManager.getServicePort());
	}
}
