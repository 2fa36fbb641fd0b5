/*
 * Walks the app's real start path: the splash asks a server fixed on port 18080 for app-info,
 * opens the main screen, and the socket service then connects and logs the bound user in. start
 * keeps the main controller and the socket service in fields rather than in screens, so stopMain
 * tears them down; JUnit 4 runs this subclass @After before the inherited stopAll. describe prints
 * the main screen's visible texts to standard output for a reader of the test log.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltelix.tchy.activity.AppStartActivity;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.service.SocketStartService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The start: splash, app-info from the stand-in server, main screen, socket connect and login. Also the README's start command. */
public class StartTest extends ScreenTest {
	private ActivityController<TchyMainActivity> main;
	private ServiceController<SocketStartService> socketService;

	@Override
	@Before
	public void startServer() throws Exception {
		// Overriding the @Before method replaces ScreenTest's version, so each test runs with
		// exactly one server, on the fixed port.
		server = StandInServer.start(18080, 0);
	}

	@After
	public void stopMain() {
		// main stays null when a test never gets past the splash, as in appInfoRefusedKeepsSplash.
		if (main != null) {
			main.pause().stop().destroy();
		}
		if (socketService != null) {
			socketService.destroy();
		}
	}

	private TchyMainActivity start() throws Exception {
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		assertTrue("the splash opens the main screen",
				Jobs.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		main = Jobs.follow(splash, TchyMainActivity.class);
		// The socket service is started from the main screen's context; the login and push checks
		// depend on it.
		socketService = Jobs.startSocketService(main.get());
		return main.get();
	}

	@Test
	public void startOpensMainScreenAndBoundUserLogsIn() throws Exception {
		// The user exists on the server and is bound locally before the start, so the start has a
		// user to log in.
		server.createConsignor("13800138000", "老王");
		UserManager.setUsername("13800138000");
		UserManager.setUserID(server.userId("13800138000"));

		TchyMainActivity screen = start();
		assertTrue("logged in on the stand-in server", Jobs.waitFor(() -> server.isLoggedIn("13800138000")));
		assertTrue("the 4/2007 push lands", Jobs.waitFor(() -> "老王".equals(UserManager.getNickname(""))));
		main.pause().resume(); // the menu shows the profile on the next resume
		TextView userName = (TextView) screen.findViewById(R.id.user_name);
		assertEquals("老王", userName.getText().toString());
		// GONE means the network bar is hidden, so the app sees itself as connected.
		assertEquals(View.GONE, App.network_l.getVisibility());
		TextView city = (TextView) screen.findViewById(R.id.local_city);
		assertTrue("located by the location stand-in", Jobs.waitFor(() -> "广州市".equals(city.getText().toString())));
		System.out.println(describe(screen));
	}

	@Test
	public void appInfoRefusedKeepsSplash() throws Exception {
		// The server refuses app-info, so the splash must show an error and stay open instead of
		// going on.
		server.setAppInfoResult(false);
		AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		assertTrue("the error shows", Jobs.waitFor(() -> ShadowToast.getLatestToast() != null));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	/** What the main screen shows: its title, the sliding menu's and the popup menu's entries, the connection. */
	private static String describe(TchyMainActivity screen) {
		StringBuilder out = new StringBuilder("main screen: ").append(screen.getTitle());
		out.append("\nsliding menu:");
		texts(screen.findViewById(R.id.menu_layout), out);
		// The click opens the popup menu, so getLatestPopupWindow returns that popup.
		screen.findViewById(R.id.main_right_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		out.append("\npopup menu:");
		texts(popup.getContentView(), out);
		out.append("\nlocation: ").append(((TextView) screen.findViewById(R.id.local_city)).getText())
				.append(", ").append(((TextView) screen.findViewById(R.id.map_center_point_tx)).getText());
		// The bar's title is printed only while the bar is visible; otherwise the connection is
		// reported as up.
		out.append("\nconnection: ").append(App.network_l.getVisibility() == View.VISIBLE
				? App.network_title.getText() : "connected");
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// Empty TextViews are skipped; a TextView is never a ViewGroup, so the else branch only
		// walks containers.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
