/*
 * An Application subclass that runs once at process start. On creation it stores itself in mApp,
 * sets up the image loader, app context, user session and version number, and registers the
 * notification receiver. It also holds static connection state that the socket classes share: the
 * socket, the reader, writer and heartbeat threads, and their flags. It keeps the current activity
 * and a pending order for the order list. mApp is null until onCreate runs, so the static
 * accessors that dereference it fail if they are called before then.
 */
package com.meltelix.tchy;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.service.NotifyBroadcastReceiver;
import com.meltelix.tchy.socket.msghandler.TcpSocket;
import com.meltelix.tchy.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.Socket;

/**
 * 应用入口，保存全局的socket连接状态与当前界面
 */
public class App extends Application {

	public static App mApp;

	// socket连接状态，由TcpSocket与SocketManageService维护
	public static volatile Socket socket;
	/**
	 * These flags are volatile so a value written by one socket thread is seen by the others
	 * without locking.
	 */
	public static volatile boolean running = false;
	public static volatile boolean tiClose = false;
	public static volatile boolean heartRunning = false;
	public static TcpSocket.ReaderThread readThread;
	public static TcpSocket.WriterThread writeThread;
	public static TcpSocket.HeartbeatThread heartbeatThread;

	// 主界面的网络提示栏
	public static RelativeLayout network_l;
	public static TextView network_title;

	// 在线司机数量(4/3015推送)
	public int onlineDriverCount = 0;

	// 定位成功、位置已发送到服务器
	public boolean isGetLocationSuccess = false;
	public boolean isSendLocationSuccess = false;

	private Activity curActivity;

	public static App getInstance() {
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so the initialisers below, and any code calling getInstance,
		// can already reach the application.
		mApp = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		TKContext.instance().initAppContext(this);
		UserSession.init();
		// parseDouble throws NumberFormatException for a version string that is not a plain
		// number, and onCreate then stops here. For example, "1.2" gives 1.2 but "1.2.3" fails.
		GlobleDataMananger.instance().versionName = Double.parseDouble(Utility.getVersion(this));
		registerOwnReceiver(this, new NotifyBroadcastReceiver(), new IntentFilter("consignor_notify"));
	}

	/** A receiver of the app's own broadcasts, which other apps can't send it (from Android 13). */
	public static void registerOwnReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// RECEIVER_NOT_EXPORTED exists from API 33; older systems take the two-argument call.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public Activity getCurActivity() {
		return curActivity;
	}

	public void setCurActivity(Activity curActivity) {
		this.curActivity = curActivity;
	}

	// ---- 版本C (activity.BaseActivity 的界面) 所用 ----

	// 新下的或改过的订单，订单列表显示时据此刷新一次
	private static com.meltelix.tchy.module.Order newOrder;

	private static com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

	public static ActivityHelper getActivityHelper() {
		return ActivityHelper.getInstance();
	}

	public static Context getContext() {
		return mApp;
	}

	public static Activity getCurrentActivity() {
		return mApp.getCurActivity();
	}

	public static void setCurrentActivity(Activity activity) {
		mApp.setCurActivity(activity);
	}

	/** A debuggable build is not a release. */
	public static boolean isRelease() {
		// FLAG_DEBUGGABLE is bit value 2, so flags of 0x2 give 2 & 2 = 2, which is not 0, and the
		// result is false.
		return (mApp.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) == 0;
	}

	public static com.nostra13.universalimageloader.core.DisplayImageOptions getImageOptions() {
		// Built on first call and reused afterwards; images shown with these options are cached
		// both in memory and on disk.
		if (imageOptions == null) {
			imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return imageOptions;
	}

	public static com.meltelix.tchy.module.Order getNewOrder() {
		return newOrder;
	}

	/**
	 * setNewOrder, setCurrentOrder and updateOrder all write the same field, so whichever runs
	 * last is what getNewOrder returns.
	 */
	public static void setNewOrder(com.meltelix.tchy.module.Order order) {
		newOrder = order;
	}

	public static void setCurrentOrder(com.meltelix.tchy.module.Order order) {
		newOrder = order;
	}

	public static void updateOrder(com.meltelix.tchy.module.Order order) {
		newOrder = order;
	}

	/** Back to the hub, above whatever screens are open. */
	public void startMainActivity() {
		android.content.Intent intent = new android.content.Intent(this, com.meltelix.tchy.activity.TchyMainActivity.class);
		// NEW_TASK lets an application context, which has no task of its own, start the activity.
		// CLEAR_TOP finishes the screens above an existing TchyMainActivity rather than stacking a
		// second one.
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
