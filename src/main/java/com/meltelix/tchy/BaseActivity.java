/*
 * A base for the app's screens. On resume each screen records itself as the current activity. It
 * offers a lazily built loading dialog, toasts, a double-click guard, and both HTTP and socket
 * sending. A socket send may first show the dialog, then wraps the caller's callback in a
 * TimeOutCallBack that arms a 20-second timer on mHandler. Whichever of the reply or the timer
 * comes first settles the request, and the timeout path closes the dialog. baseHandler passes
 * main-thread messages to the HandlerProcess set last, closing the dialog first.
 */
package com.meltelix.tchy;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.meltelix.tchy.dialog.LoadingDialog;
import com.meltelix.tchy.request.ReqListener;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.service.SocketManageService;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.utils.AnimUtils;

/**
 * 界面基类：加载框、提示、socket请求与回复的处理。
 * 子类在onCreate中自己调用setContentView、initView、initData。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, ReqListener {

	/** 服务器上有新版本 */
	public static boolean isNewVersion = false;

	/** socket请求等待回复的时间 */
	public static final int SOCKET_TIME_OUT_MILLIS = 20 * 1000;

	/**
	 * Created with the looper of the thread that builds the activity, normally the UI thread, so
	 * timers posted here run there.
	 */
	public Handler mHandler = new Handler();

	private HandlerProcess handlerProcess;

	/** 在UI线程中把消息交给setHandlerProcess设置的处理者，每条消息先关闭加载框 */
	public BaseHandler baseHandler = new BaseHandler(new HandlerProcess() {
		@Override
		public void excuteHandler(Message message) {
			// Runs for every message, so a screen never handles one while the dialog is still up.
			closeLoading();
			if (handlerProcess != null) {
				handlerProcess.excuteHandler(message);
			}
		}
	});

	private LoadingDialog loadingDialog;

	private long lastClickTime = 0;

	private Toast mToast;

	public abstract void initView();

	public abstract void initData();

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setCurActivity(this);
	}

	@Override
	protected void onDestroy() {
		closeLoading();
		super.onDestroy();
	}

	public void setHandlerProcess(HandlerProcess handlerProcess) {
		this.handlerProcess = handlerProcess;
	}

	public void makeToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds a new Toast on every call, unlike toShow, and goes through runOnUiThread
				// so socket threads can call it.
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 空文字不提示; 同一个Toast重复使用
	 */
	public void toShow(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (mToast != null) {
				mToast.setText(text);
			} else {
				mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	/** 发送http请求, 结果交给本界面的onUpdate */
	public void addReqListenser(Request req, ReqListener reqListener) {
		req.addListener(this);
		RequestManager.instance().addRequest(req);
	}

	@Override
	public void onUpdate(int event, Request req) {
	}

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		// Showing a dialog on a finishing activity's window can fail, so it is only shown while
		// the activity is alive.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	public void setLoadTitle(String title) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setLoadText(title);
	}

	public void closeLoading() {
		// Posted to the UI thread because replies and timeouts call this from other threads. It
		// does nothing when no dialog was made or the dialog is hidden.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.exit();
				}
			}
		});
	}

	/**
	 * 发送socket消息
	 *
	 * @param isShowLoading 是否显示加载框
	 * @param loadTitle     加载框文字
	 * @param cancelable    加载框能否用返回键关闭
	 */
	public void socketSendMessage(MessageOutputStream mos, CallBackMsg callBackMsg,
			boolean isShowLoading, String loadTitle, boolean cancelable) {
		if (isShowLoading) {
			// setLoadTitle creates the dialog if it is missing, which is why setCancelable can
			// follow without a null check.
			setLoadTitle(loadTitle);
			loadingDialog.setCancelable(cancelable);
			showLoading();
		}
		// Each send gets its own TimeOutCallBack, so each request has its own timer and its own
		// finished flag.
		SocketManageService.getInstance().sendOneMsg(mos, new TimeOutCallBack(callBackMsg));
	}

	/**
	 * 回复到达时取消计时并交给原回调；SOCKET_TIME_OUT_MILLIS内没有回复，或连接出错时，
	 * 在UI线程关闭加载框并调用原回调的excuteHandlerTimeOut(只调用一次)。
	 */
	private class TimeOutCallBack implements CallBackMsg, Runnable {

		private final CallBackMsg callBackMsg;
		/**
		 * Guarded by the object's monitor because the reply arrives on a socket thread while run
		 * executes on mHandler's thread.
		 */
		private boolean finished = false;

		TimeOutCallBack(CallBackMsg callBackMsg) {
			this.callBackMsg = callBackMsg;
			// The timer starts in the constructor, before sendOneMsg is called.
			mHandler.postDelayed(this, SOCKET_TIME_OUT_MILLIS);
		}

		@Override
		public void excuteHandlerMsg(MessageInputStream msgQ) {
			synchronized (this) {
				// Marks the request settled before the timer is removed, so a run that is already
				// executing returns without calling the timeout. A reply that arrives after the
				// timeout has fired is still passed on, because the flag only governs the timeout
				// side.
				finished = true;
			}
			mHandler.removeCallbacks(this);
			callBackMsg.excuteHandlerMsg(msgQ);
		}

		@Override
		public void excuteHandlerTimeOut() {
			mHandler.removeCallbacks(this);
			// A connection error takes the timer's path: the pending delayed run is replaced by an
			// immediate post. The timeout callback therefore still runs on mHandler's thread, and
			// at most once.
			mHandler.post(this);
		}

		@Override
		public void run() {
			synchronized (this) {
				// Whichever side takes the lock first decides the outcome. For example, a reply at
				// 19 s sets finished, and the timer firing at 20 s then returns here.
				if (finished) {
					return;
				}
				finished = true;
			}
			closeLoading();
			callBackMsg.excuteHandlerTimeOut();
		}
	}

	public void showActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
		AnimUtils.zoom_inAndOut(activity);
	}

	public void finishActivity(Activity activity) {
		activity.finish();
		AnimUtils.zoom_out(activity);
	}

	/**
	 * 1秒内的再次点击视为重复点击
	 */
	public boolean isMultiplicationClick() {
		long now = System.currentTimeMillis();
		// Clicks at 0 ms and 800 ms give true for the second click. A third click at 1900 ms is
		// compared with 800 and gives false, because every call updates lastClickTime, even for a
		// rejected click.
		boolean isMultiplication = now - lastClickTime < 1000;
		lastClickTime = now;
		return isMultiplication;
	}

	public String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
}
