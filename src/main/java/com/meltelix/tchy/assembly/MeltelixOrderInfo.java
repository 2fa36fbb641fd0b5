/*
 * A LinearLayout that inflates an order detail layout and fills it from an Order: number, time,
 * addresses, truck type, remark with services, red distance and price, a driver block and one
 * inflated row per waypoint. A heart button shows whether the order's driver is among the
 * session's often drivers, matched by mobile number; its layout tag and drawables are saved at
 * inflation so setOrder can restore them. Both buttons share one ClickHandler, and the add-driver
 * confirmation dialog is built from the current order. Views are looked up only outside edit mode,
 * so setOrder needs a normally constructed instance.
 */
package com.meltelix.tchy.assembly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.R;
import com.meltelix.tchy.OtherServicesEnum;
import com.meltelix.tchy.common.DistanceFormatter;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.module.Driver;
import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.module.PlaceInfo;
import com.meltelix.tchy.module.TruckType;

import java.util.ArrayList;

public class MeltelixOrderInfo extends LinearLayout {

	private TextView orderNoText, orderDateText, startPlaceText, endPlaceText, carTypeText, remarkText, distanceText, moneyText, driverInfoText, driverRatingText;
	private Button driverCallButton, oftenButton;
	private MeltelixFlexibleRatingBar driverRatingBar;
	private LinearLayout waysLayout;
	/**
	 * Original look of the often button from the layout, captured once in initViews and restored
	 * by setOrder for drivers who are not often drivers.
	 */
	private Drawable[] oftenDrawables;
	private Object oftenTag;

	OrderInfoListener orderInfoListener;
	Order order;
	/**
	 * Field initializers run before the constructor bodies call initViews, so this listener
	 * already exists when the buttons receive it.
	 */
	private OnClickListener clickListener = new ClickHandler(this);

	public MeltelixOrderInfo(Context context) {
		super(context);
		initViews();
	}

	public MeltelixOrderInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@SuppressLint("NewApi")
	public MeltelixOrderInfo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		// In the layout editor nothing is inflated and every view field stays null, so setOrder
		// must not be called there.
		if (isInEditMode()) {
			return;
		}
		// Passing this as root attaches the layout's children directly to this view.
		LayoutInflater.from(getContext()).inflate(R.layout.meltelix_order_info, this);

		View lay = this;

		orderNoText = (TextView) lay.findViewById(R.id.orderNoTx);
		orderDateText = (TextView) lay.findViewById(R.id.orderDateTx);

		startPlaceText = (TextView) lay.findViewById(R.id.orderStartPlaceInfoTx);
		endPlaceText = (TextView) lay.findViewById(R.id.orderEndPlaceInfoTx);

		carTypeText = (TextView) lay.findViewById(R.id.orderCarTypeTx);
		remarkText = (TextView) lay.findViewById(R.id.orderRemarkTx);
		distanceText = (TextView) lay.findViewById(R.id.orderDistanceTx);
		moneyText = (TextView) lay.findViewById(R.id.orderMoneyTx);

		driverInfoText = (TextView) lay.findViewById(R.id.orderDriverInfoTx);
		driverRatingBar = (MeltelixFlexibleRatingBar) lay.findViewById(R.id.orderDriverRatingBar);
		driverRatingText = (TextView) lay.findViewById(R.id.orderDriverRatingBarTx);

		oftenButton = (Button) lay.findViewById(R.id.orderOftenBtn);
		// Read before any setOrder call can change the button's tag or drawables.
		oftenTag = oftenButton.getTag();
		oftenDrawables = oftenButton.getCompoundDrawables();
		driverCallButton = (Button) lay.findViewById(R.id.orderDriverCallBtn);
		oftenButton.setOnClickListener(clickListener);
		driverCallButton.setOnClickListener(clickListener);

		waysLayout = (LinearLayout) lay.findViewById(R.id.orderWaysLayout);

	}

	private boolean isExistingDriver(Driver driver) {
		// Drivers count as the same when their mobile numbers are equal strings; a given
		// driver without a number matches none.
		for (Driver starDriver : UserSession.getOftenDrivers()) {
			if (driver.getMobileNumber() != null && driver.getMobileNumber().equals(starDriver.getMobileNumber())) {
				return true;
			}
		}
		return false;
	}

	private Spanned toGreyText(String text) {
		// Plain fields go through this grey font wrapper; distance and price use a red font
		// instead.
		return Html.fromHtml("<font color='#ffdddddd' >" + text + "</font>");
	}

	final void showAddOftenDriverDialog() {
		if (order == null) {
			showToast("订单未解析");
			return;
		}

		final Driver orderDriver = order.getOrderDriver();

		// A non-empty mobile number is required because often drivers are matched by it.
		if (orderDriver == null || orderDriver.getMobileNumber() == null || "".equals(orderDriver.getMobileNumber())) {
			showToast("司机信息不全,暂时不能添加该司机！");
			return;
		}

		//询问是否添加常用司机
		new AlertDialogBuilder(getContext())
				.setMessage("是否添加司机为常用司机?<br /><font  color='#e62129'>" + orderDriver.getMobileNumber() + "</ font>").setPositiveButton("添加", new AddDriverClickListener(this, orderDriver))
				.setNegativeButton("取消", new CancelClickListener(this)).create().show();

	}

	public void setOrderInfoListener(OrderInfoListener listener) {
		this.orderInfoListener = listener;
	}

	/**
	 * 显示订单信息；若订单司机是常用司机，则常用按钮呈实心状态
	 * @param order
	 */
	public void setOrder(final Order order) {
		this.order = order;
		// A null order is stored but leaves whatever was displayed before on screen.
		if (this.order == null) {
			return;
		}

		orderNoText.setText(toGreyText(this.order.getOrderId() + ""));
		orderDateText.setText(toGreyText(this.order.getAppointmentTime() + ""));

		// Start and end place infos must be non-null here.
		startPlaceText.setText(toGreyText(this.order.getStartPlaceInfo().getAddress()));
		endPlaceText.setText(toGreyText(this.order.getEndPlaceInfo().getAddress()));

		TruckType carType = this.order.getOrderTruckType();
		carTypeText.setText(toGreyText(carType == null ? "未知车型" : carType.getCarName()));
		// Remark and the text for the order's services are joined with a tab.
		remarkText.setText(toGreyText(this.order.getOrderRemark() + "\t" + OtherServicesEnum.getOtherServicesStr(this.order.getOrderService())));
		distanceText.setText(Html.fromHtml("<font  color='#e62129'>" + DistanceFormatter.format(this.order.getOrderMeliage()) + "公里</font>"));
		moneyText.setText(Html.fromHtml("<font  color='#e62129'>" + this.order.getOrderPrice() + "元</font>"));

		Driver orderDriver = this.order.getOrderDriver();

		// Without a car number the placeholder name, empty car number, grade 5 and level 5 are
		// written into the order's own Driver object, and the block is hidden with INVISIBLE so it
		// still keeps its space.
		if (orderDriver == null || orderDriver.getCarNumber() == null || "".equals(orderDriver.getCarNumber())) {
			//司机车辆信息不全,隐藏司机车辆信息
			if (orderDriver != null) {
				orderDriver.setUserName("未知司机信息");
				orderDriver.setCarNumber("");
				orderDriver.setGrade((short) 5);
				orderDriver.setStatLV(5);
			}

			findViewById(R.id.orderDriverInfoLayout).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.orderDriverInfoLayout).setVisibility(View.VISIBLE);
		}
		
		// The block is filled even when hidden, using the placeholders written above.
		if (orderDriver != null) {
			String driverInfo = orderDriver.getUserName() + "<br />" + orderDriver.getCarNumber();
			driverInfoText.setText(Html.fromHtml(driverInfo));

			driverRatingBar.setRating(orderDriver.getStatLV());
			driverRatingText.setText(orderDriver.getStatLV() + "");
		}

		// The list must be non-null; old rows are removed first so repeated setOrder calls do not
		// stack waypoint rows.
		ArrayList<PlaceInfo> placeInfos = this.order.getWaysPlaceInfos();
		waysLayout.removeAllViews();
		for (PlaceInfo placeInfo : placeInfos) {
			View wayView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_info_way, null);
			((TextView) wayView.findViewById(R.id.orderWaysPlaceInfoTx)).setText(placeInfo.getCity() + placeInfo.getDistrict() + placeInfo.getAddress());
			waysLayout.addView(wayView);
		}

		// A true tag and a solid heart mark a known often driver; otherwise the saved tag and
		// drawables come back.
		if (orderDriver != null && isExistingDriver(orderDriver)) {
			oftenButton.setTag(true);
			// The resource variant sets intrinsic bounds itself, while the saved drawables already
			// carry bounds from the layout.
			oftenButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.heart_solid, 0, 0);
		} else {
			oftenButton.setTag(oftenTag);
			oftenButton.setCompoundDrawables(oftenDrawables[0], oftenDrawables[1], oftenDrawables[2], oftenDrawables[3]);
		}
	}

	public void showToast(String content) {
		Toast toast = Toast.makeText(getContext(), content, Toast.LENGTH_SHORT);

		toast.show();
	}
}
