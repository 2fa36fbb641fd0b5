/*
 * Runs the consignor's main shipping screen: it shows the map, sends the first server requests,
 * and turns push messages and server responses into dialogs that follow one order from sending
 * through acceptance, arrival, completion or cancellation. Requests go out through
 * addReqListenser, and their results come back to onUpdate by event code, where each case runs
 * inside a Runnable posted to mHandler. Push broadcasts reach MessageReceiver, which sends
 * follow-up requests whose responses then drive alertUserInfo or alertUserInfos. Order state is
 * shared through GlobleDataMananger and user data through UserSession. Buttons stay locked until
 * the version, user and order-list loads have succeeded, or, for the user and the order list, been
 * skipped.
 */
package com.meltelix.tchy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.MapView;
import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.controller.ChooseLocationMananger;
import com.meltelix.tchy.controller.GDMapMananger;
import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.controller.IMapManager;
import com.meltelix.tchy.controller.JPushMananger;
import com.meltelix.tchy.controller.UpdateManager;
import com.meltelix.tchy.log.LogInfo;
import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.PeripheryCar;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.model.UserLocationVO;
import com.meltelix.tchy.request.Event;
import com.meltelix.tchy.request.ReqAddEvalution;
import com.meltelix.tchy.request.ReqCancelOrder;
import com.meltelix.tchy.request.ReqCheckUpdate;
import com.meltelix.tchy.request.ReqGetMyOrderList;
import com.meltelix.tchy.request.ReqGetOrder;
import com.meltelix.tchy.request.ReqGetUserByPhoneNumber;
import com.meltelix.tchy.request.ReqLogData;
import com.meltelix.tchy.request.ReqPeripheryCar;
import com.meltelix.tchy.request.ReqReachPlacesd;
import com.meltelix.tchy.request.ReqSendVersionInfo;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.utils.ExampleUtil;
import com.meltelix.tchy.utils.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发货的主页面
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {

	/**
	 * Static handle to the live activity, set at the end of onCreate and cleared in onDestroy, so
	 * outside code can reach it only while it exists; it is null before creation and after
	 * destruction.
	 */
	public static MainActivity instance;

	/**
	 * Count of drivers shown in the waiting dialog. toWaitAcceptorView resets it to 0, and each
	 * countdown tick adds Math.round(Math.random()), which is 0 or 1, so after n ticks it lies
	 * between 0 and n.
	 */
	private static int applyConsigneeNum = 0;

	/**
	 * Request codes for startActivityForResult that onActivityResult switches on; the send-cargo
	 * screens started here pass REUSLT_SEND_ORDER.
	 */
	public final int REUSLT_EXCUTE_ORDER = 1;
	public final int REUSLT_SEND_ORDER = 2;
	public final int REUSLT_CANCEL_ORDER = 3;
	/**
	 * Length of one wait for an acceptor, in seconds. It seeds recLen and the 300 000 ms span of
	 * countDownTimer, and it is declared above countDownTimer so it already holds 300 when that
	 * field initializer runs.
	 */
	private int TOTAL_TIME_SECONDS = 300;
	/**
	 * Receiver for push broadcasts, created in initData and unregistered in onDestroy.
	 */
	private MessageReceiver mMessageReceiver;

	// 时间计算值
	private int recLen = TOTAL_TIME_SECONDS;
	// 记录推送类型（到达起点、终点推送）
	private String lbsType = "";

	private MapView mMapView;
	private IMapManager mMapMananger;// 地图管理器
	private TextView loadText;
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isActivited = false;
	/**
	 * Bottom dialog opened by toWaitAcceptorView; toWaitSendCargoView dismisses it once the order
	 * it waits on has been accepted.
	 */
	private Dialog dlgWaitingAcceptor;// 等待货车主接单页面
	/**
	 * Content of the waiting dialog. Event 2035 reaches into it to show the elapsed-time text
	 * again, and it stays null until the first wait starts.
	 */
	private View waitingAcceptView = null;
	/**
	 * Content of the last accepted-order dialog; event 2035 hides its order-handling container
	 * when it is not null.
	 */
	private View waitSendCaroView;// 货车主物流等待发货提示页面
	private TextView txtPastTime, txtTitleView, txtNotification;
	private RelativeLayout parent;
	private Vibrator vibrator; // 震动
	private Button btnContinue;// 继续等待按钮
	/**
	 * Readiness gates for onClick: all three must be true before any button acts. Success events
	 * 1015, 1019 and 2013 set them, and failure events 1016, 1020 and 2014 clear them.
	 * getInitialData sets the user and order-list flags directly when there is no user to load
	 * them for.
	 */
	private boolean isGetOrderList, isGetUserInfo, isCheckVersion;// 是否获取版本、用户信息和订单列表
	/**
	 * Nearby vehicles from the last event 1031 response; null until one arrives.
	 */
	List<PeripheryCar> carlists;
	/**
	 * Body of the last notification push, handed to NotificationInfoActivity when the banner is
	 * tapped.
	 */
	private String noticificationContent;

	/**
	 * Holds the rating score text, 20 to 100 in steps of 20, that the submit button sends as the
	 * evaluation score.
	 */
	private TextView show_evalution;
	private ImageButton imageButton1, imageButton2, imageButton3, imageButton4,
			imageButton5;

	/**
	 * initView must run before initData, because initData hands mMapView, loadText and tvmap to
	 * the map manager and the city chooser; the map view's own onCreate then receives the saved
	 * state.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();
		mMapView.onCreate(savedInstanceState);
		isActivited = true;
		instance = this;
	}

	/**
	 * @Description 初始化界面
	 */
	@Override
	public void initView() {
		Utility.initialize(this);
		txtTitleView = (TextView) findViewById(R.id.txt_title);
		txtTitleView.setText("1号货的");
		tvmap = (TextView) findViewById(R.id.btn_map);
		txtNotification = (TextView) findViewById(R.id.txt_notification);

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Screen width minus 10 px is stored globally and used as the width of every bottom
		// dialog; on a 720 px wide display the dialogs become 710 px.
		GlobleDataMananger.instance().mDisplayWidth = display.getWidth() - 10;

		findViewById(R.id.btn_cancel_order).setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		loadText = (TextView) findViewById(R.id.loadText);

		// Shows the more button, the map/city container and the action bar, the same state
		// restored after an order is executed or cancelled.
		toNormalView();
		// 注册提示弹窗
		parent = (RelativeLayout) findViewById(R.id.parent);
		// Prompt to complete registration. onClick shows it at the bottom of parent when the
		// phone, usual address or username is missing; its first button opens
		// RegisterMemberActivity and the second just closes it.
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_register_member, null);
		Button btnAddInfo = (Button) view.findViewById(R.id.pop_btn_register);
		Button btnIgnore = (Button) view.findViewById(R.id.pop_btn_ignore);
		btnAddInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						RegisterMemberActivity.class);
				startActivity(intent);
			}
		});
		btnIgnore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Focusable, full-width popup; because a background is set and outside touches are
		// enabled, a tap outside it closes it.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.AnimBottom);
	}

	@Override
	public void initData() {

		// Failures while creating the map manager or sending the first requests are only printed,
		// so the city check and receiver registration below still run.
		try {
			mMapMananger = new GDMapMananger(this, mMapView, loadText);
			getInitialData();
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}

		// With no saved city, the chooser opens at once and writes its choice into tvmap.
		if (TextUtils.isEmpty(UserSession.getCity())) {
			ChooseLocationMananger.instance().chooseCity(MainActivity.this,
					tvmap);
		}

		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 places this receiver ahead of lower-priority receivers when the action is
		// delivered as an ordered broadcast.
		filter.setPriority(1000);
		filter.addAction("com.meltelix.tchy.MESSAGE_RECEIVED_ACTION");
		App.registerOwnReceiver(this, mMessageReceiver, filter);

	}

	/**
	 * Sends each startup request whose result has not arrived yet. It runs from initData and again
	 * from onClick whenever a button is pressed before all three readiness flags are set, so the
	 * flags keep finished loads from being repeated.
	 */
	private void getInitialData() {
		// The version check has no skip path: only a 1019 response marks it done, so it is re-sent
		// on every call until then.
		if (!isCheckVersion) {
			ReqCheckUpdate reqCheckVersion = new ReqCheckUpdate("consignor");
			addReqListenser(reqCheckVersion, this);
		}
		// A guest has an empty username, so nothing is loaded and the user-info gate opens at
		// once.
		if (!UserSession.getUsername().equals("") && !isGetUserInfo) {
			// 初始化数据
			ReqGetUserByPhoneNumber reqUser = new ReqGetUserByPhoneNumber(
					UserSession.getUsername());
			addReqListenser(reqUser, this);

		} else {
			isGetUserInfo = true;// 默认游客true
		}
		// Registered users, meaning a non-zero user id, fetch their order list with the arguments
		// 0 and 10 and the filter string "0,1"; the 2013 response splits it into the free order
		// and the waiting list.
		if (UserSession.getUserid() != 0 && !isGetOrderList) {
			// 如果已经注册，则获取订单列表信息默认显示第一页
			ReqGetMyOrderList reqGetMyOrderList = new ReqGetMyOrderList(
					UserSession.getUserid() + "", User.TYPE_USER_CONSIGNOR + "",
					0, 10, "0,1");
			addReqListenser(reqGetMyOrderList, this);
		} else {
			isGetOrderList = true;
		}

		// The app version is uploaded only while the GlobleDataMananger flag is unset and only for
		// a signed-in user.
		if (!GlobleDataMananger.instance().isSendVersionNum2Server
				&& !TextUtils.isEmpty(UserSession.getUsername())) {// 上传版本号
			ReqSendVersionInfo reqVersion = new ReqSendVersionInfo(
					GlobleDataMananger.instance().versionName + "",
					UserSession.getUsername());
			addReqListenser(reqVersion, this);
		}

		// 发送自身位置
		if (UserSession.getUserid() != 0) {
			// Only registered users report their position.
			checkSendLocation();
		}
	}

	/**
	 * Sends the saved coordinates once a location fix exists. Until then it re-checks every 5000
	 * ms through mHandler, and the retries stop when App.mApp reports either a fix or that a
	 * location was already sent.
	 */
	private void checkSendLocation() {// 发送位置
		if (App.mApp.isGetLocationSuccess) {
			ReqPeripheryCar reqLocation = new ReqPeripheryCar(
					UserSession.getUserid(), User.TYPE_USER_CONSIGNOR.shortValue(), UserSession.getLongitude(),UserSession.getLatitude());// 发送自身的经纬度
			addReqListenser(reqLocation, this);
		} else {
			if (!App.mApp.isSendLocationSuccess) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						checkSendLocation();
					}
				}, 5000);
			}
		}
	}

	/**
	 * Handles pushes whose "message" extra is JSON with a "type" field. "notification" shows a
	 * banner, and "CONSIGNEE_ARRIVAL" records lbsType and asks the server for the driver's
	 * details, answered as event 1033. Any other type is treated as an order update and re-fetched
	 * when its orderid matches the free order or a waiting reserved order, answered as events 1 to
	 * 3.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.meltelix.tchy.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				// Missing JSON keys are read as empty strings through the isNull checks, so a
				// message without an orderid matches only an empty id.
				String messge = intent.getStringExtra("message");
				intent.getStringExtra("extras");

				if (!ExampleUtil.isEmpty(messge)) {

					try {
						JSONObject jObj = new JSONObject(messge);
						String type = jObj.isNull("type") ? "" : jObj
								.getString("type");
						if ("notification".equals(type)) {
							txtNotification.setVisibility(View.VISIBLE);
							txtNotification
									.setText(jObj.isNull("title") ? "" : jObj
											.getString("title"));

							// Kept for the banner tap in onClick, which passes it to
							// NotificationInfoActivity.
							noticificationContent = jObj.isNull("content") ? ""
									: jObj.getString("content");
						} else if ("CONSIGNEE_ARRIVAL".equals(type)) {
							// {type:""CONSIGNEE_ARRIVAL"",orderid:"",lbsType:"SOURCE/DESTINATION"}
							String orderId = jObj.isNull("orderid") ? ""
									: jObj.getString("orderid");
							// Stored on the activity because the arrival dialog is chosen later,
							// when the 1033 response calls alertUserInfos; a second arrival push
							// before that response replaces it.
							lbsType = jObj.isNull("lbsType") ? "" : jObj
									.getString("lbsType");
							// 发送请求
							ReqReachPlacesd reqReachPlacesd = new ReqReachPlacesd(
									orderId);
							addReqListenser(reqReachPlacesd, MainActivity.this);
						} else {
							Log.e("-----type", type + "");
							String orderId = jObj.isNull("orderid") ? ""
									: jObj.getString("orderid");
							// 是否是自由货单
							if (!GlobleDataMananger.instance().mFreeOrder
									.getOrderid().equals("")
									&& GlobleDataMananger.instance().mFreeOrder
											.getOrderid().equals(orderId)) {
								// The non-empty check stops a push with no orderid from matching a
								// free order whose id is also empty.
								ReqGetOrder reqGetOrder = new ReqGetOrder(
										GlobleDataMananger.instance().mFreeOrder);
								addReqListenser(reqGetOrder, MainActivity.this);
							}
							// 是否是预约货单
							for (int i = 0; i < GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList
									.size(); i++) {
								// Every waiting reserved order with the pushed id gets its own
								// fetch, because the loop does not stop at the first match.
								Order order = GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList
										.get(i);
								if (order.getOrderid().equals(orderId)) {
									ReqGetOrder reqGetOrder = new ReqGetOrder(
											order);
									addReqListenser(reqGetOrder,
											MainActivity.this);
								}
							}
						}

					} catch (JSONException e) {
						if (e != null) {
							e.printStackTrace();
						}
					}

					// Runs after the catch, so any non-empty message vibrates, even one whose JSON
					// failed to parse. The pattern waits 100 ms, buzzes 400 ms, waits 100 ms and
					// buzzes 400 ms, and repeat index -1 plays it once.
					vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					long pattern[] = { 100, 400, 100, 400 };
					vibrator.vibrate(pattern, -1);
				}
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
					.getAction())) {
				// An opened push notification brings this activity to the front through
				// shownNotification.
				shownNotification();
			}
		}
	}

	/** **************************btn listener*********************************** */
	private PopupWindow pop;
	/**
	 * City label; the chooser writes the picked city into it, and onResume reloads it from
	 * UserSession.
	 */
	private TextView tvmap;

	/**
	 * Until the version check, user info and order list are all marked loaded, every button only
	 * shows a toast and calls getInitialData again, so the next tap retries a failed startup
	 * request.
	 */
	@Override
	public void onClick(View v) {
		if (isGetUserInfo && isCheckVersion && isGetOrderList) {
			switch (v.getId()) {
			case R.id.txt_notification:
				txtNotification.setVisibility(View.GONE);
				Intent intent = new Intent(MainActivity.this,
						NotificationInfoActivity.class);
				intent.putExtra("notification", noticificationContent);
				startActivity(intent);
				break;
			// The free-send checks run in order, and the first one that fails ends the case: a
			// city must be chosen, today's free order must not exist yet (mFreeOrder has an empty
			// id), and the phone, usual address and username must be filled.
			case R.id.btn_apply_free_send_cargo:// 申请免费发货
				// 判断城市信息
				if (UserSession.getCity().equals("")) {
					toShow("请先选择发货的城市！");
					ChooseLocationMananger.instance().chooseCity(
							MainActivity.this, tvmap);
					break;
				}

				// 判断免费订单是否已经发货
				if (!TextUtils.isEmpty(GlobleDataMananger.instance().mFreeOrder
						.getOrderid())) {
					toShow("您今天的免费名额已用完了哦~");
					break;
				}

				// 判断手机 地址 姓名是否为空
				if (TextUtils.isEmpty(UserSession.getUserCall())
						|| TextUtils.isEmpty(UserSession.getNormalAddress())
						|| TextUtils.isEmpty(UserSession.getUsername())) {
					pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					break;
				}

				Intent freeSendCargo = new Intent(MainActivity.this,
						SendCargoReserveActivity.class);
				Intent goodsLocationIntent = new Intent(MainActivity.this,
						SendCargoReserveActivity.class);
				// An empty Order with free=true makes SendCargoReserveActivity create a free
				// order; the result returns with REUSLT_SEND_ORDER and opens the waiting dialog.
				Bundle bundle = new Bundle();
				bundle.putBoolean("free", true);
				bundle.putSerializable("serial_order_info", new Order());// 免费发货
																			// 上传一个没有的订单
				goodsLocationIntent.putExtras(bundle);
				startActivityForResult(goodsLocationIntent, REUSLT_SEND_ORDER);
				break;
			// Guests get the registration popup instead of the order list.
			case R.id.btn_show_myorder:// 显示我的订单
				if ("".equals(UserSession.getUsername())) {
					pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				} else {
					// 跳到显示我的订单界面
					Intent showOrderIntent = new Intent(MainActivity.this,
							OrderListActivity.class);
					startActivity(showOrderIntent);
				}
				break;
			// Reserved sending allows at most 10 waiting orders: a list of 10 still passes the
			// size check, while a list of 11 is refused.
			case R.id.btn_send_cargo_in_order:
				// 判断城市信息是否已经填写
				if (UserSession.getCity().equals("")) {
					toShow("请先选择发货的城市！");
					ChooseLocationMananger.instance().chooseCity(
							MainActivity.this, tvmap);
					break;
				}

				// 限制未完成订单数量
				if (GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList
						.size() > 10) {
					toShow("您已经超过10个未完成订单啦，赶紧去发货吧!");
					break;
				}

				// 发货
				Intent reserveSendCargo = new Intent(MainActivity.this,
						SendCargoReserveActivity.class);
				// Same screen as the free path, but with free=false, again expecting
				// REUSLT_SEND_ORDER.
				Bundle bundleBusesSearch = new Bundle();
				bundleBusesSearch.putBoolean("free", false);
				bundleBusesSearch.putSerializable("serial_order_info",
						new Order());// 预约发货
										// 上传一个没有的订单
				reserveSendCargo.putExtras(bundleBusesSearch);
				startActivityForResult(reserveSendCargo, REUSLT_SEND_ORDER);
				break;
			// Guests go to registration, and registered users go to the more-actions screen.
			case R.id.btn_more:
				if ("".equals(UserSession.getUsername())) {
					Intent register = new Intent(MainActivity.this,
							RegisterMemberActivity.class);
					startActivity(register);
				} else {
					Intent moreActionDlg = new Intent(MainActivity.this,
							MoreActionActivity.class);
					startActivity(moreActionDlg);
				}
				break;
			case R.id.ctn_map:
				ChooseLocationMananger.instance().chooseCity(MainActivity.this,
						tvmap);
				break;
			default:
				break;
			}
		} else {
			toShow("初始化未完成，继续初始化。");
			getInitialData();
		}

	}

	/**
	 * Only RESULT_OK results act. A sent order comes back in the "serial_order_info" extra and
	 * starts the acceptor wait, while an executed or cancelled order restores the normal view. Any
	 * exception, such as a result intent without extras, is sent to the server as a ReqLogData
	 * request and printed instead of crashing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentRe) {
		try {
			super.onActivityResult(requestCode, resultCode, intentRe);
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case REUSLT_EXCUTE_ORDER:

					toNormalView();
					break;
				case REUSLT_SEND_ORDER:
					toShow("订单发送成功 ，请耐心等待。");
					Order mOrderRe = (Order) intentRe.getExtras()
							.getSerializable("serial_order_info");
					toWaitAcceptorView(mOrderRe);
					break;
				case REUSLT_CANCEL_ORDER:
					toNormalView();
					break;
				default:
					break;
				}

			}
		} catch (Exception e) {
			ReqLogData log = LogInfo.LogToServer(e);
			addReqListenser(log, MainActivity.this);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	private void toNormalView() {
		findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
		findViewById(R.id.ctn_map).setVisibility(View.VISIBLE);
		findViewById(R.id.ctn_action_bar).setVisibility(View.VISIBLE);

	}

	/**
	 * Opens a non-dismissable bottom dialog for an order waiting for a driver and restarts the
	 * shared countdown. countDownTimer writes the elapsed text into txtPastTime and the button
	 * label into btnContinue, and the dialog's two buttons act on that timer.
	 */
	private void toWaitAcceptorView(final Order order) {
		dlgWaitingAcceptor = new Dialog(this, R.style.MyDialogStyleBottom);
		waitingAcceptView = LayoutInflater.from(this).inflate(
				R.layout.md_waitreceive_bar, null);
		dlgWaitingAcceptor.setContentView(waitingAcceptView);
		dlgWaitingAcceptor.setCanceledOnTouchOutside(false);
		dlgWaitingAcceptor.show();
		android.view.WindowManager.LayoutParams lp = dlgWaitingAcceptor
				.getWindow().getAttributes();
		lp.width = GlobleDataMananger.instance().mDisplayWidth;
		dlgWaitingAcceptor.getWindow().setAttributes(lp);

		txtPastTime = (TextView) waitingAcceptView
				.findViewById(R.id.txt_past_time);
		// 取消按钮
		Button btnIngore = (Button) waitingAcceptView
				.findViewById(R.id.btn_cancel_order);
		// Cancelling stops the timer before the views are nulled, then asks the server to cancel
		// with the given reason text; the answer arrives as event 2027 or 2028.
		btnIngore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				countDownTimer.cancel();
				dlgWaitingAcceptor.dismiss();

				JSONObject obj = new JSONObject();
				try {
					obj.put("orderid", order.getOrderid());
					obj.put("dataType", "toCanceledOrderView");

					ReqCancelOrder reqCancelOrder = new ReqCancelOrder(
							order.getUseridSend(), order.getOrderid(), "自行取消");
					addReqListenser(reqCancelOrder, MainActivity.this);
					txtPastTime = null;
					btnContinue = null;

				} catch (JSONException e) {
					if (e != null) {
						e.printStackTrace();
					}
				}

			}
		});

		btnContinue = (Button) waitingAcceptView
				.findViewById(R.id.btn_continue_wait);
		btnContinue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label tells the state. onTick writes one text on every tick and onFinish
				// writes the continue text, so a press after the countdown ends restarts a full
				// 300 s wait, while a press during it stops the timer and closes the dialog.
				if (btnContinue.getText().equals("继续等待")) {
					countDownTimer.start();
					recLen = TOTAL_TIME_SECONDS;
				} else {
					countDownTimer.cancel();
					dlgWaitingAcceptor.dismiss();
					txtPastTime = null;
					btnContinue = null;
				}

			}
		});
		// Each new wait resets the driver count to 0 and recLen to 300, so the first tick reads
		// 05:00.
		applyConsigneeNum = 0;
		countDownTimer.start();
		recLen = TOTAL_TIME_SECONDS;
	}

	/**
	 * Shown when a push reports status 1. If the order is the free order or one in the waiting
	 * reserved list, the wait dialog is dismissed and its time view detached. Then a bottom dialog
	 * shows the driver's call name and plate, with a call button.
	 */
	private void toWaitSendCargoView(final Order order) {
		if (order.getOrderid().equals(
				GlobleDataMananger.instance().mFreeOrder.getOrderid())) {
			if (dlgWaitingAcceptor != null)
				dlgWaitingAcceptor.dismiss();
			txtPastTime = null;
		}
		for (int i = 0; i < GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList
				.size(); i++) {
			Order tempOrder = GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList
					.get(i);
			if (tempOrder.getOrderid().equals(order.getOrderid())) {
				if (dlgWaitingAcceptor != null)
					dlgWaitingAcceptor.dismiss();
				txtPastTime = null;
				break;
			}
		}

		final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		waitSendCaroView = LayoutInflater.from(this).inflate(
				R.layout.md_order_accepted_dialog, null);
		dialog.setContentView(waitSendCaroView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.width = GlobleDataMananger.instance().mDisplayWidth;
		dialog.getWindow().setAttributes(lp);

		// Driver details and the call button are wired only when the order carries an accepting
		// user; otherwise the dialog keeps the layout's contents.
		if (order.getUser() != null) {
			TextView txtDriverName = (TextView) waitSendCaroView
					.findViewById(R.id.txt_driver_name);
			txtDriverName.setText(order.getUser().getUserCall());

			TextView txtCarNumber = (TextView) waitSendCaroView
					.findViewById(R.id.txt_car_number);
			txtCarNumber.setText(order.getUser().getCarnumber());

			// 拨打电话
			Button btnPhone = (Button) waitSendCaroView
					.findViewById(R.id.btn_telephone);
			btnPhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials directly, using the driver's username as the number.
					Intent phoneIntent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + order.getUser().getUsername()));
					startActivity(phoneIntent);
				}
			});
		}

		// 关闭
		Button btnIngore = (Button) waitSendCaroView
				.findViewById(R.id.btn_ignore);
		btnIngore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 完成订单 评价
	private void toFinishedOrderView(final Order order) {
		// Rating dialog for a completed order. Pressing star n fills stars 1 to n and sets the
		// score to n × 20, so star 3 gives 60; the dialog opens with four stars and a score of 80.
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		View evaluationView = LayoutInflater.from(this).inflate(
				R.layout.md_add_evaluation_dialog, null);
		dialog.setContentView(evaluationView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.width = GlobleDataMananger.instance().mDisplayWidth;
		dialog.getWindow().setAttributes(lp);

		if (order.getUser() != null) {
			TextView txtDriverName = (TextView) evaluationView
					.findViewById(R.id.txt_driver_name);
			txtDriverName.setText(order.getUser().getUserCall());

			TextView txtCarNumber = (TextView) evaluationView
					.findViewById(R.id.txt_car_number);
			txtCarNumber.setText(order.getUser().getCarnumber());
		}

		imageButton1 = (ImageButton) evaluationView
				.findViewById(R.id.evalution1);
		imageButton2 = (ImageButton) evaluationView
				.findViewById(R.id.evalution2);
		imageButton3 = (ImageButton) evaluationView
				.findViewById(R.id.evalution3);
		imageButton4 = (ImageButton) evaluationView
				.findViewById(R.id.evalution4);
		imageButton5 = (ImageButton) evaluationView
				.findViewById(R.id.evalution5);
		show_evalution = (TextView) evaluationView
				.findViewById(R.id.show_evalution);

		imageButton1.setBackgroundResource(R.drawable.star); // 默认4星。
		imageButton2.setBackgroundResource(R.drawable.star);
		imageButton3.setBackgroundResource(R.drawable.star);
		imageButton4.setBackgroundResource(R.drawable.star);
		imageButton5.setBackgroundResource(R.drawable.star_vir);
		show_evalution.setText("80");

		imageButton1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				imageButton1.setBackgroundResource(R.drawable.star);
				imageButton2.setBackgroundResource(R.drawable.star_vir);
				imageButton3.setBackgroundResource(R.drawable.star_vir);
				imageButton4.setBackgroundResource(R.drawable.star_vir);
				imageButton5.setBackgroundResource(R.drawable.star_vir);
				show_evalution.setText("20");
			}
		});

		imageButton2.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				imageButton1.setBackgroundResource(R.drawable.star);
				imageButton2.setBackgroundResource(R.drawable.star);
				imageButton3.setBackgroundResource(R.drawable.star_vir);
				imageButton4.setBackgroundResource(R.drawable.star_vir);
				imageButton5.setBackgroundResource(R.drawable.star_vir);
				show_evalution.setText("40");
			}
		});

		imageButton3.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				imageButton1.setBackgroundResource(R.drawable.star);
				imageButton2.setBackgroundResource(R.drawable.star);
				imageButton3.setBackgroundResource(R.drawable.star);
				imageButton4.setBackgroundResource(R.drawable.star_vir);
				imageButton5.setBackgroundResource(R.drawable.star_vir);
				show_evalution.setText("60");
			}
		});

		imageButton4.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				imageButton1.setBackgroundResource(R.drawable.star);
				imageButton2.setBackgroundResource(R.drawable.star);
				imageButton3.setBackgroundResource(R.drawable.star);
				imageButton4.setBackgroundResource(R.drawable.star);
				imageButton5.setBackgroundResource(R.drawable.star_vir);
				show_evalution.setText("80");
			}
		});

		imageButton5.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				imageButton1.setBackgroundResource(R.drawable.star);
				imageButton2.setBackgroundResource(R.drawable.star);
				imageButton3.setBackgroundResource(R.drawable.star);
				imageButton4.setBackgroundResource(R.drawable.star);
				imageButton5.setBackgroundResource(R.drawable.star);
				show_evalution.setText("100");
			}
		});

		// 提交评价
		evaluationView.findViewById(R.id.btn_saveevaluation)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Submitting closes the dialog and, when the order has a driver, sends a
						// JSON string whose "evaluation" object holds the score under "sorce" and
						// the rated and rating user ids, with "dataType" set to "addEvaluation";
						// the reply arrives as event 1021 or 1022.
						dialog.dismiss();

						if (order.getUser() != null) {
							User user = order.getUser();
							JSONObject jsonObject = new JSONObject();
							JSONObject objEvalution = new JSONObject();
							try {
								objEvalution.put("sorce",
										show_evalution.getText());
								objEvalution.put("useridevaluationed",
										user.getUserid());
								objEvalution.put("useridevaluation",
										UserSession.getUserid());
								jsonObject.put("evaluation", objEvalution);
								jsonObject.put("dataType", "addEvaluation");
							} catch (JSONException e) {
								if (e != null) {
									e.printStackTrace();
								}
							}
							ReqAddEvalution reqAddEvalution = new ReqAddEvalution(
									jsonObject.toString());
							addReqListenser(reqAddEvalution, MainActivity.this);
						}
					}
				});

		// 忽略评价
		evaluationView.findViewById(R.id.btn_ignore).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	// 取消订单
	private void toCanceledOrderView(final Order order) {
		// An order with no accepting user (id 0) only gets a toast. One that had a driver opens a
		// dialog whose detail button passes the order to ComplainFormlActivity.
		if (order.getUseridAccept() == 0) {
			toShow("订单取消成功！");
		} else {
			final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
			View evaluationView = LayoutInflater.from(this).inflate(
					R.layout.md_cancel_order_dialog, null);
			dialog.setContentView(evaluationView);
			dialog.show();
			android.view.WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();
			lp.width = GlobleDataMananger.instance().mDisplayWidth;
			dialog.getWindow().setAttributes(lp);

			// 详细信息
			Button btnDetail = (Button) evaluationView
					.findViewById(R.id.btn_detail);
			btnDetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					Intent intent = new Intent(MainActivity.this,
							ComplainFormlActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("serial_order_info", order);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});

			// 关闭
			Button btnIngore = (Button) evaluationView
					.findViewById(R.id.btn_ignore);
			btnIngore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
		}
	}

	// 监视返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the user to the home screen instead of finishing, so this activity, its map
		// and its push receiver stay alive; other keys keep their default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {
		// Pause and resume are forwarded to the push manager and the map manager, so both follow
		// the activity's lifecycle.
		JPushMananger.instance().onPause();
		mMapMananger.onPause();
		super.onPause();

	}

	@Override
	protected void onResume() {
		JPushMananger.instance().onResume();
		mMapMananger.onResume();
		// The city may have changed in the chooser or on another screen, so the label is reloaded
		// on every resume.
		tvmap.setText(UserSession.getCity());
		super.onResume();

	}

	/**
	 * Tears down everything that could call back into this activity: the receiver, the countdown,
	 * the map, any vibration and the static handles.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		countDownTimer.cancel();
		mMapMananger.onDestroyMap();
		if (vibrator != null)
			vibrator.cancel();
		isActivited = false;
		instance = null;
		super.onDestroy();
	}

	/**
	 * Starts this activity as a launcher entry in its own task. getLocalClassName gives the name
	 * relative to the package, so the component becomes com.meltelix.tchy.MainActivity.
	 */
	public void shownNotification() {// 展示通知
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cmp = new ComponentName(getPackageName(),
				getPackageName() + "." + getLocalClassName());
		intent.setComponent(cmp);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intent);
	}

	/**
	 * 
	 * @Description 倒计时处理
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(
			TOTAL_TIME_SECONDS * 1000, 1000) {
		// Each 1000 ms tick of the 300 000 ms run shows recLen as mm:ss with a leading zero on
		// both parts, adds 0 or 1 to the driver count, counts recLen down and relabels
		// btnContinue; recLen 125 shows 02:05.
		@Override
		public void onTick(long millisUntilFinished) {

			// recLen stops at 0, so later ticks leave the text unchanged.
			if (recLen > 0) {
				int m = recLen / 60;
				int s = recLen % 60;
				applyConsigneeNum = (int) (applyConsigneeNum
						+ Math.round(1.0 * Math.random()));
				if (s < 10) {
					if (txtPastTime != null)
						txtPastTime.setText("已发送给" + applyConsigneeNum
								+ "位货车主 0" + m + ":" + "0" + s);
				} else {
					if (txtPastTime != null)
						txtPastTime.setText("已发送给" + applyConsigneeNum
								+ "位货车主 0" + m + ":" + s);
				}

				recLen--;

				btnContinue.setText("已被抢单");
			}
		}

		// At the end the button switches to the continue label, so its next press restarts the
		// wait, and the time reads 00:00 beside the final count.
		@Override
		public void onFinish() {
			btnContinue.setText("继续等待");
			if (txtPastTime != null)
				txtPastTime.setText("已发送给" + applyConsigneeNum + "位货车主 00:00");
		}

	};

	/**
	 * 
	 * @ClassName: IncomingMessageHandler
	 * @Description: 接收推送消息的handler
	 */
	public class IncomingMessageHandler extends Handler {
		/**
		 * For what 7 the bundle's "type" picks the path: "order" passes an Order from
		 * "serial_order_info" to alertUserInfo, and "CONSIGNEE_ARRIVAL" passes a UserLocationVO
		 * under the same key to alertUserInfos. Codes other than 4 and 7 go to the default
		 * Handler.
		 */
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 4:
				msg.getData().getString("str1");
				break;
			case 7:
				Bundle data = msg.getData();
				if (data.getString("type").equals("order")) {
					Order order = (Order) data.getSerializable("serial_order_info");
					alertUserInfo(order);

				}
				if (data.getString("type").equals("CONSIGNEE_ARRIVAL")) {
					// 接收到货车接近提示
					UserLocationVO userLocationVO = (UserLocationVO) data.getSerializable("serial_order_info");
					alertUserInfos(userLocationVO);

				}

				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	// 发送网络请求
	public void sendReq(Request req) {
		// Lets other code send a request with this activity as its listener, so the response
		// arrives in onUpdate.
		addReqListenser(req, MainActivity.this);
	}

	// 接收推送信息提示
	private void alertUserInfo(Order order) {
		// Status 1 means a driver took the order, 2 that it finished and 3 that it was cancelled,
		// and each opens its dialog. Every status then sends "android.intent.action.MY_BROADCAST"
		// carrying the order, so listening screens can refresh, and vibrates.
		switch (order.getStatus()) {
		case 1:
			toShow("有货车主抢单。");

			toWaitSendCargoView(order);
			break;
		case 2:
			toShow("订单已经完成。");
			toFinishedOrderView(order);
			break;
		case 3:
			toShow("订单已经取消。");
			toCanceledOrderView(order);
			break;
		default:
			break;
		}

		Intent intentRefreshDataBroadcast = new Intent(
				"android.intent.action.MY_BROADCAST");
		Bundle bundleRefresh = new Bundle();
		bundleRefresh.putSerializable("serial_order_info", order);
		intentRefreshDataBroadcast.putExtras(bundleRefresh);
		sendBroadcast(intentRefreshDataBroadcast);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long pattern[] = { 100, 400, 100, 400 };
		vibrator.vibrate(pattern, -1);
	}

	// 接收车主到达提示
	private void alertUserInfos(UserLocationVO userLocationVo) {
		// The dialog depends on lbsType from the latest arrival push: "SOURCE" opens the pickup
		// dialog and "DESTINATION" the delivery one. Any other or empty value opens none, yet the
		// refresh broadcast, here without an order, and the vibration still happen.
		if (!TextUtils.isEmpty(lbsType)) {
			if (lbsType.equals("SOURCE")) {
				toShow("车主已到达发货点");
				toReachStart(userLocationVo);
			}
			if (lbsType.equals("DESTINATION")) {
				toShow("车主已到达收货点");
				toReachEnd(userLocationVo);
			}

		}

		Intent intentRefreshDataBroadcast = new Intent(
				"android.intent.action.MY_BROADCAST");
		Bundle bundleRefresh = new Bundle();
		intentRefreshDataBroadcast.putExtras(bundleRefresh);
		sendBroadcast(intentRefreshDataBroadcast);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long pattern[] = { 100, 400, 100, 400 };
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Reuses the accepted-order layout with its title replaced, filling in the driver alias, the
	 * plate and a call button that dials the phone from the UserLocationVO.
	 */
	private void toReachEnd(final UserLocationVO userLocationVo) {

		final Dialog start_dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		View start_view = LayoutInflater.from(this).inflate(
				R.layout.md_order_accepted_dialog, null);
		
		TextView title = (TextView) start_view
				.findViewById(R.id.show_of_title);
		title.setText("车主已到达收货点");

		start_dialog.setContentView(start_view);
		start_dialog.setCanceledOnTouchOutside(false);
		start_dialog.show();
		android.view.WindowManager.LayoutParams lp = start_dialog.getWindow()
				.getAttributes();
		lp.width = GlobleDataMananger.instance().mDisplayWidth;
		start_dialog.getWindow().setAttributes(lp);

		TextView txtDriverName = (TextView) start_view
				.findViewById(R.id.txt_driver_name);
		txtDriverName.setText(userLocationVo.getUserAlias());

		TextView txtCarNumber = (TextView) start_view
				.findViewById(R.id.txt_car_number);
		txtCarNumber.setText(userLocationVo.getPlateNo());

		// 拨打电话
		Button btnPhone = (Button) start_view
				.findViewById(R.id.btn_telephone);
		btnPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + userLocationVo.getPhone()));
				startActivity(phoneIntent);
			}
		});

		// 关闭
		Button btnIngore = (Button) start_view
				.findViewById(R.id.btn_ignore);
		btnIngore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				start_dialog.dismiss();
			}
		});
		
		
	}

	/**
	 * Same as toReachEnd except for the title, which announces arrival at the pickup point.
	 */
	private void toReachStart(final UserLocationVO userLocationVo) {

		final Dialog start_dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		View start_view = LayoutInflater.from(this).inflate(
				R.layout.md_order_accepted_dialog, null);
		
		TextView title = (TextView) start_view
				.findViewById(R.id.show_of_title);
		title.setText("车主已到达发货点");

		start_dialog.setContentView(start_view);
		start_dialog.setCanceledOnTouchOutside(false);
		start_dialog.show();
		android.view.WindowManager.LayoutParams lp = start_dialog.getWindow()
				.getAttributes();
		lp.width = GlobleDataMananger.instance().mDisplayWidth;
		start_dialog.getWindow().setAttributes(lp);

		TextView txtDriverName = (TextView) start_view
				.findViewById(R.id.txt_driver_name);
		txtDriverName.setText(userLocationVo.getUserAlias());

		TextView txtCarNumber = (TextView) start_view
				.findViewById(R.id.txt_car_number);
		txtCarNumber.setText(userLocationVo.getPlateNo());

		// 拨打电话
		Button btnPhone = (Button) start_view
				.findViewById(R.id.btn_telephone);
		btnPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + userLocationVo.getPhone()));
				startActivity(phoneIntent);
			}
		});

		// 关闭
		Button btnIngore = (Button) start_view
				.findViewById(R.id.btn_ignore);
		btnIngore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				start_dialog.dismiss();
			}
		});
		
		
	}

	/**
	 * Mirrors a fetched order into GlobleDataMananger. When accepted (status 1), a reserved order
	 * replaces its entry in the accepted list at the same index, keeping the list order, and any
	 * other type becomes mFreeOrder. When finished or cancelled (2 or 3), a non-free order is
	 * removed from the waiting list.
	 */
	private void updateGlobleData(Order order) {
		// 更新数据
		if (order.getStatus() == 1) {
			if (order.getOrdertype() == Order.ORDER_TYPE_RESERVE) {
				for (int i = 0; i < GlobleDataMananger.instance().mReserveAcceptedOrderList
						.size(); i++) {
					Order item = GlobleDataMananger.instance().mReserveAcceptedOrderList
							.get(i);
					if (TextUtils.equals(item.getOrderid(), order.getOrderid())) {
						GlobleDataMananger.instance().mReserveAcceptedOrderList
								.remove(i);
						GlobleDataMananger.instance().mReserveAcceptedOrderList
								.add(i, order);
					}
				}
			} else {
				GlobleDataMananger.instance().mFreeOrder = order;
			}
		} else if (order.getStatus() == 2
				|| order.getStatus() == 3) {
			if (order.getOrdertype() != Order.ORDER_TYPE_FREE) {

				for (int i = 0; i < GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList
						.size(); i++) {
					Order item = GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList
							.get(i);
					if (item.getOrderid().equals(order.getOrderid())) {

						GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList
								.remove(i);
					}
				}
			}
		}
	}

	/** 网络消息回调处理 */
	@Override
	public void onUpdate(final int event, final Request req) {
		// Results arrive with an event code; after the base class handles the event, the work is
		// posted to mHandler and runs as one Runnable.
		super.onUpdate(event, req);
		mHandler.post(new Runnable() {
			public void run() {
				switch (event) {
				/** ---------------------------获取用户信息 */
				case 1015: {
					// Copies the profile into UserSession; the picture is overwritten only when
					// the server returns one, so an empty value keeps the saved picture.
					isGetUserInfo = true;
					ReqGetUserByPhoneNumber parserReq = (ReqGetUserByPhoneNumber) req;
					UserSession.setUsername(parserReq.getUser().getUsername());
					UserSession.setUserid(parserReq.getUser().getUserid());
					String userpic = parserReq.getUser().getUserpic();
					if (!TextUtils.isEmpty(userpic)) {
						UserSession.setUserpic(userpic);
					}
					UserSession.setUserCall(parserReq.getUser().getUserCall());
					UserSession.setNormalAddress(parserReq.getUser()
							.getNormaladdress());
					UserSession.setNormalAddressLat(parserReq.getUser()
							.getLatitude());
					UserSession.setNormalAddressLng(parserReq.getUser()
							.getLongitude());
				}
					break;
				case 1016: {
					// Clearing the flag keeps the buttons locked, so the next tap retries.
					isGetUserInfo = false;
					toShow("网络异常，请检查网络");
				}
					break;
				/** ---------------------------检查版本更新 */
				case 1019: {
					// isNewVersion is set to true first, and then the posted Runnable, which runs
					// after this one, replaces it with the comparison: a server "1.3" parsed to
					// 1.3 against a local 1.2 gives true. The update dialog is shown either way,
					// with the server's version data.
					isCheckVersion = true;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ReqCheckUpdate reqVersionInfo = (ReqCheckUpdate) req;// 响应后获取到的版本信息
							if (Double.parseDouble(reqVersionInfo.getVersion()
									.getVersionnum()) > GlobleDataMananger
									.instance().versionName) {
								isNewVersion = true;
							} else {
								isNewVersion = false;
							}
							UpdateManager mUpdateManager = new UpdateManager(
									MainActivity.this);
							mUpdateManager
									.showNoticeDialog(reqVersionInfo.getVersion());
						}
					});
					isNewVersion = true;
				}
					break;
				case 1020: {
					isCheckVersion = false;
					toShow("网络异常，请检查网络");
					isNewVersion = false;
				}
					break;
				case Event.EVENT_REQUEST_TIME_OUT:
					toShow("网络请求超时,请检查网络。");
					break;
				/** --------------------------获取用户订单列表 */
				case 2013: {
					// The waiting list is cleared and rebuilt from this response. A free-type
					// order becomes mFreeOrder, and if the list holds no free order, mFreeOrder
					// keeps its previous value.
					isGetOrderList = true;
					ReqGetMyOrderList parserReq = (ReqGetMyOrderList) req;
					List<IData> dataList = parserReq.getOrderList();
					GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList
							.clear();
					for (int i = 0; i < dataList.size(); i++) {
						Order order = (Order) dataList.get(i);
						if (order.getOrdertype() == Order.ORDER_TYPE_FREE) {
							GlobleDataMananger.instance().mFreeOrder = order;
						} else {
							GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList
									.add(order);
						}
					}
				}
					break;
				case 2014: {
					isGetOrderList = false;
					toShow("网络异常，请检查网络");
				}
					break;
				/** -------------------------- 申请发送订单 */
				case 2035: {
					// After a re-send, the accepted dialog's handling area is hidden, the
					// elapsed-time text is shown again and the countdown restarts from 300 s.
					if (waitSendCaroView != null)
						waitSendCaroView.findViewById(R.id.ctn_handle_order)
								.setVisibility(View.GONE);
					if (waitingAcceptView != null)
						waitingAcceptView.findViewById(R.id.txt_past_time)
								.setVisibility(View.VISIBLE);
					countDownTimer.cancel();
					countDownTimer.start();
					recLen = TOTAL_TIME_SECONDS;
				}
					break;
				case 2036: {
					toShow("网络环境不稳定，请再次发送请求。");
				}
					break;
				/** --------------------------获取指定订单 */
				case 1:
				// Events 1 to 3 answer a ReqGetOrder sent by MessageReceiver; the fetched order
				// drives both the dialog and the shared order lists.
				case 2:
				case 3: {
					alertUserInfo(((ReqGetOrder) req).getmOrder());
					updateGlobleData(((ReqGetOrder) req).getmOrder());
				}
					break;
				/** --------------------------评价 */
				case 1021:
				// Both evaluation results show the same toast.
				case 1022:
					toShow("评分完成。");
					break;
				// Stores nearby vehicle results in carlists and logs them.
				case 1031: {
					Log.e("附近车辆", "进来了");
					ReqPeripheryCar getCarsReq = (ReqPeripheryCar) req;
					carlists = getCarsReq.getResultList();
					if (carlists != null && !carlists.equals("")
							&& carlists.size() > 0) {
						for (int i = 0; i < carlists.size(); i++) {

						}
						Log.e("返回列表", getCarsReq.getResultList() + "");
					}

				}
					break;
				// The arrival details requested by MessageReceiver come back here and open the
				// dialog chosen by lbsType.
				case 1033:
					alertUserInfos(((ReqReachPlacesd) req).getUserLocationVo());
					break;
				// Successful cancellation replaces mFreeOrder with a new Order, so the free-send
				// check in onClick reads that order's id; then the order list opens.
				case 2027: {
					toNormalView();
					toShow("订单取消成功。");
					// 跳到订单列表页面
					GlobleDataMananger.instance().mFreeOrder = new Order();
					Intent showOrderIntent = new Intent(MainActivity.this,
							OrderListActivity.class);
					startActivity(showOrderIntent);
					toNormalView();
				}

					break;
				case 2028: {
					toShow("订单取消失败。");
				}
					break;
				// Handled like a successful cancellation, without the toast.
				case 2033: {
					// 跳到订单列表页面
					GlobleDataMananger.instance().mFreeOrder = new Order();
					Intent intent = new Intent(MainActivity.this,
							OrderListActivity.class);
					startActivity(intent);
					toNormalView();
				}
					break;
				default:
					break;
				}
			}
		});
	}
}
