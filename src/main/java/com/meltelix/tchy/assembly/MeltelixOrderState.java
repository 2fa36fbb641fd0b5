/*
 * Renders one order as a vertical timeline with five stages: accepted, received, in transit,
 * finished and cancelled. Each stage has a checkbox and a row layout, and every stage except
 * "accepted" also has an animated image. The constructors inflate and look up all views and hide
 * the evaluation widgets. setOrder then fills texts from the Order and, by switching on its state
 * code, chooses which stages show, which are checked and which titles turn red. Every clickable
 * view goes to one shared listener. The order and callback fields are package-visible so classes
 * in this package can reach them.
 */
package com.meltelix.tchy.assembly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.PartnerType;
import com.meltelix.tchy.R;
import com.meltelix.tchy.module.Driver;
import com.meltelix.tchy.module.Order;

/**
 * 订单状态
 * 
 */
public class MeltelixOrderState extends LinearLayout {
	/**
	 * Stage checkboxes mark a stage as reached; setOrder sets them per state code.
	 */
	private CheckBox acceptCheck;
	private CheckBox receiveCheck;
	private CheckBox sendingCheck;
	private CheckBox finishCheck;
	private CheckBox cancelCheck;

	private RelativeLayout acceptLayout;
	private RelativeLayout receiveLayout;
	private RelativeLayout sendingLayout;
	private RelativeLayout finishLayout;
	private RelativeLayout cancelLayout;

	private ImageView receiveImage;
	private ImageView sendingImage;
	private ImageView finishImage;
	private ImageView cancelImage;

	private TextView cancelDate;
	private TextView acceptTitle;
	private TextView acceptDate;
	private TextView acceptDriverText;

	private TextView receiveTitle;
	private TextView receiveEndPlace;
	private TextView receiveStartPlace;
	private TextView receiveDate;

	private TextView sendingTitle;
	private TextView sendingDate;

	private TextView finishTitle;
	private TextView finishDate;

	private Button acceptCancelBtn;
	private Button sendingSureBtn;
	private Button finishSureBtn;

	/**
	 * The rating bar and evaluation text stay hidden unless setOrder gets a finished (state 6)
	 * order whose evaluation status is 1 or 3.
	 */
	private MeltelixFlexibleRatingBar evaluateRatingBar;
	private TextView evaluateText;
	/** 订单 **/
	Order order;
	/** 回调 **/
	OrderStateCallback callback;

	/**
	 * The call-driver view, the accept-cancel button and both sure buttons share this single
	 * listener.
	 */
	private View.OnClickListener clickListener = new OrderStateClickListener(
			this);

	@SuppressLint("NewApi")
	public MeltelixOrderState(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MeltelixOrderState(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MeltelixOrderState(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// In edit mode (a layout preview) nothing is inflated and every view field stays null, so
		// only the base LinearLayout renders.
		if (!isInEditMode()) {
			// 创建dom结构
			View parent = LayoutInflater.from(getContext()).inflate(
					R.layout.meltelix_order_state, this);
			// 指定 check表
			acceptCheck = (CheckBox) parent.findViewById(R.id.status_accept);
			receiveCheck = (CheckBox) parent.findViewById(R.id.status_receive);
			sendingCheck = (CheckBox) parent.findViewById(R.id.status_sending);
			finishCheck = (CheckBox) parent.findViewById(R.id.status_finish);
			cancelCheck = (CheckBox) parent.findViewById(R.id.status_cancle);

			// 获取布局
			acceptLayout = (RelativeLayout) parent
					.findViewById(R.id.status_accept_layout);
			receiveLayout = (RelativeLayout) parent
					.findViewById(R.id.status_receive_layout);
			sendingLayout = (RelativeLayout) parent
					.findViewById(R.id.status_sending_layout);
			finishLayout = (RelativeLayout) parent
					.findViewById(R.id.status_finish_layout);
			cancelLayout = (RelativeLayout) parent
					.findViewById(R.id.status_cancle_layout);

			// 图片
			receiveImage = (ImageView) parent
					.findViewById(R.id.status_receive_image);
			sendingImage = (ImageView) parent
					.findViewById(R.id.status_sending_image);
			finishImage = (ImageView) parent
					.findViewById(R.id.status_finish_image);
			// The four images' backgrounds are cast to AnimationDrawable and started right after
			// this; a different background type in the layout throws ClassCastException here.
			cancelImage = (ImageView) parent
					.findViewById(R.id.status_cancle_image);

			// 播放动画
			((AnimationDrawable) receiveImage.getBackground()).start();
			((AnimationDrawable) sendingImage.getBackground()).start();
			((AnimationDrawable) finishImage.getBackground()).start();
			((AnimationDrawable) cancelImage.getBackground()).start();

			// 添加点击事件
			parent.findViewById(R.id.status_accept_call_deriver)
					.setOnClickListener(clickListener);

			// The call-driver view gets no field; setOrder looks it up again by id to toggle it.
			acceptCancelBtn = (Button) parent
					.findViewById(R.id.status_accept_layout_cancle_btn);
			sendingSureBtn = (Button) parent
					.findViewById(R.id.status_sending_sure);
			finishSureBtn = (Button) parent
					.findViewById(R.id.status_finish_sure);

			acceptCancelBtn.setOnClickListener(clickListener);
			sendingSureBtn.setOnClickListener(clickListener);
			finishSureBtn.setOnClickListener(clickListener);

			// 其他
			acceptTitle = (TextView) parent
					.findViewById(R.id.status_accept_layout_tx_title);
			acceptDate = (TextView) parent
					.findViewById(R.id.status_accept_date);
			acceptDriverText = (TextView) parent
					.findViewById(R.id.status_accept_layout_deriver_tx);

			sendingTitle = (TextView) parent
					.findViewById(R.id.status_sending_layout_tx_title);
			sendingDate = (TextView) parent.findViewById(R.id.status_sending_date);

			finishTitle = (TextView) parent
					.findViewById(R.id.status_finish_layout_tx_title);
			finishDate = (TextView) parent.findViewById(R.id.status_finish_date);

			// These lookups use this view's findViewById rather than parent; inflating with this
			// as root attaches the layout and returns this, so both search the same tree.
			receiveEndPlace = (TextView) findViewById(R.id.status_receive_layout_endplaceinfo);
			receiveStartPlace = (TextView) findViewById(R.id.status_receive_layout_startplaceinfo);
			receiveTitle = (TextView) findViewById(R.id.status_receive_layout_tx_title);
			receiveDate = (TextView) findViewById(R.id.status_receive_date);

			evaluateRatingBar = (MeltelixFlexibleRatingBar) findViewById(R.id.status_finish_sure_eva_star);
			evaluateText = (TextView) parent
					.findViewById(R.id.status_finish_sure_eva_tx);

			// Evaluation widgets, the finish button and the sure-and-evaluate layout start hidden;
			// only states 5 and 6 in setOrder show any of them.
			evaluateRatingBar.setVisibility(View.GONE);
			evaluateText.setVisibility(View.GONE);
			cancelDate = (TextView) findViewById(R.id.status_cancle_date);

			finishSureBtn.setVisibility(View.GONE);
			findViewById(R.id.status_sureandeva_layout)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏和显示布局
	 * 
	 * @param view
	 *            视图
	 * @param visiable
	 *            状态
	 */
	private void setViewVisible(View view, boolean visiable) {
		// Uses GONE, not INVISIBLE, so hidden stages take no space and the later rows move up.
		view.setVisibility(visiable ? View.VISIBLE : View.GONE);
	}

	private void setReceiveVisible(boolean visiable) {
		setViewVisible(receiveCheck, visiable);
		setViewVisible(receiveImage, visiable);
		setViewVisible(receiveLayout, visiable);
	}

	private void setSendingVisible(boolean visiable) {
		setViewVisible(sendingCheck, visiable);
		setViewVisible(sendingImage, visiable);
		setViewVisible(sendingLayout, visiable);
	}

	private void setFinishVisible(boolean visiable) {
		setViewVisible(finishCheck, visiable);
		setViewVisible(finishImage, visiable);
		setViewVisible(finishLayout, visiable);
	}

	/**
	 * The accept stage has no image field, so only its checkbox and row are toggled.
	 */
	private void setAcceptVisible(boolean visiable) {
		setViewVisible(acceptCheck, visiable);
		setViewVisible(acceptLayout, visiable);
	}

	private void setCancelVisible(boolean visiable) {
		setViewVisible(cancelCheck, visiable);
		setViewVisible(cancelLayout, visiable);
		setViewVisible(cancelImage, visiable);
	}

	// 用灰色的来提现文字
	private Spanned grayText(String text) {
		// Gray marks pending stage titles and detail lines; the text is placed inside a font tag
		// and parsed into a styled Spanned.
		return Html.fromHtml("<font  color='#b0b0b0'>" + text + "</font>");
	}

	// 用红色的来提现文字
	private Spanned redText(String text) {
		// Red marks the title of a stage that has been reached.
		return Html.fromHtml("<font  color='#e62129'>" + text + "</font>");
	}

	/** 格式化时间日期 **/
	private CharSequence formatTime(String date) {
		// Null, empty or the literal string "null" all become "--:--"; any other value is returned
		// unparsed, e.g. "null" gives "--:--".
		return (null == date || "".equals(date) || "null".equals(date)) ? "--:--"
				: date;
	}

	/**
	 * 提交表单对话框
	 */
	final void showSubmitDialog() {
		// 提交
		new AlertDialogBuilder(getContext())
				.setPositiveButton("递 交", new SubmitClickListener(this))
				.setNegativeButton("取 消", new OrderStateCancelClickListener(this))
				.create().show();
	}

	public void setCallback(OrderStateCallback callback) {
		this.callback = callback;
	}

	/**
	 * A null order is only stored and the displayed views stay as they were. Every call first
	 * resets shared texts and widgets, so one view can be reused for successive orders.
	 */
	public void setOrder(Order order) {
		this.order = order;
		if (null != order) {
			Driver driver = order.getOrderDriver();
			// Without a driver or a car number the label is a fixed unknown-driver text; otherwise
			// it is the user name, a tab, and the car number, e.g. "Li\tA123".
			String dcn = (driver == null || driver.getCarNumber() == null
					|| "".equals(driver.getCarNumber())) ? "未知司机信息"
					: driver.getUserName() + "\t" + driver.getCarNumber();
			acceptDriverText.setText(grayText(dcn));
			// Start and end place infos are dereferenced without a null check, so the order needs
			// both.
			receiveEndPlace.setText(grayText(new StringBuilder(
					"终点：").append(
					order.getEndPlaceInfo().getAddress()).toString()));
			receiveStartPlace.setText(grayText(new StringBuilder(
					"起点：").append(order.getStartPlaceInfo().getAddress())
					.toString()));

			// Default titles and dates come first, then the state switch below overrides titles
			// for stages already reached.
			acceptTitle.setText(redText("司机已接单"));
			acceptDate.setText(formatTime(this.order.getOrderAcceptTimePoint()));

			receiveTitle.setText(grayText("已接货"));
			receiveDate.setText(formatTime(order.getOrderJuniorTimePoint()));

			sendingTitle.setText(grayText("运货完成"));
			sendingDate.setText(formatTime(order.getOrderArriverTimePoint()));

			finishTitle.setText(grayText("订单完成"));
			finishDate.setText(formatTime(order.getOrderFinishTimePoint()));

			// These are reset because the view may still show them from a previously bound order.
			acceptCancelBtn.setVisibility(View.GONE);
			evaluateRatingBar.setVisibility(View.GONE);
			evaluateText.setVisibility(View.GONE);
			cancelDate.setText(formatTime(order.getOrderCancelTimePoint()));

			// The call-driver view appears only when the driver has a non-empty mobile number.
			if (driver == null || driver.getMobileNumber() == null
					|| "".equals(driver.getMobileNumber())) {
				// Hidden when there is no mobile number; shown again for an order that has one.
				findViewById(R.id.status_accept_call_deriver).setVisibility(
						View.GONE);
			} else {
				findViewById(R.id.status_accept_call_deriver).setVisibility(
						View.VISIBLE);
			}

			// State codes map to stage sets. A code outside 0 to 6 matches no case and leaves
			// stage visibility as it was before this call.
			switch (order.getOrderState()) {
			// State 0 shows only the accept row, unchecked, titled as having no driver, with the
			// cancel button available.
			case 0:
				setAcceptVisible(true);
				setReceiveVisible(false);
				setSendingVisible(false);
				setFinishVisible(false);
				setCancelVisible(false);
				acceptCheck.setChecked(false);
				acceptTitle.setText(redText("未选择司机"));
				acceptCancelBtn.setVisibility(View.VISIBLE);
				break;
			// State 1 shows accept and receive rows with cancel still available; no checkbox is
			// set in this case.
			case 1:
				setAcceptVisible(true);
				setReceiveVisible(true);
				setSendingVisible(false);
				setFinishVisible(false);
				setCancelVisible(false);
				acceptCancelBtn.setVisibility(View.VISIBLE);
				break;
			// State 2 shows the accept and cancel rows only. The no-driver title replaces the red
			// accepted title only when the car number is missing.
			case 2:
				setAcceptVisible(true);
				setReceiveVisible(false);
				setSendingVisible(false);
				setFinishVisible(false);
				setCancelVisible(true);
				acceptCheck.setChecked(true);
				if (driver == null || driver.getCarNumber() == null
						|| "".equals(driver.getCarNumber())) {
					acceptTitle.setText(redText("未选择司机"));
				}
				break;
			// States 3 and 4 are rendered identically: goods received, transit in progress and
			// unchecked.
			case 3:
			case 4:
				setAcceptVisible(true);
				setReceiveVisible(true);
				setSendingVisible(true);
				setFinishVisible(false);
				setCancelVisible(false);
				acceptCheck.setChecked(true);
				receiveCheck.setChecked(true);
				sendingCheck.setChecked(false);
				findViewById(R.id.status_sureandeva_layout).setVisibility(
						View.GONE);
				receiveTitle.setText(redText("已接货"));
				break;
			// State 5 shows all four progress stages with finish unchecked, and shows the
			// sure-and-evaluate layout while keeping the finish button hidden.
			case 5:
				setAcceptVisible(true);
				setReceiveVisible(true);
				setSendingVisible(true);
				setFinishVisible(true);
				setCancelVisible(false);
				acceptCheck.setChecked(true);
				receiveCheck.setChecked(true);
				sendingCheck.setChecked(true);
				finishCheck.setChecked(false);
				finishSureBtn.setVisibility(View.GONE);
				findViewById(R.id.status_sureandeva_layout).setVisibility(
						View.VISIBLE);
				receiveTitle.setText(redText("已接货"));
				sendingTitle.setText(redText("运货完成"));
				break;
			// State 6 shows all four stages checked and the finish button, unless the evaluation
			// status below hides it again.
			case 6:
				setAcceptVisible(true);
				setReceiveVisible(true);
				setSendingVisible(true);
				setFinishVisible(true);
				setCancelVisible(false);
				acceptCheck.setChecked(true);
				receiveCheck.setChecked(true);
				sendingCheck.setChecked(true);
				finishCheck.setChecked(true);
				finishSureBtn.setVisibility(View.VISIBLE);
				findViewById(R.id.status_sureandeva_layout).setVisibility(
						View.GONE);

				receiveTitle.setText(redText("已接货"));
				sendingTitle.setText(redText("运货完成"));
				finishTitle.setText(redText("订单完成"));
				// Evaluation status 1 or 3 counts as evaluated: the button is hidden and the
				// evaluation text is shown.
				if (order.getEvaluateStatus() == 1
						|| order.getEvaluateStatus() == 3) {
					// 订单已经完成
					// 已评价
					finishSureBtn.setVisibility(View.GONE);
					// The rating bar is shown only for a positive star count, otherwise it stays
					// hidden from the reset above; this lookup returns the same view as
					// evaluateRatingBar.
					if (order.getEvaluateStars() > 0) {
						MeltelixFlexibleRatingBar ev = (MeltelixFlexibleRatingBar) findViewById(R.id.status_finish_sure_eva_star);
						ev.setVisibility(View.VISIBLE);
						ev.setRating(order.getEvaluateStars());
					}
					TextView ev = (TextView) findViewById(R.id.status_finish_sure_eva_tx);
					ev.setVisibility(View.VISIBLE);
					ev.setText(order.getEvaluateText());
					// Payment info is added only for evaluated, paid orders. Cash gets its own
					// text and either online partner gets the same text; an unmatched pay type
					// leaves pay empty, so "()" appears under the title.
					if (order.isPay()) {
						String pay = "";
						if (order.getPayType() == PartnerType.PARTNER_ID_CASH
								.getId()) {
							pay = "已现金付款";
						} else if (order.getPayType() == PartnerType.PARTNER_ID_ALIPAY
								.getId()) {
							pay = "已在线付款";
						} else if (order.getPayType() == PartnerType.PARTNER_ID_TENCENT
								.getId()) {
							pay = "已在线付款";
						}
						finishTitle
								.setText(Html
										.fromHtml("<font  color='#e62129'>订单完成</font><br /><font  color='#b0b0b0'>("
												+ pay + ")</font>"));
					}
				}
				break;
			}
		}
	}

	/**
	 * Shows a short toast in this view's context.
	 */
	public void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
