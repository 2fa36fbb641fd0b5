// Stand-in for the JPush Android SDK's JPushInterface (the push service can't be had here). The alias and tags are
// taken and answered with 0 on the main looper; the alias is kept on the device (SharedPreferences "jpush"), as the
// service keeps it across runs, and followed again at the first onResume of a new run. While an alias is set, a
// background thread asks the stand-in server for that alias's pushes every 500 ms (GET
// <standin.jpush.url>/jpush/poll?alias=..., a JSON array of messages; the system property defaults to
// http://127.0.0.1:18080) and hands each to the app as a custom message: the broadcast
// "<app package>.MESSAGE_RECEIVED_ACTION" with the extras "message" and "extras" ("{}": the pushes carry none).
package cn.jpush.android.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	private static Context app;
	private static String alias = "";
	private static String server;
	private static Thread poller;

	/** Nothing to do without the push service. */
	public static void onPause(Context context) {
	}

	/** The first resume of a run follows the alias kept on the device from an earlier run. */
	public static synchronized void onResume(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext != app)
			follow(appContext, appContext.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", ""));
	}

	/** A null alias or null tags leave that one as it is; an empty alias stops the pushes. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null)
			follow(context.getApplicationContext(), alias);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.gotResult(0, alias, tags);
			}
		});
	}

	/** Polls for the new alias, with the server that the setting names now; the previous poll thread ends. */
	private static synchronized void follow(Context context, String newAlias) {
		if (newAlias.equals(alias) && context == app)
			return;
		app = context;
		alias = newAlias;
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
		server = System.getProperty("standin.jpush.url", "http://127.0.0.1:18080");
		poller = null;
		if (alias.isEmpty())
			return;
		poller = new Thread("JPush stand-in poll") {
			@Override
			public void run() {
				while (isPoller(this)) {
					poll();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		poller.setDaemon(true);
		poller.start();
	}

	private static synchronized boolean isPoller(Thread thread) {
		return poller == thread;
	}

	/**
	 * Fetches the pushes waiting for the alias that is set and posts each to the main looper, as the poll thread
	 * does; once this returns, every push fetched so far is posted.
	 */
	public static synchronized void poll() {
		if (alias.isEmpty())
			return;
		JSONArray messages;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server + "/jpush/poll?alias="
					+ URLEncoder.encode(alias, "UTF-8")).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			try (InputStream in = c.getInputStream()) {
				messages = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			} finally {
				c.disconnect();
			}
			for (int i = 0; i < messages.length(); i++)
				deliver(app, messages.getString(i));
		} catch (IOException | JSONException e) {
			// no server or no answer: asked again at the next poll
		}
	}

	private static void deliver(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context.getPackageName() + ".MESSAGE_RECEIVED_ACTION");
				intent.putExtra("message", message);
				intent.putExtra("extras", "{}");
				context.sendBroadcast(intent);
			}
		});
	}
}
