/*
 * Base for the app's screens. On create it registers with the app-wide ActivityHelper and builds a
 * LoadingDialog, and after each setContentView it finds the subclass's action bar by id and gives
 * it the subclass callback. Socket messages go out through that helper and Volley requests through
 * RequestSender; replies and connection events come back through the RequestCallback methods,
 * which hide the loading indicators and pass each event to every FragmentCallback added with
 * addListener. On resume it registers again and restarts the app when the city list is empty or
 * AppInfoHolder asks for it.
 */
package com.meltelix.tchy.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.baidu.mobstat.StatService;
import com.net.protocol.message.OutgoingMessage;
import com.meltelix.tchy.ActivityHelper;
import com.meltelix.tchy.App;
import com.meltelix.tchy.RequestCallback;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.data.AppInfoHolder;
import com.meltelix.tchy.data.CityRepository;
import com.meltelix.tchy.data.RequestSender;
import com.meltelix.tchy.dialog.LoadingDialog;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity implements RequestCallback{

	private final String logTag = "BaseActivity.TAG";

	/**
	 * Shared helper from App: registered in onCreate and on every resume, unregistered in
	 * onDestroy, and used to post UI tasks from background threads.
	 */
	private ActivityHelper connectionManager;

	LoadingDialog loadingDialog;

	private MeltelixActionBar actionBar;

	/**
	 * Null until the first addListener call; duplicates are not filtered, so a listener added
	 * twice gets each event twice.
	 */
	private ArrayList<FragmentCallback> listeners;

	/**
	 * 通过连接发送消息，消息为空时只记录日志
	 * @param message 消息
	 */
	private synchronized void sendMessage(OutgoingMessage message) {
		// Synchronized on the activity, the same lock held by showProgress and
		// showProgressWithMessage, so sends from those paths run one at a time.
		if (message != null) {
			connectionManager.send(message);
		} else {
			Log.d(logTag, "MessageOutputStream is null !!");
		}
	}
	
	protected static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
	// *****************************************************
	//                   初始化
	// *****************************************************

	/**
	 * @return 标题栏控件的 id
	 */
	protected abstract int getActionBarId();

	/**
	 * @return 窗口标题的回调
	 */
	protected ActionBarCallback createActionBarCallback() {
		return null;
	}

	/**
	 * 初始化标题
	 */
	private void initActionBar() {
		// 标题
		actionBar = (MeltelixActionBar) findViewById(getActionBarId());
		// Looked up after each setContentView. Before the first call, getMeltelixActionBar() returns
		// null.
		if (actionBar != null) {
			actionBar.setActionBarCallback(createActionBarCallback());
		}
	}

	private void initConnection() {
		connectionManager = App.getActivityHelper();
		connectionManager.register(this);
	}

	@Override
	public void notifyConnected() {
		hideLoadingDialog();
		if (listeners != null) {
			for (FragmentCallback callback : listeners) {
				callback.onConnected();
			}
		}
	}

	@Override
	public void notifyDisconnected() {
		// Unlike the other notifications, a disconnect leaves the loading dialog and the action
		// bar spinner showing.
		if (listeners != null) {
			for (FragmentCallback callback : listeners) {
				callback.onDisconnected();
			}
		}
	}

	@Override
	public void notifyClosed() {
		hideLoadingDialog();
		if (listeners != null) {
			for (FragmentCallback callback : listeners) {
				callback.onClosed();
			}
		}
	}

	public void startActivityForResultWith(int requestCode, Class aClass, Bundle bundle) {
		Intent intent = new Intent(this, aClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void notifyError(int method, Exception e) {
		// 去除加载
		hideLoadingDialog();
		if (e == null) {
			Log.d(logTag, "exception is null !");
		} else {
			// Appending an empty string turns a null message into the text null before it is
			// logged.
			Log.d(logTag, e.getMessage() + "");
		}
		if (listeners != null) {
			for (FragmentCallback callback : listeners) {
				callback.onError(method, e);
			}
		}
	}

	@Override
	public void notifyResponse(int method, Object result) {
		// 去除加载
		hideLoadingDialog();
		if (listeners != null) {
			for (FragmentCallback callback : listeners) {
				callback.onResponse(method, result);
			}
		}
	}

	public void finishWithResult(Bundle bundle) {
		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Volley path: the request is sent with this activity as its callback, so onRequestDone or
	 * onRequestAborted hides the indicator, and onDestroy cancels any request still pending.
	 */
	protected void sendRequest(Request<?> request) {
		RequestSender.send(request, this);
	}

	/** Sends a socket message without the progress indicator. */
	public void sendRequest(OutgoingMessage message) {
		sendMessage(message);
	}

	public synchronized void showProgress(OutgoingMessage message) {
		try {
			// On the main thread the action bar spinner is shown directly; other threads post a
			// ShowProgressTask through the helper. Any exception here, such as a missing action
			// bar, is only logged and the message is still sent.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				getMeltelixActionBar().setProgressVisible(true);
			} else {
				connectionManager.post(new ShowProgressTask(this));
			}
		} catch (Exception e) {
			Log.d(logTag, "showProgressBar error !");
		}
		sendMessage(message);
	}

	public synchronized void showProgressWithMessage(OutgoingMessage message, String msg) {
		showLoadingDialog(msg);
		sendMessage(message);
	}

	public void addListener(FragmentCallback listener) {
		if (listeners == null) {
			listeners = new ArrayList<FragmentCallback>();
		}
		listeners.add(listener);
	}

	public void startActivityWithBundle(Class activityClass, Bundle bundle) {
		Intent intent = new Intent(this, activityClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void showLoadingDialog(String msg) {
		try {
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				// Shows only when the dialog exists and is hidden; a call while it is already
				// showing does not change its text.
				if ((loadingDialog != null) && !loadingDialog.isShowing()) {
					loadingDialog.show(msg);
				}
			} else {
				connectionManager.post(new ShowLoadingTask(this, msg));
			}
		} catch (Exception e) {
			Log.d(logTag, "showLoadingDialog error !");
		}
	}

	public void hideLoadingDialog() {
		// Clears both indicators, the dialog and the action bar spinner; when neither is showing
		// this does nothing.
		if ((loadingDialog != null) && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (getMeltelixActionBar() != null) {
			getMeltelixActionBar().setProgressVisible(false);
		}
	}

	@Override
	public void onRequestDone(int method, Object result) {
		hideLoadingDialog();
	}

	@Override
	public void onRequestAborted(int method, Object exception) {
		hideLoadingDialog();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public MeltelixActionBar getMeltelixActionBar() {
		return actionBar;
	}

	public ActivityHelper getConnectionManager() {
		return connectionManager;
	}

	protected DialogInterface.OnDismissListener createDismissListener() {
		return new DismissListener(this);
	}

	private long lastClickTime = 0;
	/**
	 * The first call only records the time and returns false; each later call compares with the
	 * previous call. Taps at 0, 400 and 1900 ms give false, true, false.
	 */
	protected boolean isRapidClick() {
		boolean isRapidClick = false;
		if (lastClickTime == 0) {// 初始化
			lastClickTime = System.currentTimeMillis();
		} else {
			// 时间差小于1000毫秒则判定为快速点击
			isRapidClick = (System.currentTimeMillis() - lastClickTime) < 1000;
			lastClickTime = System.currentTimeMillis();
		}
		return isRapidClick;
	}

	protected void restartApp() {
		// Relaunches the package's launch activity with CLEAR_TOP; this activity is not finished
		// here.
		Intent startActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startActivity);
	}

	/** Dials the customer service line. */
	public void startCallCustomService() {
		startCallCustomService("4000000000");
	}

	public void startCallCustomService(String phone) {
		com.meltelix.tchy.utils.Utility.takePhone(this, phone);
	}

	protected void openSettings() {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}

	protected void disconnect() {
		connectionManager.disconnect();
	}

	/** 初始化 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 开启严格模式
		if (Build.VERSION.SDK_INT > 10) {
			// The thread policy logs disk reads, disk writes and network use on this thread; the
			// VM policy logs leaked SQLite or closable objects and then kills the process.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectDiskReads()
			.detectDiskWrites()
			.detectNetwork()
			.penaltyLog()
			.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			.detectLeakedSqlLiteObjects()
			.detectLeakedClosableObjects()
			.penaltyLog()
			.penaltyDeath()
			.build());
		}

		initConnection();
		// Built once per instance; the dismiss listener comes from createDismissListener, so
		// subclasses can replace it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setOnDismissListener(createDismissListener());
		}
	}

	@Override
	protected void onDestroy() {
		// Order: hide the indicators, drop the listeners so no late reply reaches them, cancel
		// this activity's Volley requests, unregister from the helper, then let the framework
		// destroy.
		hideLoadingDialog();
		if (listeners != null) {
			listeners.clear();
		}
		RequestSender.cancelAll(this);
		connectionManager.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//百度统计
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.setCurrentActivity(this);
		connectionManager.register(this);
		// A missing or empty city list restarts the app; the check below is independent, so both
		// can trigger in one resume.
		if (CityRepository.getAllCities() == null || CityRepository.getAllCities().size() <= 0 ) {
			restartApp();
		}
		if (AppInfoHolder.needsRestart()) {
			restartApp();
		}
		//百度统计
		StatService.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Only these two overloads re-run initActionBar, so the action bar is found after a layout is
	 * set through either of them.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initActionBar();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initActionBar();
	}
}
