package com.meltelix.tchy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.controller.ConnectManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.service.SocketStartService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

/** What the tests share: waiting on the main looper, and following the app from one screen to the next. */
final class Jobs {
	private Jobs() {
	}

	/** Runs the main looper until the condition holds; replies from the stand-in server come from other threads. */
	static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Starts the screen that the activity started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity((Class<T>) expected, next).setup();
	}

	/** Creates the socket service that the activity asked for, as the system would. */
	static ServiceController<SocketStartService> startSocketService(Activity from) {
		Intent started = shadowOf(from.getApplication()).getNextStartedService();
		if (started == null || !SocketStartService.class.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("SocketStartService was not started: " + started);
		}
		return Robolectric.buildService(SocketStartService.class, started).create();
	}

	/**
	 * The main screen as AppStartActivity leaves it (the socket address from app-info), with its socket service
	 * running; with a phone, that user is bound on this device and the screen waits for the login.
	 */
	static ActivityController<TchyMainActivity> mainScreen(StandInServer server, String phone, String nickname) {
		ConnectManager.setServiceIP("127.0.0.1");
		ConnectManager.setServicePort(server.tcpPort());
		if (phone != null) {
			server.createConsignor(phone, nickname);
			UserManager.setUsername(phone);
			UserManager.setUserPhone(phone);
			UserManager.setUserID(server.userId(phone));
		}
		ActivityController<TchyMainActivity> main = Robolectric.buildActivity(TchyMainActivity.class).setup();
		startSocketService(main.get());
		if (phone != null && !waitFor(() -> server.isLoggedIn(phone))) {
			throw new AssertionError(phone + " did not log in");
		}
		return main;
	}
}
