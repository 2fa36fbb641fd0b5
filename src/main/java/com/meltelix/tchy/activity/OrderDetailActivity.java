/*
 * Shows one delivery order's details and lets the user act on it according to its status. initData
 * shows the summary passed in the Intent and requests the full detail over the socket. Each
 * request's callback forwards the reply stream to baseHandler under a numeric code (3008, 3009,
 * 3014, 3016, 5001, 7000), and the HandlerProcess set in initHandler reads that stream field by
 * field in wire order. The detail reply fills the shared mOrder, which setData renders and
 * setStatus turns into progress buttons and the label of detail_status_option; onClick then
 * chooses cancel, delete, confirm receipt or evaluation from mOrder's status. The static instance
 * plus refreshOrder and updateOrder let pushed status changes reach an open screen.
 */
package com.meltelix.tchy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.CarTypeEnum;
import com.meltelix.tchy.OtherServicesEnum;
import com.meltelix.tchy.R;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.model.DriverBean;
import com.meltelix.tchy.model.OrderDetail;
import com.meltelix.tchy.model.OrderItem;
import com.meltelix.tchy.model.OrderWays;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.service.NotifyBroadcastReceiver;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.NoticeDialogUtil;
import com.meltelix.tchy.utils.PhoneDialogUtil;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.utils.log.LogUtil;
import com.meltelix.tchy.view.CustomDialog;
import com.meltelix.tchy.view.GeneralTopView;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity {
	/**
	 * Request code matched in onActivityResult: a RESULT_OK result under this code is passed on to
	 * this screen's caller and the screen finishes.
	 */
	public final int REUSLT_EXCUTE_ORDER = 1002;
	/**
	 * Evaluation grades stored in valueType by the evaluation dialog's radio group and sent with
	 * the orderValue request; they follow the 1/2/3 scale documented on valueType.
	 */
	private final int GOOD_VALUE = 1;
	private final int MIDDLE_VALUE = 2;
	private final int BAD_VALUE = 3;
	public static final String lbsType_reach = "SOURCE";
	public static final String lbsType_end = "DESTINATION";
	private TextView startPlace;
	private TextView endPlace;
	private TextView createdTime;
	private TextView orderId;
	private TextView distance;
	private TextView amount;
	private LinearLayout car_option_l;
	private LinearLayout driver_info_l;

	private RadioButton detail_waite;
	private RadioButton detail_receive;
	private RadioButton detail_send;
	private RadioButton detail_complete;
	private RadioButton detail_sure;
	private RadioButton detail_cancle;
	private TextView detail_status_option;
	private LinearLayout detail_pass_root;
	private GeneralTopView topView;

	private RelativeLayout btn_telephone;
	private TextView txt_amount_detail_left;
	/**
	 * Summary of the order as passed in the Intent; its order id drives the detail request and the
	 * bargain list, while the server's full detail lives in mOrder.
	 */
	private OrderItem oListBean;
	/**
	 * Both created once, on the first evaluationDialog() call, and reused afterwards.
	 */
	EditText contentValue;
	Dialog evaluationDialog;
	/**
	 * Wrap-content layout used by both the evaluation dialog and the phone dialog.
	 */
	private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Confirmation before adding this order's addresses to the frequent-shipping list; reached
	 * from the title bar's right button only when a user id is bound.
	 */
	final void addDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("加入常用发货")
				.setMessage("是否加入常用发货列表？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								addSendAddress();
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}

	/**
	 * Cancelling sends status 2 through freshOrder, the same value setStatus renders as a
	 * cancelled order.
	 */
	private void cancleOrder() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("取消订单");
		builder.setMessage("您是否确认取消订单?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						freshOrder((byte) 2);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void deleteOrder() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("删除订单");
		builder.setMessage("您是否确认删除订单?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteOrderSend();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * The reply arrives under code 3016; on success the handler returns order_id to the caller and
	 * closes this screen.
	 */
	final void deleteOrderSend() {
		socketSendMessage(LogicSocketRequest.orderRemove(mOrder.getOrderId()),
				new CallBackMsg() {

					@Override
					public void excuteHandlerMsg(MessageInputStream msgStream) {
						baseHandler.sendWhatAndObj(3016, msgStream);
					}

					@Override
					public void excuteHandlerTimeOut() {
						closeLoading();
					}
				}, true, "订单删除请求中...", true);
	}

	/**
	 * The dialog and its listeners are built only on the first call; later calls just show it
	 * again. valueType is a field, so a previous choice carries over between openings, and with no
	 * choice made the default grade 1 is sent.
	 */
	private void evaluationDialog() {
		if (evaluationDialog == null) {
			View inflaterView = Utility.inflaterView(this,
					R.layout.dialog_value);

			contentValue = (EditText) inflaterView
					.findViewById(R.id.value_content);
			evaluationDialog = new Dialog(this, R.style.dialog);
			evaluationDialog.setContentView(inflaterView, params);
			evaluationDialog.setCanceledOnTouchOutside(true);
			evaluationDialog.setCancelable(true);
			RadioGroup group = (RadioGroup) inflaterView
					.findViewById(R.id.group);

			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					// Reads the checked id from the group itself; inside this listener it matches
					// checkedId.
					int check = radioGroup.getCheckedRadioButtonId();
					switch (check) {
					case R.id.value_good:
						valueType = GOOD_VALUE;
						break;
					case R.id.value_middler:
						valueType = MIDDLE_VALUE;
						break;
					case R.id.value_bad:
						valueType = BAD_VALUE;
						break;
					// An unknown id leaves valueType as it was.
					default:
						break;
					}
				}
			});

			inflaterView.findViewById(R.id.value_submit).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sends order id, grade and free text; the result is handled under
							// code 3014.
							socketSendMessage(
									LogicSocketRequest.orderValue(
											mOrder.getOrderId(), valueType,
											contentValue.getText().toString()),
									new CallBackMsg() {

										@Override
										public void excuteHandlerMsg(
												MessageInputStream msgStream) {
											baseHandler
													.sendWhatAndObj(
															3014,
															msgStream);
										}

										@Override
										public void excuteHandlerTimeOut() {
											closeLoading();
										}
									}, true, "正在发送评价请求...", true);
							// The dialog closes as soon as the request is handed to
							// socketSendMessage, without waiting for the reply.
							evaluationDialog.dismiss();
						}
					});
			inflaterView.findViewById(R.id.value_cansle).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							evaluationDialog.dismiss();

						}
					});
		}
		// Prevents a second show() while the dialog is already on screen.
		if (!evaluationDialog.isShowing()) {
			evaluationDialog.show();
		}
	}

	/**
	 * Reply arrives under code 5001, where the returned driver is added to the main screen's list.
	 */
	public void addDirver(String phone) {
		socketSendMessage(LogicSocketRequest.addDriver(phone),
				new CallBackMsg() {

					@Override
					public void excuteHandlerMsg(MessageInputStream msgStream) {
						baseHandler.sendWhatAndObj(5001, msgStream);
					}

					@Override
					public void excuteHandlerTimeOut() {
						closeLoading();
					}
				}, true, "正在发送添加常用司机请求...", true);
	}

	/**
	 * Sends only the order id; the reply under code 7000 just produces a toast.
	 */
	public void addSendAddress() {
		socketSendMessage(LogicSocketRequest.addAddress(mOrder.getOrderId()),
				new CallBackMsg() {
					@Override
					public void excuteHandlerMsg(MessageInputStream msgStream) {
						baseHandler.sendWhatAndObj(7000,
								msgStream);
					}

					@Override
					public void excuteHandlerTimeOut() {
						closeLoading();
					}
				}, true, "正在发送添加常用发货...", true);
	}

	/**
	 * Used with 2 to cancel and 6 to confirm receipt. The reply under 3009 does not redraw this
	 * screen itself; it passes the new status to NotifyBroadcastReceiver.refreshOrderList.
	 */
	public void freshOrder(byte status) {

		socketSendMessage(LogicSocketRequest.orderRefreshState(
				mOrder.getOrderId(), status), new CallBackMsg() {

			@Override
			public void excuteHandlerMsg(MessageInputStream msgStream) {
				baseHandler.sendWhatAndObj(3009,
						msgStream);
			}

			@Override
			public void excuteHandlerTimeOut() {
				closeLoading();

			}
		}, true, "努力加载请求中...", true);
	}

	/**
	 * Uses oListBean's id because mOrder is still empty until the 3008 reply fills it.
	 */
	public void getOrderDetail() {
		socketSendMessage(LogicSocketRequest.getOrderDetail(oListBean
				.getOrderId()), new CallBackMsg() {

			@Override
			public void excuteHandlerMsg(MessageInputStream msgStream) {
				baseHandler.sendWhatAndObj(
						3008, msgStream);
			}

			@Override
			public void excuteHandlerTimeOut() {
				closeLoading();
			}
		}, true, "正在获取订单详情数据...", true);
	}

	/**
	 * Precondition: the Intent carries either an OrderItem under "obj" or an order under "order";
	 * with neither, the cast yields null and getOrderId throws.
	 */
	@Override
	public void initData() {
		// 获取数据
		oListBean = (OrderItem) getIntent().getSerializableExtra("obj");
		if (oListBean == null) { // 版本C的界面传入 "order" (module.Order): 详情按其订单号取
			// In this fallback only the order id is set, so the summary fields below show the
			// bean's defaults until the detail arrives.
			oListBean = new OrderItem();
			oListBean.setOrderId(((com.meltelix.tchy.module.Order) getIntent().getSerializableExtra("order")).getOrderId());
		}
		// Appending "" turns the numeric id into text for the TextView.
		orderId.setText(oListBean.getOrderId() + "");
		createdTime.setText("预约时间："
				+ Utility.convertDate2Long(oListBean.getAppointTime()));
		startPlace.setText(oListBean.getStartAddress());
		endPlace.setText(oListBean.getTargeAddress());
		distance.setText(oListBean.getOrderDistance());
		amount.setText(oListBean.getPrice() + "元");
		// Everything shown above is overwritten by setData once the 3008 reply is handled.
		getOrderDetail();

	}

	/**
	 * Every case reads a leading result byte, where 0 means success. On failure most cases read
	 * one UTF message, so each read sequence must match the server's field order exactly.
	 */
	public void initHandler() {
		setHandlerProcess(new HandlerProcess() {

			@Override
			public void excuteHandler(Message msg) {

				// Every code this class sends through baseHandler carries a MessageInputStream as
				// its object.
				MessageInputStream stream = (MessageInputStream) msg.obj;
				switch (msg.what) {
				case 3014:
					if (stream.readByte() == 0) {
						ToastUtil.showMessage(App.mApp, "评价成功,感谢您的评价");
						// This long is read only to move past it to the evaluate status byte.
						stream.readLong();
						mOrder.setEvaluateStatus(stream.readByte());
						// Redraws as status 6, which now picks the delete label if bit 1 of the
						// evaluate status is set.
						setStatus(6);
					} else {
						ToastUtil.showMessage(App.mApp, stream.readUTF());
					}
					break;
				case 3016:
					// Result byte and message are both read whatever the result, and the message
					// is shown in either case.
					byte res = stream.readByte();
					String msgStr = stream.readUTF();
					makeToast(msgStr);
					if (res == 0) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("order_id", mOrder.getOrderId());
						// Gives the caller the deleted order's id so it can drop the order from
						// its own list.
						setResult(Activity.RESULT_OK, resultIntent);
						finishActivity(OrderDetailActivity.this);
					}
					break;
					case 3008:
						if (stream.readByte() == 0) {
							// Field order here mirrors the server's detail reply; inserting or
							// skipping one read shifts every later field.
							mOrder.setOrderId(stream.readLong());
							mOrder.setUserId(stream.readLong());
							mOrder.setOriginContact(stream.readUTF());
							mOrder.setOriginContactPhone(stream.readUTF());
							mOrder.setTerminalContact(stream.readUTF());
							mOrder.setTerminalContactPhone(stream.readUTF());

							mOrder.setAcceptUserId(stream.readLong());

							mOrder.setDriverNickName(stream.readUTF());
							mOrder.setDriverContactPhone(stream.readUTF());
							mOrder.setOrderStatus(stream.readByte());
							mOrder.setDistance(stream.readUTF());
							mOrder.setPrice(stream.readInt());
							//起点地址
							mOrder.setOriginAddress(stream.readUTF());
							//终点地址
							mOrder.setTerminalAddress(stream.readUTF());
							mOrder.setOrderTime(stream.readUTF());
							mOrder.setCarType(stream.readByte());
							mOrder.setOrderServices(stream.readInt());
							mOrder.setRemark(stream.readUTF());
							mOrder.setBargainCount(stream.readInt());
							mOrder.setOrderCount(stream.readInt());
							mOrder.setValueRate(stream.readUTF());
							mOrder.setIsRelationshipDriver(stream.readByte());
							mOrder.setEvaluateStatus(stream.readByte());
							mOrder.setGrade(stream.readShort());

							// Waypoint count; each waypoint that follows is eight UTF strings.
							int orderWaySize = stream.readInt();
							mOrder.setSize(orderWaySize);

							for (int i = 0; i < orderWaySize; i++) {
								// orderBean is a scratch field; each new waypoint is appended to
								// the orderWays field, which is then handed to mOrder.
								orderBean = new OrderWays();
								orderBean.setPointProvice(stream.readUTF());
								orderBean.setPointCity(stream.readUTF());
								orderBean.setPointDirect(stream.readUTF());
								orderBean.setPointAddress(stream.readUTF());

								orderBean
										.setPointContactName(stream.readUTF());
								orderBean
										.setPointContactMobileNum(stream
												.readUTF());
								orderBean.setPointLatitude(stream.readUTF());
								orderBean.setPointLongitude(stream
										.readUTF());
								orderWays.add(orderBean);

							}
							mOrder.setOrderWays(orderWays);
							// The car number comes after the whole waypoint block, so it can only
							// be read once all waypoints are consumed.
							mOrder.setCarNumber(stream.readUTF());

							setData(mOrder);

						} else {
							ToastUtil.showMessage(App.mApp,
									stream.readUTF());
						}
					break;
				case 3009:
					// 0 刷新成功
					if (stream.readByte() == 0) {
						// On success the reply carries the order id, then the new status byte.
						long orderId = stream.readLong();
						LogUtil.e("=======刷新状态成功=======ID：" + orderId);
						NotifyBroadcastReceiver.refreshOrderList(
								orderId, stream.readByte());
					} else {
						ToastUtil.showMessage(App.mApp,
								stream.readUTF());
					}
					break;
				case 7000:
					if (stream.readByte() == 0) {
						ToastUtil.showMessage(App.mApp,
								"添加常用地址成功");
					} else {
						ToastUtil.showMessage(App.mApp,
								stream.readUTF());
					}
					break;
				case 5001:
					if (stream.readByte() == 0) {
						// The local variable reuses the class name; from here on DriverBean refers
						// to this instance.
						DriverBean DriverBean = new DriverBean();
						DriverBean.setUserId(stream.readLong());
						DriverBean.setUserName(stream.readUTF());
						DriverBean.setMobileNumber((stream.readUTF()));
						DriverBean.setCarType(stream.readByte());
						DriverBean.setIsOnline(stream.readByte());
						DriverBean.setLatitude(stream.readUTF());
						DriverBean.setLongitude(stream.readUTF());
						DriverBean.setCarNumber(stream.readUTF());
						DriverBean.setGrade(stream.readShort());
						DriverBean.setHeadImgUrl(stream.readUTF());
						// The main screen gets the driver only if it exists: the driver is
						// inserted first in its driverBeans, and its markers are redrawn.
						if (TchyMainActivity.instance!=null) {
							TchyMainActivity.instance.driverBeans.add(0, DriverBean);

							TchyMainActivity.instance.addBaiduMarkers();
						}
						makeToast("添加成功");

					} else {
						ToastUtil.showMessage(App.mApp,
								stream.readUTF());
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void initView() {
		// The right title-bar button is the add-to-frequent-shipping entry point.
		topView = (GeneralTopView) findViewById(R.id.com_title_bar);
		topView.setTitle("订单详情");
		topView.setRightResouce(R.drawable.order_detail_collect);
		topView.visibleRightButton();
		topView.getmCustomerRightButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A user id of -1 is treated as no bound phone number, so the dialog is
						// withheld and a prompt is shown.
						if (Utility.getUserId() == -1L) {
							makeToast("对不起您还未绑定手机号,请先绑定您的手机号");
						} else {
							addDialog();
						}

					}

				});
		detail_status_option = (TextView) findViewById(R.id.detail_status_option);
		btn_telephone = (RelativeLayout) findViewById(R.id.btn_telephone);
		detail_waite = (RadioButton) findViewById(R.id.detail_waite);
		detail_receive = (RadioButton) findViewById(R.id.detail_receive);
		detail_send = (RadioButton) findViewById(R.id.detail_send);
		detail_complete = (RadioButton) findViewById(R.id.detail_complete);
		detail_sure = (RadioButton) findViewById(R.id.detail_sure);
		detail_cancle = (RadioButton) findViewById(R.id.detail_cancle);
		detail_pass_root = (LinearLayout) findViewById(R.id.detail_pass_root);
		car_option_l = (LinearLayout) findViewById(R.id.car_option_l);
		txt_amount_detail_left = (TextView) findViewById(R.id.txt_amount_detail_left);
		startPlace = (TextView) findViewById(R.id.txt_start_place_detail);
		endPlace = (TextView) findViewById(R.id.txt_end_place_detail);
		createdTime = (TextView) findViewById(R.id.txt_created_time);
		orderId = (TextView) findViewById(R.id.txt_order_id);
		distance = (TextView) findViewById(R.id.txt_distance_detail);
		amount = (TextView) findViewById(R.id.txt_amount_detail);
		driver_info_l = (LinearLayout) findViewById(R.id.driver_info_and_operation);
	}

	/**
	 * Any exception while forwarding the result is printed and swallowed, so this screen stays
	 * open in that case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case REUSLT_EXCUTE_ORDER:
					setResult(Activity.RESULT_OK, data);
					finishActivity(OrderDetailActivity.this);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the clicked view's id.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			AnimUtils.zoom_out(OrderDetailActivity.this);
			break;
		// The phone dialog opens only when the order detail has supplied a driver phone.
		case R.id.btn_telephone:
			if (mOrder != null) {
				if (TextUtils.isEmpty(mOrder.getDriverContactPhone())) {
					makeToast("未获取到货主的电话号码");
				} else {
					PhoneDialogUtil.showTakePhoneView(OrderDetailActivity.this,
							mOrder.getDriverContactPhone(), "司机电话");
				}
			}

			break;
		// Offers to add the driver as a frequent driver only when a driver phone is known.
		case R.id.btn_often_used:
			if (mOrder != null
					&& !TextUtils.isEmpty(mOrder.getDriverContactPhone())) {
				NoticeDialogUtil.showNoticeDialog(OrderDetailActivity.this,
						"确定添加为常用司机吗？ ", mOrder.getDriverContactPhone());
			}
			break;
		case R.id.btn_fedd:
			PhoneDialogUtil.showTakePhoneView(this, "4000000000", "投诉客服电话");
			break;
		// The bargain list screen receives this order's id under "orderId".
		case R.id.view_bargain_order_list:
			Intent orderBargainPriceListIntent = new Intent(this,
					OrderBargainPriceListAcitvity.class);
			Bundle orderBargainPriceListBundle = new Bundle();
			orderBargainPriceListBundle.putLong("orderId",
					oListBean.getOrderId());
			orderBargainPriceListIntent.putExtras(orderBargainPriceListBundle);
			startActivity(orderBargainPriceListIntent);
			break;
		// Status 0 cancels, 2 deletes, 5 confirms receipt by moving to 6, and 6 deletes or
		// evaluates. Statuses 1 and 4 do nothing here.
		case R.id.detail_status_option:// 删除/取消订单
			if (mOrder != null) {

				switch (mOrder.getOrderStatus()) {

				case 0:
					cancleOrder();// 取消订单
					break;
				case 2:
					// 已取消
					deleteOrder();
					break;
				case 5:
					// 确认收货
					freshOrder((byte) 6);
					break;
				case 6:
					// setStatus(6) sets the tag to "true" once the order is evaluated.
					// String.valueOf turns a missing tag into "null", which also falls through to
					// the evaluation branch. Example: evaluate status 0 gives tag "false", so the
					// evaluation dialog opens.
					if ("true".equals(String.valueOf(detail_status_option
							.getTag()))) {
						deleteOrder();
						break;
					}
					if (mOrder.getEvaluateStatus() != 1) {
						evaluationDialog();
					}
					break;
				default:
					break;
				}
			}
			break;
		case R.id.txt_action:
			cancleOrder();// 取消订单

			break;
		default:
			break;
		}

	}

	/***
	 * 评价类型：1 好评，2 中评，3 差评
	 */
	byte valueType = 1;

	/**
	 * initView must run first because initData writes to the views it binds. initHandler runs
	 * after initData has already sent the detail request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
		initData();
		initHandler();
		instance = this;
	}

	@Override
	protected void onPause() {
		// The public jump flag is true while this screen is paused and false while it is resumed.
		jump = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		jump = false;
		super.onResume();
		// Registers this screen with App as the current activity on every resume.
		App.getInstance().setCurActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer screen's reference
		// survives.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Lets code outside this class reach the open detail screen, for example to push status
	 * changes into it.
	 */
	public static OrderDetailActivity instance = null;
	Dialog dialog;
	Boolean isImageview = false;
	public boolean jump = false;
	ImageView imageview_getUrl;
	/**
	 * Shared order state: filled by the 3008 handler, read by setData, setStatus and onClick, and
	 * updated by refreshOrder.
	 */
	public OrderDetail mOrder = new OrderDetail();
	OrderWays orderBean;
	ArrayList<OrderWays> orderWays = new ArrayList<OrderWays>();

	/**
	 * 
	 * @param id
	 *            刷新的订单id
	 * @param status
	 *            刷新的状态
	 */
	public void refreshOrder(long id, byte status) {
		// Pushes for other orders are ignored. Example: current status 5 and a push of 6 raises
		// the delivery total by one and redraws; a second push of 6 changes no count.
		if (id == this.mOrder.getOrderId()) {
			if (status == 6 && this.mOrder.getOrderStatus() != 6) {
				UserManager.setTotalDelivery(UserManager.getTotalDelivery(0) + 1);
			}
			this.mOrder.setOrderStatus(status);
			setStatus(status);
		}
	}

	/** 版本C的订单列表推送的状态 */
	public void updateOrder(com.meltelix.tchy.module.Order order) {
		// The module order's state is narrowed to a byte before being applied.
		refreshOrder(order.getOrderId(), (byte) order.getOrderState());
	}

	public static final int MSG_DOWNLOAD_SUCCESS = 100;
	public static final int MSG_DOWNLOAD_FAILED = 101;

	/**
	 * Each address line becomes HTML: when a contact phone exists, the contact name and phone go
	 * on a second line after <br/>. Example: address "A", contact "B", phone "123" gives "A<br/>B
	 * 123".
	 */
	public void setData(OrderDetail orderData) {
		orderId.setText(orderData.getOrderId() + "");
		createdTime.setText("预约时间：" + orderData.getOrderTime());
		String startAddress = orderData.getOriginAddress();

		String startAddressContractPhone = orderData
				.getOriginContactPhone();

		String startContract = null;
		if (startAddressContractPhone != null&&!"".equals(startAddressContractPhone)) {
			startContract = startAddress + "<br/>"
					+ orderData.getOriginContact() + "  "
					+ startAddressContractPhone;
		} else {
			
			startContract = startAddress;
		}
		startPlace.setText(Html.fromHtml(startContract));

		String endAddress = orderData.getTerminalAddress();
		String endAddressContractPhone = orderData
				.getTerminalContactPhone();
		String endContract = null;

		if (endAddressContractPhone != null&&!"".equals(endAddressContractPhone)) {

			endContract = endAddress + "<br/>"
					+ orderData.getTerminalContact() + "  "
					+ endAddressContractPhone;
		} else {
			endContract = endAddress;

		}
		endPlace.setText(Html.fromHtml(endContract));

		distance.setText(orderData.getDistance());

		amount.setText(orderData.getPrice() + "元");
		((TextView) findViewById(R.id.txt_cargo_info_detail))
				.setText(orderData.getRemark());

		((TextView) findViewById(R.id.txt_bargain_count)).setText("有"+orderData.getBargainCount() + "个司机提出了不同价格");

		// The bargain row is only ever made visible here, and only for orders still waiting for a
		// driver that have at least one bargain.
		if (orderData.getBargainCount()>0&&orderData.getOrderStatus()==0) {
			((RelativeLayout)findViewById(R.id.view_bargain_order_list)).setVisibility(View.VISIBLE);
		}
		
		((TextView) findViewById(R.id.car_number)).setText(orderData.getCarNumber());
		// The first getGrade() star images are switched to star_true; for example, a grade of 3
		// fills the first three stars.
		ImageView[] star = new ImageView[]{
				(ImageView)findViewById(R.id.order_detail_person_info_star_level1),			
				(ImageView)findViewById(R.id.order_detail_person_info_star_level2),
				(ImageView)findViewById(R.id.order_detail_person_info_star_level3),
				(ImageView)findViewById(R.id.order_detail_person_info_star_level4),
				(ImageView)findViewById(R.id.order_detail_person_info_star_level5),
			
		};
		for (int i = 0; i < orderData.getGrade(); i++) {
			star[i].setImageResource(R.drawable.star_true);
		}
		

		((TextView) findViewById(R.id.detail_cartype)).setText(CarTypeEnum.get(orderData.getCarType()).getCarName());
		// OtherServicesEnum converts the order's services integer into the text shown under
		// detail_request.
		String otherServicesStr = OtherServicesEnum.getOtherServicesStr(orderData.getOrderServices());

		((TextView) findViewById(R.id.detail_request)).setText(otherServicesStr);
		
		((TextView) findViewById(R.id.txt_car_name)).setText(orderData.getDriverNickName()+"");
		((TextView) findViewById(R.id.detail_sendnumber)).setText(orderData.getOrderCount()+"");
		((TextView) findViewById(R.id.detail_valuerate)).setText(TextUtils.isEmpty(orderData.getValueRate()) ? "#"
				: orderData.getValueRate());

		// The status is applied after the fields so that the action label matches the freshly read
		// order.
		setStatus(orderData.getOrderStatus());

		ArrayList<OrderWays> wayBeans = orderData.getOrderWays();

		// One pass_root row is inflated per waypoint; the pass section is shown only when there is
		// at least one.
		if (wayBeans != null && wayBeans.size() > 0) {
			detail_pass_root.setVisibility(View.VISIBLE);
			for (OrderWays order : wayBeans) {
				View inflaterView = Utility.inflaterView(this,
						R.layout.pass_root);
				TextView viewById = (TextView) inflaterView
						.findViewById(R.id.pass_name);
				// The row text joins city, district and address; the province is read from the
				// stream but not shown here.
				String addressTxt = order.getPointCity()
						+ order.getPointDirect() + order.getPointAddress();
				
				String pointContactMobileNum = order.getPointContactMobileNum();
				
				String orderAddress = null;
				if (pointContactMobileNum != null&&!"".equals(pointContactMobileNum)) {
					orderAddress = addressTxt + "<br/>"
							+ order.getPointContactName() + "  "
							+ order.getPointContactMobileNum();
				} else {
					
					orderAddress = addressTxt;
				}
				viewById.setText(Html.fromHtml(orderAddress));
				detail_pass_root.addView(inflaterView);
			}

		}
	}

	/**
	 * All step buttons and the bottom bar are reset to visible first, so each call starts from the
	 * same baseline before its status case adjusts them.
	 */
	public void setStatus(int status) {
		detail_waite.setVisibility(View.VISIBLE);
		detail_cancle.setVisibility(View.GONE);
		detail_receive.setVisibility(View.VISIBLE);
		detail_send.setVisibility(View.VISIBLE);
		detail_complete.setVisibility(View.VISIBLE);
		detail_sure.setVisibility(View.VISIBLE);
		car_option_l.setVisibility(View.VISIBLE);
		switch (status) {

		case 0:// 等待司机接单
			detail_waite.setChecked(true);
			detail_receive.setChecked(false);
			detail_send.setChecked(false);
			detail_complete.setChecked(false);
			detail_sure.setChecked(false);
			detail_status_option.setText("取消订单");
			// 关闭底部操作栏
			car_option_l.setVisibility(View.GONE);
			txt_amount_detail_left.setText("预计资费：");
			break;
		case 1:// 等待司机出发
			detail_waite.setChecked(true);
			detail_receive.setChecked(true);
			detail_send.setChecked(false);
			detail_complete.setChecked(false);
			detail_status_option.setText("等待司机出发");
			detail_status_option.setBackgroundResource(R.drawable.corners_gray_bg);
			txt_amount_detail_left.setText("资费：");
			break;
		// Only this case shows the cancelled step and hides the phone button and the driver info
		// block.
		case 2:// 订单已取消
			detail_waite.setChecked(true);
			detail_cancle.setChecked(true);
			detail_cancle.setVisibility(View.VISIBLE);
			detail_receive.setChecked(false);
			detail_send.setChecked(false);
			detail_complete.setChecked(false);
			detail_sure.setChecked(false);
			detail_status_option.setText("删除订单");
			btn_telephone.setVisibility(View.GONE);
			driver_info_l.setVisibility(View.GONE);
			txt_amount_detail_left.setText("预计资费：");
			detail_receive.setVisibility(View.INVISIBLE);
			detail_send.setVisibility(View.INVISIBLE);
			detail_complete.setVisibility(View.INVISIBLE);
			detail_sure.setVisibility(View.GONE);
			break;
		case 4:// 等待司机运货完成
			detail_waite.setChecked(true);
			detail_receive.setChecked(true);
			detail_send.setChecked(true);
			detail_complete.setChecked(false);
			detail_sure.setChecked(false);
			detail_status_option.setText("等待司机运货完成");
			detail_status_option.setBackgroundResource(R.drawable.corners_gray_bg);
			txt_amount_detail_left.setText("资费：");
			break;
		case 5:// 司机确认完成，等待用户确认收货
			detail_waite.setChecked(true);
			detail_receive.setChecked(true);
			detail_send.setChecked(true);
			detail_complete.setChecked(true);
			detail_sure.setChecked(false);
			detail_status_option.setText("确认收货");
			detail_status_option.setBackgroundResource(R.drawable.btn_bg_selector);
			txt_amount_detail_left.setText("资费：");
			break;
		case 6:// 已确认收货
			detail_waite.setChecked(true);
			detail_receive.setChecked(true);
			detail_send.setChecked(true);
			detail_complete.setChecked(true);
			detail_sure.setChecked(true);
			// Bit 1 of the evaluate status marks an evaluated order. Example: a value of 3 gives 3
			// & 1 = 1, so the action becomes delete. The tag tells onClick which of the two
			// actions the label stands for.
			if ((mOrder.getEvaluateStatus() & 1) == 1) {
				detail_status_option.setText("删除订单");
				detail_status_option.setTag("true");
			} else {

				detail_status_option.setText("评价司机");
				detail_status_option.setBackgroundResource(R.drawable.btn_bg_selector);
				detail_status_option.setTag("false");
			}
			
			txt_amount_detail_left.setText("资费：");
			break;

		// An unknown status unchecks every step and reports the state as unclear in the amount
		// label.
		default:
			detail_waite.setChecked(false);
			detail_receive.setChecked(false);
			detail_send.setChecked(false);
			detail_complete.setChecked(false);
			detail_sure.setChecked(false);
			txt_amount_detail_left.setText("订单状态不明确");
			detail_status_option.setBackgroundResource(R.drawable.corners_gray_bg);
			break;
		}

	}

	/**
	 * The dialog is built only on the first call, from that call's view and phone; later calls
	 * reuse it as it was built and only show it again.
	 */
	public void takePhone(View inflaterView, final String phone) {

		if (dialog == null) {

			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(inflaterView, params);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			inflaterView.findViewById(R.id.phone_submit).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Utility.takePhone(OrderDetailActivity.this, phone);
							dialog.dismiss();
						}
					});
			inflaterView.findViewById(R.id.phone_cansle).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

}
