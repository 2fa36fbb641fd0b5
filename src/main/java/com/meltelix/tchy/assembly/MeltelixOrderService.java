/*
 * Shows a popup offering seven order-service options as checkboxes plus confirm and cancel
 * buttons. The constructor inflates the layout, hands every button and checkbox the same click
 * listener, and then sizes the popup to its content with a transparent background. The listener is
 * built with a reference to this popup. Three checkboxes and the callback are package-visible, so
 * other classes in this package can read them directly.
 */
package com.meltelix.tchy.assembly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.meltelix.tchy.R;

/**
 * 订单服务
 */
public class MeltelixOrderService extends PopupWindow {

	private CheckBox followCarPre;
	private CheckBox smallTrailerPre;
	private CheckBox assistPre;
	private CheckBox receiptPre;
	CheckBox openVanPre;
	CheckBox vanPre;
	CheckBox vanTailPre;
	private Button cancelBtn;
	private Button sureBtn;
	private Context context;
	/**
	 * One listener instance, created with a reference to this popup, is shared by both buttons and
	 * all seven checkboxes.
	 */
	private View.OnClickListener clickListener = new OrderServiceClickListener(
			this);
	OrderServiceCallback callback;

	/**
	 * The layout is built immediately, so the popup is fully wired as soon as construction
	 * returns.
	 */
	public MeltelixOrderService(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// Inflating with a null root drops the layout's own root layout params, which is why width
		// and height are set on the popup itself further down.
		View parent = LayoutInflater.from(context).inflate(
				R.layout.meltelix_order_service, null);
		cancelBtn = (Button) parent.findViewById(R.id.orderServiceCancle);
		sureBtn = (Button) parent.findViewById(R.id.orderServiceSure);
		sureBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
		sureBtn.setBackgroundColor(context.getResources().getColor(
				R.color.meltelix_actionbar_bg));
		cancelBtn.setBackgroundColor(context.getResources().getColor(
				R.color.meltelix_actionbar_bg));

		followCarPre = (CheckBox) parent.findViewById(R.id.follow_car_pre);
		smallTrailerPre = (CheckBox) parent
				.findViewById(R.id.small_trailer_pre);
		assistPre = (CheckBox) parent.findViewById(R.id.assist_pre);
		receiptPre = (CheckBox) parent.findViewById(R.id.receipt_pre);
		openVanPre = (CheckBox) parent.findViewById(R.id.open_van_pre);
		vanPre = (CheckBox) parent.findViewById(R.id.van_pre);
		vanTailPre = (CheckBox) parent.findViewById(R.id.van_tail_pre);

		followCarPre.setOnClickListener(clickListener);
		smallTrailerPre.setOnClickListener(clickListener);
		assistPre.setOnClickListener(clickListener);
		receiptPre.setOnClickListener(clickListener);
		openVanPre.setOnClickListener(clickListener);
		vanPre.setOnClickListener(clickListener);
		vanTailPre.setOnClickListener(clickListener);

		// The popup is made outside-touchable and, just below, given a background drawable;
		// PopupWindow handles touches outside its content through that background, which lets an
		// outside tap dismiss it.
		super.setContentView(parent);
		super.setOutsideTouchable(true);
		// A transparent background drawable is set, so the popup shows only what the layout itself draws.
		super.setBackgroundDrawable(new ColorDrawable(0x00000000));
		super.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Always returns 0; no checkbox state is consulted.
	 */
	final int getDefaultState() {
		return 0;
	}

	final String getDescription() {
		return "";
	}

}
