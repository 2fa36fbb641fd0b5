package com.meltelix.tchy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.data.AppInfoHolder;
import com.meltelix.tchy.socket.msghandler.TcpSocket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * What the screen tests share: a stand-in server per test, the cities and truck types that the start loads, the
 * screens they open, closed again afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	StandInServer server;
	final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0, 0);
	}

	@Before
	public void loadResources() throws ReflectiveOperationException {
		ResourceManager.initDefault(RuntimeEnvironment.getApplication()); // what the start does first
		AppInfoHolder.setAppInfo(null); // a new run has fetched none yet
		// a new run's FileProvider knows no folder yet (it keeps the first one it was asked for, an earlier test's)
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@After
	public void stopAll() {
		destroyScreens();
		TcpSocket.getInstance().close(); // before the server goes, while the app can still take its broadcast
		App.writeThread.clearMessage(); // a request queued while no server answered is not the next run's
		server.stop();
	}

	/** Destroys the open screens, the last opened first. */
	void destroyScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.remove(i).pause().stop().destroy();
		}
	}

	/** The main screen, connected to the server; with a phone, that user is logged in (see Jobs.mainScreen). */
	TchyMainActivity mainScreen(String phone, String nickname) {
		ActivityController<TchyMainActivity> main = Jobs.mainScreen(server, phone, nickname);
		screens.add(main);
		return main.get();
	}

	<T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
		ActivityController<T> next = Jobs.follow(from, cls);
		screens.add(next);
		return next.get();
	}

	/** Opens a screen with the intent that its caller would give. */
	<T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void back(Activity caller, Intent request, Activity done) {
		assertTrue(done.getClass().getSimpleName() + " finishes", Jobs.waitFor(done::isFinishing));
		shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Opens the screen that a click starts, lets the person act in it, and hands its result back. */
	<T extends Activity> void through(Activity from, int click, Class<T> cls, java.util.function.Consumer<T> act)
			throws Exception {
		from.findViewById(click).performClick();
		Intent request = shadowOf(from).peekNextStartedActivity();
		ActivityController<T> next = Jobs.follow(from, cls);
		act.accept(next.get());
		back(from, request, next.get());
		next.pause().stop().destroy(); // finished, as the system would
	}

	/** Clicks a list row as a person would: the screens read the row's view. */
	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens the sliding menu, unless it shows, and clicks its entry with this text. */
	static void menu(TchyMainActivity main, String entry) {
		View menu = main.findViewById(R.id.menu_layout);
		if (!menu.isShown()) {
			main.findViewById(R.id.main_left_menu).performClick();
		}
		View found = find(menu, entry);
		if (found == null) {
			throw new AssertionError("no menu entry " + entry);
		}
		found.performClick();
	}

	/** Opens the main screen's popup menu and clicks its entry with this text. */
	static void popupMenu(TchyMainActivity main, String entry) {
		main.findViewById(R.id.main_right_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		find(popup.getContentView(), entry).performClick();
	}

	/** The first view under this one that shows this text. */
	static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static boolean toasted(String text) {
		return Jobs.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The latest dialog shows this text, or comes to show it. */
	static boolean dialogShows(String text) {
		return Jobs.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && text(dialog.getWindow().getDecorView()).contains(text);
		});
	}

	/** All the text that a view and its children show. */
	static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
			}
		}
		return out.toString();
	}

	/** The text of the view with this id in a screen or a view. */
	static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
