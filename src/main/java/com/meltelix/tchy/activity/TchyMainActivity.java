/*
 * Runs the shipper's home screen: a map centred on the device location, a slide-out account menu,
 * a drop-down menu, and a dialog that tracks an order while it waits for drivers. onCreate starts
 * the socket service and then builds views, map and timer, the reply handler, first-use overlays
 * and the menu, in an order where later steps read fields the earlier ones set. Location fixes and
 * map pans fill localUeAddressData, which the centre button hands to SendCargoActivity. An order
 * that comes back from that screen opens the waiting dialog, which the shared static
 * countDownTimer drives. Socket requests post their replies under message codes that match the
 * cases in initHandler.
 */
package com.meltelix.tchy.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.CarTypeEnum;
import com.meltelix.tchy.MedouImagerLoader;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.often.OftenAddressListActivity;
import com.meltelix.tchy.activity.often.OftenDriverActivity;
import com.meltelix.tchy.activity.sendorder.SendCargoActivity;
import com.meltelix.tchy.activity.setting.AboutTchyActivity;
import com.meltelix.tchy.activity.setting.AddIntroducerActivity;
import com.meltelix.tchy.activity.setting.CheckUpdateActivity;
import com.meltelix.tchy.activity.setting.FeedbackActivity;
import com.meltelix.tchy.activity.setting.RegisterMemberActivity;
import com.meltelix.tchy.activity.setting.UserHelpActivity;
import com.meltelix.tchy.activity.wallet.WalletActivity;
import com.meltelix.tchy.controller.BaiduMapManager;
import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.model.DriverBean;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.net.NetUtil;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.service.SocketManageService;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.DialogUtil;
import com.meltelix.tchy.utils.ImageUtils;
import com.meltelix.tchy.utils.PhoneDialogUtil;
import com.meltelix.tchy.utils.PreferencesUtil;
import com.meltelix.tchy.utils.SocketUtils;
import com.meltelix.tchy.utils.Tools;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.view.CustomDialog;
import com.meltelix.tchy.view.RoundImageView;
import com.meltelix.tchy.view.TchyPopupMenu;

import java.util.ArrayList;

public class TchyMainActivity extends BaseActivity implements
		TchyPopupMenu.OnTchyMenuItemClickCallBack {
	private final String TAG = "MainActivity";
	/**
	 * Request codes for startActivityForResult. REUSLT_SEND_ORDER is also used for the order list
	 * and often-address screens, so an order they return opens the waiting dialog too.
	 */
	public final int REUSLT_EXCUTE_ORDER = 1;
	public final int REUSLT_SEND_ORDER = 2;
	public final int REUSLT_CANCEL_ORDER = 3;
	public final int REUSLT_SEND_ORDER_TEMPLATE = 4;
	public final int REUSLT_VIEW_BARGAIN_LIST = 6;

	/**
	 * Passed when checkHasBingAcc opens the registration screen; onActivityResult has no case for
	 * it.
	 */
	private final static int REQUEST_CODE_BIND = 201;

	/**
	 * Built once in initData and shared by the waiting dialog, its buttons, the cancel dialog and
	 * onDestroy, which all cancel or restart this one timer.
	 */
	public static CountDownTimer countDownTimer;
	private static BaiduMapManager baiduMapManager;
	public static Handler handler;
	/**
	 * Set in onCreate and cleared in onDestroy, so other code sees null once the screen is gone.
	 */
	public static TchyMainActivity instance;

	private TchyPopupMenu mTchyPopupMenu;
	private SlidingMenu menu;
	private LinearLayout mMenuView;

	private View mBindView, mHasBindView, memuView;
	private byte[] headBytes;

	static RoundImageView head_img;
	Bitmap headbmp;

	/**
	 * TOTAL_TIMES counts "keep waiting" retries for the current order. TOTAL_TIME_SECONDS is the
	 * length of one countdown round, and TOTAL_TIME_OUT is the number of seconds each retry adds
	 * to the starting offset.
	 */
	private int TOTAL_TIMES = 0;
	private int TOTAL_TIME_SECONDS = 120;
	private int TOTAL_TIME_OUT = 120;
	/**
	 * onClick compares the network banner text with these two strings to choose between a
	 * reconnect attempt and the network help screen.
	 */
	public static String NOTCONNECT_SERVICE = "当前未连接到服务器,是否尝试诊断";
	public static String NOTCONNECT_NETWORK = "当前网络不可用,请检查您的网络设置";
	public boolean forceUpdate = true;
	/**
	 * Positions in this list are the marker titles set by addBaiduMarkers, so the list must not be
	 * reordered while those markers are on the map.
	 */
	public ArrayList<DriverBean> driverBeans = new ArrayList<DriverBean>();
	public static Dialog dlgWaitingAcceptor;

	Order backOrder;
	RelativeLayout rootView;
	View teachOne, teachTwo, teachThree;

	/**
	 * True between onCreate and onDestroy.
	 */
	public static boolean isActivited;
	/**
	 * Cleared when the static handler receives GET_LOCATION.
	 */
	public static boolean isNeedSendLocaltion = false;
	public static final int GET_LOCATION = 5;
	View infoView;

	private final int INFO_HIDE = 0x64;
	private final int INFO_SHOW = 0x65;

	private LatLng mCenterClickedLatLng = null;

	public GeoCoder mGeoSearch = GeoCoder.newInstance();

	static MapView baiduMapView;

	/**
	 * Holds the place shown on the centre button. Location fixes and reverse-geocode results
	 * overwrite it, and a tap on the button passes it to SendCargoActivity.
	 */
	PlaceInfo localUeAddressData = new PlaceInfo();

	public TextView txtBargainPrice;

	Button mSerachBtn;

	private View waitingAcceptView = null;
	TextView txtPastTime;
	TextView txtPastTimeRight;
	Button btnContinue;
	/**
	 * Seconds elapsed in the current wait. toWaitAcceptorView seeds it and each timer tick adds
	 * one.
	 */
	int waitTime = 0;

	int waySize = 0;

	private TextView user_name;

	boolean isMenuOpen = false;
	private int onlineCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The socket service starts before any view is built. initView runs before initData
		// because initData uses baiduMapView and the location callback uses mSerachBtn, and
		// initMenu runs before initMenuController, which reads the menu it creates.
		SocketManageService.getInstance().startService(this);
		setContentView(R.layout.activity_tchy_main);
		initView();
		initData();
		instance = this;
		initHandler();

		isActivited = true;
		initTeach();
		initMenu();
		initMenuController();
		setTestTip();
	}

	@Override
	protected void onDestroy() {
		// Tears down in reverse: map view and geocoder are released, the wait timer is stopped,
		// then the heartbeat flag is cleared, the session is logged out and the socket service is
		// stopped before the superclass call.
		isActivited = false;
		instance = null;
		baiduMapView.onDestroy();
		mGeoSearch.destroy();
		countDownTimer.cancel();

		App.heartRunning = false;
		SocketUtils.getInstance().exitLogin(null);
		SocketManageService.getInstance().stopService(TchyMainActivity.this);

		super.onDestroy();
	}

	/**
	 * Set while a location request is in flight so locationMap ignores repeat taps. The location
	 * callback and onStop clear it.
	 */
	boolean loactionIng = false;

	@Override
	protected void onPause() {
		super.onPause();
		// The map view is told about pause and resume along with the activity.
		baiduMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		baiduMapView.onResume();
		// Re-reading the binding state on every resume lets a bind or unbind done on another
		// screen show in the slide-out menu on return.
		App.getInstance().setCurActivity(this);
		reSetMenuStatus();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The location client is stopped whenever the screen is hidden. The flag is cleared here
		// as well, because a stopped request may never reach the listener and would otherwise
		// block every later locationMap call.
		mLocationClient.stop();
		loactionIng = false;
	}

	/**
	 * Swaps the menu body between the bound and unbound layouts. A bound account shows its
	 * nickname, or the username when the nickname is empty, and reloads the avatar. An unbound one
	 * gets the default head icon.
	 */
	final void reSetMenuStatus() {
		boolean isHasBingAcc = UserManager.isHasBingAcc();
		mMenuView.removeAllViews();
		if (isHasBingAcc) {
			mMenuView.addView(mHasBindView);
			head_img.setEnabled(true);
			if (TextUtils.isEmpty(UserManager.getNickname("示例用户"))) {
				user_name.setText(UserManager.getUsername("示例用户"));
			} else {
				user_name.setText(UserManager.getNickname("示例用户"));
			}
			setHeadImage();
		} else {
			head_img.setImageResource(R.drawable.main_head_icon);
			mMenuView.addView(mBindView);
		}
	}

	/**
	 * Opens the non-cancelable waiting dialog for order and starts the countdown with the
	 * elapsed-seconds counter at fistSecond. Each tick updates the driver count and the mm:ss
	 * label, and onFinish replaces the dialog with the timeout choices.
	 */
	final void toWaitAcceptorView(final Order order, int fistSecond) {
		waitTime = fistSecond;
		waitingAcceptView = Utility.inflaterView(this,
				R.layout.md_waitreceive_bar);
		DialogUtil.showDialog(this, waitingAcceptView, false);
		dlgWaitingAcceptor = DialogUtil.getDialog();

		txtPastTime = (TextView) waitingAcceptView
				.findViewById(R.id.txt_past_time);
		txtPastTimeRight = (TextView) waitingAcceptView
				.findViewById(R.id.txt_past_time_right);
		txtBargainPrice = (TextView) waitingAcceptView
				.findViewById(R.id.txt_bargain_price);

		Button btnReadList = (Button) waitingAcceptView
				.findViewById(R.id.btn_read_price_list);
		// Opens the bargain list for this order. An OK result closes the wait in onActivityResult.
		btnReadList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TchyMainActivity.this,
						OrderBargainPriceListAcitvity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("orderId", order.getOrderId());
				intent.putExtras(bundle);
				startActivityForResult(intent, REUSLT_VIEW_BARGAIN_LIST);
			}
		});

		Button btnCancelOrder = (Button) waitingAcceptView
				.findViewById(R.id.btn_cancel_order);
		btnCancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cansleOrderDialog(order);
			}
		});

		btnContinue = (Button) waitingAcceptView
				.findViewById(R.id.btn_continue_wait);
		// The button's text decides its role: with the "keep waiting" label it restarts the
		// countdown, otherwise it stops the timer and closes the dialog. Clearing the view fields
		// makes later ticks skip the label updates.
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnContinue.getText().equals("继续等待")) {
					countDownTimer.cancel(); // start() alone would add a second tick chain to the running one
					countDownTimer.start();
				} else {
					countDownTimer.cancel();
					dlgWaitingAcceptor.dismiss();
					txtPastTime = null;
					txtPastTimeRight = null;
					btnContinue = null;
				}
			}
		});

		countDownTimer.start();
	}

	/**
	 * Asks for confirmation before cancelling. On confirm it closes the waiting dialog, stops the
	 * timer, clears the tick targets and sends the cancel request, whose reply arrives as message
	 * 3009.
	 */
	public void cansleOrderDialog(final Order order) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View contentView = Utility.inflaterView(this,
				R.layout.custom_tips_dialog);
		builder.setContentView(contentView);
		TextView customTipsTv = (TextView) contentView
				.findViewById(R.id.custom_tips);
		customTipsTv.setText("确定撤销订单吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.cansleDialog();
						countDownTimer.cancel();
						dialog.dismiss();
						txtPastTime = null;
						txtPastTimeRight = null;
						btnContinue = null;
						canlseOrder(order);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.noticeDialogcreate().show();
	}

	/**
	 * Offers four choices after a countdown round ends. All four buttons route to this activity's
	 * onClick cases wait_wait, wait_relation_service, wait_agin and wait_cansle.
	 */
	final void receiveTimeoutDialog() {
		View view = Utility.inflaterView(this, R.layout.dialog_receive_timeout);
		DialogUtil.showDialog(this, view, false);

		View.OnClickListener ocl = this;
		view.findViewById(R.id.wait_wait).setOnClickListener(ocl);
		view.findViewById(R.id.wait_relation_service).setOnClickListener(ocl);
		view.findViewById(R.id.wait_agin).setOnClickListener(ocl);
		view.findViewById(R.id.wait_cansle).setOnClickListener(ocl);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			AnimUtils.zoom_out(this);
			break;
		case R.id.get_current_location:
			locationMap();
			break;
		case R.id.main_left_menu:
			menu.b();
			break;
		case R.id.main_right_menu:
			if (mTchyPopupMenu != null) {
				if (mTchyPopupMenu.isShowing()) {
					mTchyPopupMenu.dismiss();
				} else {
					mTchyPopupMenu
							.showAsDropDown(
									findViewById(R.id.main_right_menu),
									32, 0);
				}
			}
			break;

		case R.id.map_center_point_tx:
			sendCargo(localUeAddressData);
			break;
		case R.id.network_l:
			String cs = App.network_title.getText().toString();
			String nn = NOTCONNECT_SERVICE;
			// Only when the banner reports no server connection is a reconnect tried. The result
			// goes to baseHandler as 10000 on success and 10001 on failure.
			if (cs.equals(nn)) {
				if (SocketManageService.getInstance().socketConnect(
						UserManager.isHasBingAcc())) {
					baseHandler.sendWhat(10000);
				} else {
					baseHandler.sendWhat(10001);
				}
			} else if (cs.equals(NOTCONNECT_NETWORK)) {
				showActivity(this, NetWorkHelpActivity.class);
			}
			break;
		case R.id.main_send_cargo:
			sendCargo(null);
			break;
		case R.id.wait_wait:
			DialogUtil.cansleDialog();
			// Each "keep waiting" choice resumes the count from the total time already waited: 120
			// on the first retry, 240 on the second. TOTAL_TIMES is reset when a new order's wait
			// starts, so the offset counts only this order's retries.
			TOTAL_TIMES++;
			toWaitAcceptorView(backOrder, TOTAL_TIME_OUT * TOTAL_TIMES);
			break;
		case R.id.wait_relation_service:
			Utility.takePhone(this, "4000000000");
			break;
		case R.id.wait_agin:
			DialogUtil.cansleDialog();
			// Retry sends a cancel for backOrder first. A successful reply (message 2) then
			// resends the same order through againSendOrder.
			cancelOrder();
			break;
		case R.id.wait_cansle:
			cansleOrderDialog(backOrder);
			break;
		default:
			break;
		}
	}

	public void initMenu() {
		// 自定义Sliding Menu
		menu = new SlidingMenu(this);
		menu.setMode(0);
		menu.setTouchModeAbove(0);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.35f);
		menu.a(this, 0);
		menu.setMenu(R.layout.menu_tchy_main);
		menu.setSlidingEnabled(true);

		// These two callbacks keep isMenuOpen equal to whether the slide-out menu is shown.
		menu.setOnClosedListener(new SlidingMenu.c() {

			@Override
			public void onClosed() {
				isMenuOpen = false;
			}
		});
		menu.setOnOpenedListener(new SlidingMenu.e() {

			@Override
			public void onOpened() {
				isMenuOpen = true;
			}
		});

	}

	/**
	 * Must run after initMenu because it reads the menu view. Both account layouts are inflated
	 * once here and later swapped by reSetMenuStatus, so head_img and user_name always point into
	 * the bound layout.
	 */
	public void initMenuController() {
		memuView = menu.getMenu();
		mMenuView = (LinearLayout) memuView.findViewById(R.id.menu_layout);
		mBindView = Utility
				.inflaterView(this, R.layout.menu_tchy_main_bound);
		mHasBindView = Utility.inflaterView(this,
				R.layout.menu_tchy_main_hasbound);
		head_img = (RoundImageView) mHasBindView.findViewById(R.id.head_image);
		user_name = (TextView) mHasBindView.findViewById(R.id.user_name);
	}

	boolean loacalCityIng = false;

	public void settingRecommondBtn(View view) {
		showActivity(this, AddIntroducerActivity.class);
	}

	public void settingWalletBtn(View view) {
		showActivity(this, WalletActivity.class);
	}

	public void settingUpdataBtn(View view) {
		showActivity(this, CheckUpdateActivity.class);
	}

	public void settingKnowBtn(View view) {
		showActivity(this, UserHelpActivity.class);
	}

	public void settingFeedBtn(View view) {
		showActivity(this, FeedbackActivity.class);
	}

	public void settingAboutBtn(View view) {
		showActivity(this, AboutTchyActivity.class);
	}

	public void settingRemoveBingBtn(View view) {
		exit();
	}

	public void menuAccImgViewBtn(View view) {
		// Request code 100 is the one onActivityResult handles by uploading the chosen picture as
		// the avatar.
		Tools.toSelectPhoto(this, 100);
	}

	public void menuAccountDtl(View view) {
		showActivity(this, RegisterMemberActivity.class);
	}

	/** -----------Init Business Metheds Start----------- **/
	@Override
	public void initData() {
		// The location client must exist before BaiduMapManager is built with it. The first
		// location request goes out here, before the listeners are set.
		mLocationClient = new LocationClient(getApplicationContext());
		baiduMapManager = new BaiduMapManager(this, baiduMapView,
				mLocationClient);
		baiduMapManager.getCurrentLocation(locationListener);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		baiduMapView.getMap().animateMapStatus(msu);

		baiduMapManager.hideBaiduZoomButton();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GET_LOCATION:
					isNeedSendLocaltion = false;
					break;
				}
			}
		};

		mGeoSearch.setOnGetGeoCodeResultListener(geoListener);
		baiduMapView.getMap()
				.setOnMapStatusChangeListener(mOnMapStatusChangeListener);
		baiduMapView.getMap().setOnMarkerClickListener(mapMarkerClickListener);

		// locationMap sends a second request here, but only when none is marked in flight.
		locationMap();
		// One round lasts TOTAL_TIME_SECONDS (120 s) with a tick each second. A round started with
		// waitTime 120 therefore counts from 02:01 to 04:00.
		countDownTimer = new CountDownTimer(TOTAL_TIME_SECONDS * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				waitTime++;
				int minute = waitTime / 60;
				int second = waitTime % 60;
				if (txtPastTime != null) {
					String tips = "";
					// With no drivers online the tip shows a red warning; otherwise it shows how
					// many truck owners the order went to.
					if (App.getInstance().onlineDriverCount == 0) {
						tips = "<font color='red'>当前没有适合您的司机在线</font>";
					} else {
						tips = "已发送给["
								+ App.getInstance().onlineDriverCount
								+ "]位 货车主";
					}
					txtPastTime.setText(Html.fromHtml(tips));
				}

				if (txtPastTimeRight != null) {
					// The label is built from zero-padded minutes, then a zero-padded second. For
					// example, 75 s shows 01:15 and 5 s shows 00:05.
					if (second >= 10) {
						txtPastTimeRight.setText((minute < 10 ? "0" : "") + minute + ":" + second);
					} else {
						txtPastTimeRight.setText((minute < 10 ? "0" : "") + minute + ":0" + second);
					}
				}
			}

			@Override
			public void onFinish() {
				DialogUtil.cansleDialog();
				receiveTimeoutDialog();
			}
		};
	}

	/**
	 * Returns true when an account is bound. Otherwise it opens the registration screen as a side
	 * effect and returns false, and the caller adds its own toast.
	 */
	private boolean checkHasBingAcc() {
		boolean result = true;
		if (!UserManager.isHasBingAcc()) {
			Intent intent = new Intent();
			intent.setClass(TchyMainActivity.this, RegisterMemberActivity.class);
			startActivityForResult(intent, REQUEST_CODE_BIND);
			AnimUtils.zoom_inAndOut(TchyMainActivity.this);
			result = false;
		}
		return result;
	}

	/**
	 * On first use, chains three overlays on the root layout; each tap removes one and adds the
	 * next. The first-use flag is cleared as soon as the first overlay is shown, so the guide
	 * appears once even if it is never finished.
	 */
	public void initTeach() {
		boolean first = UserManager.getFirstUse();
		if (first) {
			teachOne = Utility.inflaterView(this, R.layout.fragment_teach_one);
			teachOne.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rootView.removeView(teachOne);
					rootView.addView(teachTwo);
				}
			});
			teachTwo = Utility.inflaterView(this, R.layout.fragment_teach_two);
			teachTwo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rootView.removeView(teachTwo);
					rootView.addView(teachThree);
				}
			});
			teachThree = Utility.inflaterView(this,
					R.layout.fragment_teach_three);
			teachThree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rootView.removeView(teachThree);
				}
			});
			rootView.addView(teachOne);
			UserManager.setFirstUse(false);
		}
	}

	/******************************************************
	 * 百度地图 ****************************************
	 ******************************************************/
	private BaiduMap.OnMarkerClickListener mapMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// The marker title is the driver's index in driverBeans, written by addBaiduMarkers,
			// so the tapped marker maps back to its bean.
			int index = Integer.parseInt(marker.getTitle());
			DriverBean bean = driverBeans.get(index);

			// The info view is inflated once and reused for every marker. A tap on it hides the
			// window.
			if (infoView == null) {
				infoView = Utility.inflaterView(TchyMainActivity.this,
						R.layout.custom_info_contents);
				infoView.setClickable(true);
				infoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						baiduMapView.getMap().hideInfoWindow();
					}
				});
			}
			setInfoViewValue(bean);
			LatLng ll = new LatLng(Double.valueOf(bean.getLatitude()),
					Double.valueOf(bean.getLongitude()));
			mInfoWindow = new InfoWindow(infoView, ll, -47);
			baiduMapView.getMap().showInfoWindow(mInfoWindow);
			return true;
		}

		// Rebinds the shared info view to bean. The star row is emptied first, otherwise stars
		// from the previously shown driver would stay next to the new ones.
		private void setInfoViewValue(final DriverBean bean) {
			if (infoView != null) {
				TextView carName = (TextView) infoView
						.findViewById(R.id.car_name);
				TextView carType = (TextView) infoView
						.findViewById(R.id.car_type);
				TextView carLocalNumber = (TextView) infoView
						.findViewById(R.id.car_number);
				ImageView btnTakePhone = (ImageView) infoView
						.findViewById(R.id.car_take_phone);
				LinearLayout llayout = (LinearLayout) infoView
						.findViewById(R.id.car_start_l);

				carName.setText(bean.getUserName());
				carType.setText(CarTypeEnum.get(bean.getCarType()).getCarName());
				carLocalNumber.setText(bean.getCarNumber());
				btnTakePhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PhoneDialogUtil.showTakePhoneView(TchyMainActivity.this, bean.getMobileNumber(), "司机电话");
					}
				});
				llayout.removeAllViews();
				Tools.setStar(TchyMainActivity.this, llayout, bean.getGrade(),
						5);
			}
		}
	};
	InfoWindow mInfoWindow;
	private LocationClient mLocationClient;
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// The in-flight flag is cleared first, so any result, even a failed one, lets the user
			// ask again.
			loactionIng = false;
			if (bdLocation == null) {
				makeToast("您的位置定位失败,点击 [我的位置] 将重新定位");
				TextView cityTv = (TextView) findViewById(R.id.local_city);
				cityTv.setText("定位失败");
			} else {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(0)
						.direction(bdLocation.getDirection())
						.latitude(bdLocation.getLatitude())
						.longitude(bdLocation.getLongitude()).build();
				baiduMapView.getMap().setMyLocationData(locData);

				com.baidu.mapapi.model.LatLng cenpt = new com.baidu.mapapi.model.LatLng(
						bdLocation.getLatitude(), bdLocation.getLongitude());
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newLatLng(cenpt);
				baiduMapView.getMap().animateMapStatus(mapStatusUpdate);

				String city = bdLocation.getCity();
				String province = bdLocation.getProvince();
				String district = bdLocation.getDistrict();
				String address = bdLocation.getAddrStr();

				city = nullToEmpty(city);
				province = nullToEmpty(province);
				district = nullToEmpty(district);
				address = nullToEmpty(address);
				if (TextUtils.isEmpty(address)) {
					makeToast("未能获取到当前地址,请移动位置重新获取");
				} else {
					double mCurrentLatitude = bdLocation.getLatitude();
					double mCurrentLongitude = bdLocation.getLongitude();

					localUeAddressData.setCity(city);
					localUeAddressData.setDirect(district);
					localUeAddressData.setLat(mCurrentLatitude);
					localUeAddressData.setLng(mCurrentLongitude);
					localUeAddressData.setProvice(province);
					// Removing the province, city and district from the full address leaves the
					// street part. For example, 广东省广州市天河区X路1号 becomes X路1号, and the button then
					// shows 天河区X路1号 above the send prompt.
					String ad = address.replace(province, "")
							.replace(city, "").replace(district, "");
					localUeAddressData.setAddress(ad);

					mSerachBtn.setText(Html.fromHtml(district + ad
							+ "<br /> 点击从此处发货"));

					TextView cityTv = (TextView) findViewById(R.id.local_city);
					cityTv.setText(city);

					// The fix is saved through UserManager twice: as latitude, longitude and city,
					// and as the separate location-city, address, district, province and
					// coordinate values.
					UserManager.setLatitude(bdLocation.getLatitude() + "");
					UserManager.setLongitude(bdLocation.getLongitude() + "");
					UserManager.setCity(bdLocation.getCity());

					UserManager.setLocationCity(city);
					UserManager.setLocationAddress(ad);
					UserManager.setLocationDistrict(district);
					UserManager.setLocationProvince(province);
					UserManager.setLocationLat(mCurrentLatitude + "");
					UserManager.setLocationLng(mCurrentLongitude + "");
					makeToast("定位成功,当前城市  [" + city + "]");
				}
			}
		}
	};

	/**
	 * Starts a location request unless one is already running; otherwise the tap is ignored
	 * without a toast.
	 */
	private void locationMap() {
		if (!loactionIng) {
			makeToast("定位中，请稍后...");
			loactionIng = true;
			baiduMapManager.getCurrentLocation(locationListener);
		}
	}

	/**
	 * Recentres the map on the current city by geocoding its name as both city and address. It
	 * does nothing while a geocode is pending or when no city has been resolved.
	 * onGetGeoCodeResult clears the pending flag.
	 */
	public void localCityBtn(View view) {
		if (loacalCityIng) {
			return;
		}
		String cityName = "广州";
		if (localUeAddressData != null) {
			cityName = localUeAddressData.getCity();
		}
		if (localUeAddressData != null) {
			if (cityName != null && !"".equals(cityName)) {
				loacalCityIng = true;
				mGeoSearch.geocode(new GeoCodeOption().city(cityName).address(
						cityName));
			}
		}
	}

	private BaiduMap.OnMapStatusChangeListener mOnMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChange(MapStatus status) {
			// The city label is shown only while the map is not rotated.
			findViewById(R.id.local_city).setVisibility(
					(status.rotate == 0) ? View.VISIBLE : View.GONE);
		}

		// When a pan or zoom ends, the new centre is reverse-geocoded. The button shows a loading
		// text until onGetReverseGeoCodeResult rewrites it.
		public void onMapStatusChangeFinish(MapStatus status) {
			mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(status.target));
		}

		public void onMapStatusChangeStart(MapStatus status) {
			mSerachBtn.setText("地址读取中...");
		}
	};

	private OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
		// A failed or incomplete reverse geocode returns early, leaving localUeAddressData at its
		// earlier value. On success the data is replaced with the same province, city and district
		// stripping as the location callback.
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
					|| result.getLocation() == null
					|| result.getAddressDetail() == null) {
				return;
			}

			localUeAddressData.setCity(result.getAddressDetail().city);
			localUeAddressData.setProvice(result.getAddressDetail().province);
			localUeAddressData.setDirect(result.getAddressDetail().district);
			localUeAddressData.setLat(result.getLocation().latitude);
			localUeAddressData.setLng(result.getLocation().longitude);

			String ad = result.getAddress()
					.replace(result.getAddressDetail().province, "")
					.replace(result.getAddressDetail().city, "")
					.replace(result.getAddressDetail().district, "");
			localUeAddressData.setAddress(ad);

			mSerachBtn.setText(Html.fromHtml(result.getAddressDetail().district
					+ ad + "<br /> 点击从此处发货"));
		}

		public void onGetGeoCodeResult(GeoCodeResult result) {
			loacalCityIng = false;
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR
					|| result.getLocation() == null
					|| baiduMapView.getMap() == null) {
				return;
			}
			baiduMapView.getMap().animateMapStatus(
					MapStatusUpdateFactory.newLatLng(result.getLocation()));
		}
	};

	/**
	 * Reverse-geocodes the current map centre, shows the centre progress bar and hides the pin
	 * label. The result arrives through geoListener.
	 */
	public void clickToGetAddress() {
		mCenterClickedLatLng = new LatLng(baiduMapView.getMap()
				.getMapStatus().target.latitude, baiduMapView.getMap()
				.getMapStatus().target.longitude);
		mGeoSearch
				.reverseGeoCode(new ReverseGeoCodeOption()
						.location(mCenterClickedLatLng));
		((ProgressBar) findViewById(R.id.center_pin_top_progressbar))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.center_pin_top_view))
				.setVisibility(View.GONE);
	}

	/**
	 * Draws the view into an ARGB bitmap of its current size. The view must already be laid out,
	 * because Bitmap.createBitmap rejects a zero width or height.
	 */
	public Bitmap createViewBitmap(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	/**
	 * Clears every overlay and redraws one car marker per driver whose online flag is 0, titled
	 * with the list index. With beans 0, 1 and 2 where only bean 1 has a non-zero flag, markers
	 * "0" and "2" are added.
	 */
	public void addBaiduMarkers() {
		baiduMapView.getMap().clear();

		for (int i = 0; i < driverBeans.size(); i++) {
			if (driverBeans.get(i).getIsOnline() == 0) {
				LatLng point = new LatLng(Double.parseDouble(driverBeans.get(i)
						.getLatitude()), Double.parseDouble(driverBeans.get(i)
						.getLongitude()));

				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.car_icon);
				MarkerOptions mMarkerA = new MarkerOptions().position(point).icon(bitmap)
						.title(i + "");

				baiduMapView.getMap().addOverlay(mMarkerA);
			}
		}
	}

	/*****************
	 * baidu end.
	 ****************/

	@Override
	public void initView() {
		rootView = (RelativeLayout) findViewById(R.id.relativelayout_root);
		mTchyPopupMenu = new TchyPopupMenu(this, null, this);

		Utility.initialize(this);

		Display display = getWindowManager().getDefaultDisplay();
		// The display width minus 10 pixels is stored globally for other screens.
		GlobleDataMananger.instance().mDisplayWidth = display.getWidth() - 10;

		baiduMapView = (MapView) findViewById(R.id.baiduMapView);
		baiduMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置地图为普通样式
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
		baiduMapView.getMap().animateMapStatus(msu);

		App.network_l = (RelativeLayout) findViewById(R.id.network_l);
		App.network_title = (TextView) findViewById(R.id.network_title);
		App.network_l.setOnClickListener(this);

		View viewPop = LayoutInflater.from(this).inflate(
				R.layout.popup_register_member, null);
		Button registerBtn = (Button) viewPop.findViewById(R.id.pop_btn_register);
		Button ignoreBtn = (Button) viewPop.findViewById(R.id.pop_btn_ignore);
		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(TchyMainActivity.this,
						RegisterMemberActivity.class);
				startActivity(i);
			}
		});
		ignoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// The registration prompt popup is focusable and closes on an outside touch. Its ignore
		// button dismisses it and its register button opens RegisterMemberActivity.
		pop = new PopupWindow(viewPop,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.AnimBottom);

		mSerachBtn = (Button) findViewById(R.id.map_center_point_tx);

	}

	PopupWindow pop;

	/**
	 * Loads the avatar only for a bound account, keyed by user id and head-image version. The
	 * upload reply bumps the version so a fresh image is fetched.
	 */
	public void setHeadImage() {
		if (UserManager.isHasBingAcc()) {
			long userId = UserManager.getUserID(-1L);
			int version = UserManager.getHeadImageVersion(0);
			MedouImagerLoader.getInstance().displayUserImage(this, baseHandler,
					head_img, userId, version, headbmp);
		}
	}

	@Override
	public void menuItemCallBack(TchyPopupMenu.TchyPopupMenuItem item) {
		// The drop-down is closed before acting. Items 1 to 3 need a bound account, and the
		// order-list and address screens return through REUSLT_SEND_ORDER.
		if (mTchyPopupMenu != null && mTchyPopupMenu.isShowing())
			mTchyPopupMenu.dismiss();
		switch (item.getItemId()) {
		case 1:// 订单列表
			if (!checkHasBingAcc()) {

				makeToast("对不起您还未绑定手机号,请先从设置里面绑定手机号");
			} else {
				Intent intent = new Intent(this, OrderListActivity.class);
				startActivityForResult(intent, REUSLT_SEND_ORDER);
			}
			break;
		case 2:// 常用地址
			if (!checkHasBingAcc()) {
				makeToast("对不起您还未绑定手机号,请先从设置里面绑定手机号");
			} else {
				Intent intent = new Intent(this, OftenAddressListActivity.class);
				startActivityForResult(intent, REUSLT_SEND_ORDER);
			}
			break;
		case 3:// 常用司机
			if (!checkHasBingAcc()) {
				makeToast("对不起您还未绑定手机号,请先从设置里面绑定手机号");
			} else {
				showActivity(this, OftenDriverActivity.class);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * On confirm, auto-login is turned off, the user data is cleared, the menu switches to its
	 * unbound layout, and the driver list and map markers are emptied. Two seconds later, message
	 * 99 makes the socket service keep the connection alive.
	 */
	private void exit() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setTitle("解除绑定")
				.setMessage("是否解除绑定？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								PreferencesUtil.getInstance()
										.setBooleanValueAndCommit(
												"auto_login", false);
								UserManager.clearnUserData();
								reSetMenuStatus();
								driverBeans.clear();
								addBaiduMarkers();

								baseHandler.sendEmptyMessageDelayed(
										99, 2 * 1000);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		customBuilder.create().show();
	}

	/**
	 * Cancels backOrder as the first step of a retry. Its reply comes back as message 2 rather
	 * than 3009, which is what makes the handler resend instead of opening the order list.
	 */
	private void cancelOrder() {
		socketSendMessage(LogicSocketRequest.orderRefreshState(
				backOrder.getOrderId(), (byte) 2),
				new CallBackMsg() {

					@Override
					public void excuteHandlerMsg(MessageInputStream mis) {
						baseHandler.sendWhatAndObj(2,
								mis);
					}

					@Override
					public void excuteHandlerTimeOut() {
						closeLoading();
					}
				}, true, "正在取消当前订单...", true);

	}

	/**
	 * Cancels the given order for good; the reply arrives as message 3009. On timeout only the
	 * loading indicator is closed.
	 */
	final void canlseOrder(final Order order) {
		socketSendMessage(LogicSocketRequest.orderRefreshState(
				order.getOrderId(), (byte) 2),
				new CallBackMsg() {

					@Override
					public void excuteHandlerMsg(MessageInputStream mis) {
						baseHandler.sendWhatAndObj(
								3009, mis);
					}

					@Override
					public void excuteHandlerTimeOut() {
						closeLoading();
					}
				}, true, "正在取消订单请求...", true);
	}

	/**
	 * Rebuilds a send-order request from every stored field of order, with the way-point count
	 * taken from its route list (0 when absent). The city id is read from
	 * SendCargoActivity.mCurCity. The reply arrives as message 3000.
	 */
	final void againSendOrder(Order order) {
		waySize = order.getOrderRouteWays() == null ? 0 : order.getOrderRouteWays().size();

		socketSendMessage(
				LogicSocketRequest.sendOrder(nullToEmpty(order.getContactName()),
						nullToEmpty(order.getContactNumber()),
						nullToEmpty(order.getReceiveContactName()),
						nullToEmpty(order.getReceiveContactNumber()),
						order.getPushType(), order.getAppointmentTime(),
						order.getAppointmentTruckType(), 0,
						Integer.valueOf(SendCargoActivity.mCurCity.getId()),

						nullToEmpty(order.getStartProvince()),
						nullToEmpty(order.getStartCity()),
						nullToEmpty(order.getStartDistrict()),
						order.getStartDetailAddress(),
						order.getStartLatitude(),
						order.getStartLongitude(),

						order.getTargetProvince(),
						nullToEmpty(order.getTargetCity()),
						nullToEmpty(order.getTargetDistrict()),
						order.getTargetDetailAddress(),
						order.getTargetLatitude(),
						order.getTargetLongitude(),
						waySize, order.getOrderRouteWays(),
						order.getAppointmentTruckType(),
						order.getOrderServices(), nullToEmpty(order.getRemark())),
				new CallBackMsg() {

					@Override
					public void excuteHandlerMsg(MessageInputStream mis) {
						baseHandler.sendWhatAndObj(
								3000, mis);
					}

					@Override
					public void excuteHandlerTimeOut() {
						closeLoading();
					}
				}, true, "正在重新发送当前订单请求...", true);
	}

	public void initHandler() {
		this.setHandlerProcess(new HandlerProcess() {

			@Override
			public void excuteHandler(Message msg) {
				// Every case that reads from mis is a socket reply. Message 99 is posted with no
				// object and never reads the stream. Each case reads the fields in the order the
				// reply carries them, so reads must not be added, dropped or reordered.
				MessageInputStream mis = (MessageInputStream) msg.obj;
				byte loginState;
				switch (msg.what) {

				case 2:// 取消当前订单后重新发送
					loginState = mis.readByte();
					if (loginState == 0) {
						againSendOrder(backOrder);
					} else {
						ToastUtil.showMessage(App.mApp, mis.readUTF());
					}
					break;

				case 99:
					SocketManageService.getInstance().keepAlive();
					break;

				case 3000:// 重新发送订单的结果
					int loins = mis.readByte();
					// On success the new server order id replaces backOrder's id and the wait
					// starts over at 0 with the retry count reset. Any other status shows the
					// server's text.
					if (loins == 0) {
						long orderId = mis.readLong();
						backOrder.setOrderId(orderId);
						DialogUtil.cansleDialog();
						TOTAL_TIMES = 0;
						toWaitAcceptorView(backOrder, 0);
					} else if (loins == 1) {
						ToastUtil.showMessage(App.mApp, mis.readUTF());
					} else {
						ToastUtil.showMessage(App.mApp, mis.readUTF());
					}
					break;
				case 2002:// 上传头像的结果
					int loin = mis.readByte();
					if (loin == 0) {
						ToastUtil.showMessage(App.mApp, "头像上传成功");
						// A successful upload bumps the stored head-image version, shows the local
						// bitmap at once and calls setHeadImage to reload under the new version.
						UserManager.setHeadImageVersion(UserManager.getHeadImageVersion(0) + 1);
						head_img.setImageBitmap(headbmp);
						setHeadImage();
					} else {
						ToastUtil.showMessage(App.mApp, mis.readUTF());
					}
					break;
				case 3009:// 取消订单的结果
					loginState = mis.readByte();
					if (loginState == 0) {
						// The order id and the status byte that follow a successful cancel are
						// read and discarded. A notification and the order list follow.
						mis.readLong();
						mis.readByte();
						ToastUtil.showMessage(App.mApp, "取消订单成功");
						Intent notifyIntent = new Intent();
						notifyIntent.putExtra("notify_msg_type", (short) 13);
						Utility.showNotify(R.drawable.ic_launcher, "订单已取消",
								"订单已取消", "", notifyIntent);
						Intent listIntent = new Intent(TchyMainActivity.this,
								OrderListActivity.class);
						startActivityForResult(listIntent, REUSLT_SEND_ORDER);
					} else {
						ToastUtil.showMessage(App.mApp, mis.readUTF());
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Opens the cargo form, prefilled with uePlaceInfo when given; the centre button passes the
	 * current place and the send button passes null. An order it returns starts the wait in
	 * onActivityResult.
	 */
	private void sendCargo(PlaceInfo uePlaceInfo) {
		Intent intent = new Intent(this, SendCargoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("main_ueaddressdata", uePlaceInfo);
		intent.putExtras(bundle);
		startActivityForResult(intent, REUSLT_SEND_ORDER);
	}

	private void setTestTip() {
		String url = "http://name.app.example/server-center/domainNameDynamicServlet";
		if (!url.contains("name.app.example")) {
			TextView txtTitle = (TextView) findViewById(R.id.txt_title);
			txtTitle.setText(getString(R.string.app_name) + ".测试");
		}
	}

	/**
	 * 在新任务中启动 Intent，无法启动时给出提示
	 */
	private void startActivitySafely(Intent intent) {
		// Starts intent in a new task and shows a short toast instead of crashing when no activity
		// matches or the launch is refused.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The home activity is resolved on every key press. Back launches it instead of finishing,
		// so this screen stays alive behind the launcher; every other key goes to the superclass.
		boolean result = true;
		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		PackageManager pm = getPackageManager();
		ResolveInfo info = pm.resolveActivity(selector, 0);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ActivityInfo activityInfo = info.activityInfo;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(activityInfo.packageName,
					activityInfo.name));
			startActivitySafely(intent);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handled inside one catch, so a missing extra or a null data intent with
		// RESULT_OK is only logged.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case REUSLT_SEND_ORDER:
					Bundle bundle = data.getExtras();
					backOrder = (Order) bundle.getSerializable("serial_order_info");
					// A returned order starts a fresh wait: the retry count is reset and the
					// elapsed time starts from 0.
					onlineCount = bundle.getInt("onlineCount");
					TOTAL_TIMES = 0;
					toWaitAcceptorView(backOrder, 0);
					break;
				case REUSLT_VIEW_BARGAIN_LIST:
					// 议价成交, 订单已有司机, 不再等待
					countDownTimer.cancel();
					if (dlgWaitingAcceptor != null) {
						dlgWaitingAcceptor.dismiss();
					}
					break;
				case 100:
					// Handles the picture chosen through menuAccImgViewBtn. It is cropped into
					// headbmp and uploaded only when the encoding produced bytes.
					headbmp = ImageUtils.getCatBitmap(this, data, 30);
					if (headbmp != null) {
						headBytes = Tools.Bitmap2Bytes(headbmp);
						if (headBytes.length > 0) {
							uploadImage(0, headBytes);
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the network first and returns with a toast when it is down. The reply arrives as
	 * message 2002.
	 */
	public void uploadImage(int second, byte[] bytes) {
		if (!NetUtil.checkNetWorkState(this)) {
			makeToast("网络环境不好，请检查网络或者稍候再试");
			return;
		}
		socketSendMessage(
				LogicSocketRequest.uploadImg(second, bytes.length, bytes),
				new CallBackMsg() {
					@Override
					public void excuteHandlerMsg(MessageInputStream mis) {
						baseHandler.sendWhatAndObj(
								2002, mis);
					}

					@Override
					public void excuteHandlerTimeOut() {
						closeLoading();
					}
				}, true, "正在上传您的头像...", true);
	}

}
