/*
 * Shows the drivers who have signed up for an order and lets the user pick one while a timer
 * counts the seconds waited. Server replies arrive in notifyResponse and go to a handler chosen by
 * action code. A driver-list reply is split into groups of three in driverGroups, and one group at
 * a time is copied into drivers, which backs the list adapter. An empty reply can start a
 * three-second polling timer. Order, grab, timeout and cancel replies end in dialogs or in moving
 * to OrderDetailActivity or the main activity. resetState zeroes the counters and cancels both
 * timers, and it runs on grab, timeout, order cancel and destroy.
 */
package com.meltelix.tchy.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.net.protocol.packet.ProtocolResponse;
import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixAlertDialog;
import com.meltelix.tchy.assembly.AlertDialogBuilder;
import com.meltelix.tchy.assembly.SelectDriverDialog;
import com.meltelix.tchy.assembly.WaitingDialog;
import com.meltelix.tchy.assembly.WaitingDialogBuilder;
import com.meltelix.tchy.util.DistanceFormatter;
import com.meltelix.tchy.request.DriverRequests;
import com.meltelix.tchy.module.Driver;
import com.meltelix.tchy.module.Order;

import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 待司机抢单
 */
@SuppressLint("SimpleDateFormat")
public class WaitingDriverActivity extends BaseActivity  {

	private ListView listView;// 司机列表
	private DriverListAdapter adapter;

	Handler handler;
	Button timerButton;// 计时按钮

	/**
	 * The adapter holds this same list object, so it is changed in place with clear and addAll and
	 * never reassigned.
	 */
	private LinkedList<Driver> drivers;// 当前选中的司机列表
	/**
	 * Groups are only ever appended, so later list replies extend the pages rather than replacing
	 * them; getDriverGroup reads it with 1-based indices.
	 */
	LinkedList<LinkedList<Driver>> driverGroups;// 所有的司机分组

	private final int PAGE_SIZE = 20;
	private final int GROUP_SIZE = 3;// 每组三个

	Order order;
	/**
	 * nextPageClick allows paging when this is nonzero, even before 20 seconds have passed.
	 */
	int waitSeconds = 0;// 等待时间
	/**
	 * Incremented once per refresh tick; paging unlocks when it reaches 20.
	 */
	int elapsedSeconds = 0;// 已经过去的计数器
	private Timer refreshTimer;// 刷新等待时间的计时器
	private Timer pollTimer;

	int retryCount = 0;
	/**
	 * Counts chooseDriver calls since the last reset; at 2 the choice is sent without a confirm
	 * dialog.
	 */
	private int dialogStep = 0;// 提示的弹框步骤
	/**
	 * When true, an empty driver list restarts polling; a non-empty list sets it back to false.
	 */
	boolean polling = false;// 是否在轮询状态

	/**
	 * 1-based number of the group on screen; 0 until the first group is shown.
	 */
	private int currentPage = 0;// 当前页面
	TextView timerText;// 显示计时中
	long orderId;// 订单的ID

	private WaitingDialog waitingDialog;

	@Override
	public void notifyResponse(int action, Object result) {
		super.notifyResponse(action, result);
		if (result instanceof ProtocolResponse) {
			ProtocolResponse protocolResponse = (ProtocolResponse) result;
			switch (action) {

			// 司机报名列表
			case 3018:
				handleDriverList(protocolResponse);
				break;

			// 下单结果
			case 3017:
				handleOrderResult(protocolResponse);
				break;

			// 广播抢单 - 某个用户抢单后通知
			case 3003:
				showOrderGrabbed(protocolResponse);
				break;

			// 广播超时提醒
			case 3026:
				handleTimeout(protocolResponse);
				break;

			case 3019:
				// Reads and discards a leading byte, then shows the following string as a toast.
				protocolResponse.readByte();
				showToast(protocolResponse.readString());
				break;

			// 取消订单后的返回值
			case 3009:
				handleCancelResult(protocolResponse);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 得到指定分组对象
	 * 
	 * @param groupIndex 从1开始的分组序号
	 * @return 分组,不存在时为null
	 */
	private LinkedList<Driver> getDriverGroup(int groupIndex) {

		LinkedList<Driver> group = null;
		if (driverGroups.size() > 0) {
			if (groupIndex > 0 && groupIndex - 1 < driverGroups.size()) {
				group = driverGroups.get(groupIndex - 1);
			}
		}
		return group;
	}

	/** 处理超时信息 */
	private void handleTimeout(ProtocolResponse response) {

		resetState();
		// 跳过未使用的字段
		response.readLong();
		response.readString();
		final MeltelixAlertDialog timeoutDialog = new AlertDialogBuilder(this).setMessage("选择司机超时,是否请重新下单?").setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				App.getInstance().startMainActivity();
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		timeoutDialog.setCanceledOnTouchOutside(false);
		timeoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handler = null;
				if (timeoutDialog != null) {
					timeoutDialog.cancel();
					timeoutDialog.dismiss();
				}
				App.getInstance().startMainActivity();// 对话框消失后执行
			}
		});
		timeoutDialog.show();
	}

	/**
	 * 选中司机
	 * 
	 * @param driver
	 */
	void chooseDriver(final Driver driver) {

		if (driver == null) {
			return;
		}
		if (dialogStep == 2) {
			// 选择司机 - 抢单
			sendRequest(DriverRequests.createChooseDriverRequest(driver.getUserId(), orderId));
			dialogStep++;
		} else {
			// 选择司机对话框
			new SelectDriverDialog(this).setDriver(driver).setCancelListener(createSelectDriverListener()).setConfirmListener(createDriverClickListener(driver)).create().show();
			dialogStep++;
		}
	}

	/**
	 * Sends the choose request for this driver against the activity's orderId.
	 */
	private DialogInterface.OnClickListener createDriverClickListener(final Driver driver) {

		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendRequest(DriverRequests.createChooseDriverRequest(driver.getUserId(), orderId));
			}
		};
	}

	/**
	 * 显示抢单结果情况
	 */
	private void showOrderGrabbed(ProtocolResponse response) {

		resetState();
		// 跳过未使用的字段
		response.readLong();
		response.readLong();
		String driverName = response.readString();// 司机的名字
		final String phone = response.readString(); // 电话呼叫
		String carLicense = response.readString(); // 车辆牌照
		String score = response.readString(); // 好评率
		// HTML markup, so MeltelixAlertDialog is expected to render the message as HTML.
		String message = "订单被抢单成功!<br />" + "司机名:" + driverName + "(<font color='red'>" + phone + "</font>)<br />车牌号:" + carLicense + "<br />好评率:" + score;

		MeltelixAlertDialog takenDialog = new AlertDialogBuilder(this).setMessage(message).setPositiveButton("确定订单", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				App.getInstance().startMainActivity();
			}
		}).setNegativeButton("拨打电话", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (!TextUtils.isEmpty(phone)) {
					startCallCustomService(phone);
				} else {
					showToast("对不起！当前获取不到司机的电话！");
				}
			}
		}).create();
		takenDialog.setCancelable(false);
		takenDialog.setCanceledOnTouchOutside(false);
		takenDialog.show();
	}

	/**
	 * 执行下单后的处理
	 */
	private void handleOrderResult(ProtocolResponse response) {

		byte state = response.readByte();
		if (state != 0) {
			String message = response.readString();
			if (state == -1) {
				showCancelDialog(message);
			} else {
				showToast(message);
				finish();
			}
		} else {
			response.readLong();
			showToast("订单操作成功 ,请静候司机佳音！");
			// 跳转到订单详情页面
			order.setOrderState(1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			startActivityWithBundle(OrderDetailActivity.class, bundle);
			finish();
		}
	}

	/** 处理司机报名列表 */
	private void handleDriverList(ProtocolResponse response) {
		final Integer driverCount = response.readInt();
		if (driverCount == 0) {
			// 无车辆响应,轮询状态下继续轮询
			if (polling) {
				startPolling();
			}
			// With no drivers the empty layout stays visible, and so does the loading indicator.
			getMeltelixActionBar().setLoadingVisible(true);
			return;
		} else {
			// 隐藏空状态
			findViewById(R.id.waitingLayout).setVisibility(View.GONE);
		}

		// 如果等待对话框已经打开,则关闭
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		LinkedList<Driver> currentGroup = null;// 当前组
		// The loop runs count+1 times so the last pass can flush a partial group. For count 7,
		// indexes 0-2 fill a group that is copied out at index 3 and indexes 3-5 one copied at 6.
		// Index 6 lands in a new group that index 7 adds, giving sizes 3, 3 and 1. For count 6,
		// index 6 opens an empty group, which is skipped.
		for (int index = 0; index < driverCount + 1; index++) {

			// 每满一组则添加到分组中去
			if (index % GROUP_SIZE == 0) {
				if (currentGroup != null) {
					LinkedList<Driver> tmpList = new LinkedList<Driver>();
					tmpList.addAll(currentGroup);
					driverGroups.add(tmpList);
				}
				currentGroup = new LinkedList<Driver>();
			}

			// 最后一个执行循环
			if (index == driverCount) {
				// 如果当前组为空,则直接跳过
				if (currentGroup != null && !currentGroup.isEmpty()) {
					driverGroups.add(currentGroup);
				}
				break;
			}

			//司机User_id
			long userId = response.readLong();
			String name = response.readString();// 司机的姓名
			byte type = response.readByte(); // 类型
			float score = response.readFloat();// 司机的工作分数
			response.readString(); // 车辆型号
			String carLicense = response.readString(); // 车辆牌照
			int driverOrderCount = response.readInt();// 司机订单数量
			float driverDistance = response.readFloat();// 司机距离客户距离
			Driver driver = new Driver(userId, name, "", carLicense, "", type, score, 0, driverDistance, driverOrderCount);
			// 当前组未满时添加
			if (currentGroup != null) {
				if (currentGroup.size() < GROUP_SIZE) {
					currentGroup.add(driver);
				}
			}
		}
		// Moves one group forward. It is still subject to the 20-second gate, so early replies
		// only show the toast.
		nextPageClick(null);// 默认选择第一页
		Log.d("WaitingDriverActivity.TAG", "获取司机报名列表信息 =" + currentGroup.toString());

		// Once drivers arrive polling stops. pollTimer is nulled so startPolling can create a
		// fresh timer later.
		polling = false;
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		getMeltelixActionBar().setLoadingVisible(false);
	}

	/**
	 * Used when the order result state is -1; the "返回主页" button returns to the main activity.
	 */
	private void showCancelDialog(String message) {
		new AlertDialogBuilder(this).setMessage(message).setPositiveButton("取消订单", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setNegativeButton("返回主页", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				App.getInstance().startMainActivity();
			}
		}).create().show();
	}

	/**
	 * 将订单取消的状态处理
	 * 
	 * @param response
	 */
	private void handleCancelResult(ProtocolResponse response) {

		if (response.readByte() != 0) {
			showToast(response.readString());
		} else {

			long orderId = response.readLong();
			byte orderState = response.readByte();
			String timePoint = response.readString();

			if (orderState == 0) {
				order.setOrderWaitTimePoint(timePoint);
			}
			if (orderState == 1) {
				order.setOrderAcceptTimePoint(timePoint);
			}
			if (orderState == 2) {
				order.setOrderCancelTimePoint(timePoint);
			}
			if (orderState == 3) {
				order.setOrderSendTimePoint(timePoint);
			}
			if (orderState == 4) {
				order.setOrderJuniorTimePoint(timePoint);
			}
			if (orderState == 5) {
				order.setOrderArriverTimePoint(timePoint);
			}
			if (orderState == 6) {
				order.setOrderFinishTimePoint(timePoint);
			}

			if (orderId == order.getOrderId()) {
				order.setOrderState(orderState);
			}
			showToast("取消订单成功!");
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			startActivityWithBundle(OrderDetailActivity.class, bundle);
			finish();
		}
	}

	/** 轮询检测 */
	private void startPolling() {

		if (pollTimer == null) {
			pollTimer = new Timer();
			pollTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					sendRequest(DriverRequests.createDriverListRequest(orderId));// 获取报名车辆列表数据
				}
			}, new Date(), 3000L);
			Log.d("WaitingDriverActivity.TAG", "无司机报名,进入轮询机制");
		}
	}

	/**
	 * The home ("取 消") button closes the screen, and finish publishes the order to App.
	 */
	protected ActionBarCallback createActionBarCallback() {
		return new ActionBarCallback() {

			@Override
			public void onHomeClick(View view) {
				finish();
			}
		};
	}

	/** 重置状态 */
	private void resetState() {

		waitSeconds = 0;
		elapsedSeconds = 0;
		retryCount = 0;
		dialogStep = 0;

		if (refreshTimer != null) {
			refreshTimer.cancel();
		}

		if (pollTimer != null) {
			pollTimer.cancel();
		}
	}

	/**
	 * 启动刷新时间,主要是为了动态显示等待时间
	 */
	private void startRefreshTimer() {

		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				handler.post(new Runnable() {

					@Override
					public void run() {
						timerText.setText("计时中 " + "(" + elapsedSeconds++ + "秒 ) ");
					}
				});
			}
		}, new Date(), 1000);
	}

	@Override
	protected int getActionBarId() {
		return R.id.meltelixActionBar;
	}

	/** 继续等待 */
	private DialogInterface.OnClickListener createContinueListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				waitSeconds = 0;
				if (waitingDialog != null) {
					waitingDialog.dismiss();
					waitingDialog.cancel();
					waitingDialog = null;
				}
			}
		};
	}

	/** 取消订单 */
	private DialogInterface.OnClickListener createCancelOrderListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetState();
			}
		};
	}

	/** 呼叫客服 */
	private DialogInterface.OnClickListener createCallServiceListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startCallCustomService();
			}
		};
	}

	/**
	 * Cancel button of the driver dialog; resetting dialogStep makes the next chooseDriver open
	 * the dialog again.
	 */
	private DialogInterface.OnClickListener createSelectDriverListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (waitingDialog != null) {
					waitingDialog.dismiss();
				}
				retryCount = 0;
				waitSeconds = 0;
				dialogStep = 0;
			}
		};
	}

	/**
	 * Builds the dialog once and reuses it until the continue listener clears it, showing it only
	 * if it is not already on screen.
	 */
	final void showContinueDialog() {
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialogBuilder(this).setFirstButton("继续等待", createContinueListener()).setThirdButton("取消订单", createCancelOrderListener()).setSecondButton("呼叫客服", createCallServiceListener()).create();
		}
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiting_driver);

		timerButton = (Button) findViewById(R.id.waitingDriverTimer);
		listView = (ListView) findViewById(R.id.waitingDriverListView);

		getMeltelixActionBar().setSubmenuIcon(0);
		getMeltelixActionBar().setSubMenuVisibility(View.INVISIBLE);
		getMeltelixActionBar().setHomeIcon(0);
		getMeltelixActionBar().setHomeText("取 消");

		getMeltelixActionBar().setTitleText("报名司机列表");

		getMeltelixActionBar().setActionBarCallback(createActionBarCallback());

		handler = new Handler();

		// getExtras() must not be null; the intent is expected to carry "order" and "order_id".
		order = (Order) getIntent().getExtras().getSerializable("order");
		orderId = getIntent().getExtras().getLong("order_id");

		drivers = new LinkedList<Driver>();
		driverGroups = new LinkedList<LinkedList<Driver>>();
		adapter = new DriverListAdapter(this, drivers);

		listView.setAdapter(adapter);
		startRefreshTimer();
		DistanceFormatter.format(order);

		timerText = (TextView) findViewById(R.id.textView2);

		AnimationDrawable anim = (AnimationDrawable) ((ImageView) findViewById(R.id.imageView1)).getBackground();
		anim.start();

		// ShowDelayedRunnable runs 2000 ms after creation through the connection manager.
		getConnectionManager().postDelayed(new ShowDelayedRunnable(this), 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		resetState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed, so the screen is left only through the action bar or the
		// dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		com.b.b.b.b.a(this, 100l);
	}

	@Override
	public void finish() {
		// 将order传入到application中
		App.setCurrentOrder(order);
		super.finish();
	}

	/**
	 * 下一个页面
	 * 
	 * @param view
	 */
	public void nextPageClick(View view) {

		if (waitSeconds != 0 || elapsedSeconds >= 20) {
			currentPage++;
			LinkedList<Driver> group = getDriverGroup(currentPage);
			if (group != null && !group.isEmpty()) {
				drivers.clear();
				drivers.addAll(group);
				adapter.notifyDataSetChanged();
			} else {
				currentPage--;
				// 获取报名车辆列表数据
				sendRequest(DriverRequests.createDriverListRequest(orderId));
			}
			Log.d("WaitingDriverActivity.TAG", "当前页面 = " + currentPage);
		} else {
			showToast("请耐心等待司机报名(20秒)！");
		}
	}

	/**
	 * 上一个页面
	 * 
	 * @param view
	 */
	public void previousPageClick(View view) {
		if (currentPage > 1) {
			currentPage--;
			LinkedList<Driver> group = getDriverGroup(currentPage);
			if (group != null && !group.isEmpty()) {
				drivers.clear();
				drivers.addAll(group);
				adapter.notifyDataSetChanged();
			} else {
				Log.d("WaitingDriverActivity.TAG", "当前页面 = " + currentPage);
			}
		} else {
			showToast("已经是第一组");
		}
	}
}
