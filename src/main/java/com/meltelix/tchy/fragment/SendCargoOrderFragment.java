/*
 * Drives a cargo order form: start and end point buttons, a list of way points, a truck-type radio
 * group, eight optional-service check boxes, a driver-preference slider and a supplementary
 * message field. User choices go out to the host through the single SendCargoInfoCallbacks set by
 * addWaysItemDelCallbacks, and the host pushes data back in through refreshView, addItemWayPont,
 * updateItemWayPont, reSetOtherReqBySvs and the other public setters. The service boxes share two
 * caches: drawMap keeps one Drawable per resource id, and selIconMap maps those same Drawable
 * objects to the icon TextViews shown in the summary row. The way-point count is kept as an
 * Integer in the tag of mWaysLayout. Views and listeners are bound in onActivityCreated, so the
 * methods that touch the check boxes, slider or radio buttons need that to have run first.
 */
package com.meltelix.tchy.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltelix.tchy.CarTypeEnum;
import com.meltelix.tchy.OtherServicesEnum;
import com.meltelix.tchy.R;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.OrderWays;
import com.meltelix.tchy.model.TruckType;
import com.meltelix.tchy.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is its own seek bar listener, so onProgressChanged can snap the driver-preference
 * slider to one of three positions.
 */
public class SendCargoOrderFragment extends BaseFargment implements SeekBar.OnSeekBarChangeListener{

	/**
	 * Maps the checked radio id to its button and passes the TruckType that defaultTruckTypes
	 * stored in the button's tag to the host. An id outside the four car buttons leaves carView
	 * null, and nothing is sent.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			View carView = null;
			switch (checkedId) {
			case R.id.car1Btn:
				carView = getView().findViewById(R.id.car1Btn);
				break;
			case R.id.car2Btn:
				carView = getView().findViewById(R.id.car2Btn);
				break;
			case R.id.car3Btn:
				carView = getView().findViewById(R.id.car3Btn);
				break;
			case R.id.car4Btn:
				carView = getView().findViewById(R.id.car4Btn);
				break;
			default:
				break;
			}
			if(mCallbacks != null && carView != null){
				mCallbacks.onTruckTypeSelectCallbacks((TruckType)carView.getTag());
			}
		}
	};
	
	/**
	 * Summary row for the chosen services. addOtherReq looks it up on first use, and until then
	 * removeOtherReq removes nothing.
	 */
	private LinearLayout orderOtherSvsLay;
	/**
	 * Bound in onActivityCreated. getOtherSvs maps each of the eight comCheckBox fields to one
	 * service id.
	 */
	CheckBox oftenDerCheckBox;
	CheckBox comCheckBox1;
	CheckBox comCheckBox2;
	CheckBox comCheckBox3;
	CheckBox comCheckBox4;
	CheckBox comCheckBox5;
	CheckBox comCheckBox6;
	CheckBox comCheckBox7;
	CheckBox comCheckBox8;

	/**
	 * Handles clicks on the often-driver box and the eight service boxes. A service click only
	 * redraws indicators: the summary row changes only when addOtherServiceDrawer runs.
	 * reSetOtherReqBySvs also calls this handler directly to reuse its redraw and exclusion logic.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.oftenCheckbox:
				if (mCallbacks != null) {
					mCallbacks.onOftenDriversCallbacks(oftenDerCheckBox, oftenDerCheckBox.isChecked());
				}
				break;
			case R.id.comCheckBox1:
				setCompoundRightDrawables(comCheckBox1, R.drawable.follow_car_pre, comCheckBox1.isChecked());
				break;
			case R.id.comCheckBox2:
				setCompoundRightDrawables(comCheckBox2, R.drawable.small_trailer_pre, comCheckBox2.isChecked());
				break;
			case R.id.comCheckBox3:
				setCompoundRightDrawables(comCheckBox3, R.drawable.assist_pre, comCheckBox3.isChecked());
				break;
			case R.id.comCheckBox4:
				setCompoundRightDrawables(comCheckBox4, R.drawable.receipt_pre, comCheckBox4.isChecked());
				break;

			// boxes 5, 6 and 8 exclude each other
			case R.id.comCheckBox8:
				// The clicked box is redrawn from its own state, and the other two are unchecked
				// and then redrawn to show unchecked. For example, if box 5 is checked and box 8
				// is clicked, only box 8 stays checked.
				setCompoundRightDrawables(comCheckBox8, R.drawable.flat_car, comCheckBox8.isChecked());
				comCheckBox5.setChecked(false);
				comCheckBox6.setChecked(false);
				setCompoundRightDrawables(comCheckBox5, R.drawable.open_van_pre, comCheckBox5.isChecked());
				setCompoundRightDrawables(comCheckBox6, R.drawable.van_pre, comCheckBox6.isChecked());
				break;
			case R.id.comCheckBox5:
				setCompoundRightDrawables(comCheckBox5, R.drawable.open_van_pre, comCheckBox5.isChecked());
				comCheckBox6.setChecked(false);
				comCheckBox8.setChecked(false);
				setCompoundRightDrawables(comCheckBox6, R.drawable.van_pre, comCheckBox6.isChecked());
				setCompoundRightDrawables(comCheckBox8, R.drawable.flat_car, comCheckBox8.isChecked());
				break;
			case R.id.comCheckBox6:
				setCompoundRightDrawables(comCheckBox6, R.drawable.van_pre, comCheckBox6.isChecked());
				comCheckBox5.setChecked(false);
				comCheckBox8.setChecked(false);
				setCompoundRightDrawables(comCheckBox5, R.drawable.open_van_pre, comCheckBox5.isChecked());
				setCompoundRightDrawables(comCheckBox8, R.drawable.flat_car, comCheckBox8.isChecked());
				break;
			case R.id.comCheckBox7:
				setCompoundRightDrawables(comCheckBox7, R.drawable.van_tail_pre, comCheckBox7.isChecked());
				break;
			}
		}
	};
	private SeekBar oftenSeekBar;
	private TextView oftenSeekBarTx;
	private RadioGroup selectCarType;

	/**
	 * Null until addWaysItemDelCallbacks runs. Every call site checks it for null first.
	 */
	SendCargoInfoCallbacks mCallbacks;

	/**
	 * Both indicator drawables are loaded together on the first setCompoundRightDrawables call, so
	 * checking selFalse alone is enough to guard both. Every box shares these two instances.
	 */
	private Drawable selFalse;
	private Drawable selTrue;
	/**
	 * Its keys are the Drawable objects cached in drawMap, so a lookup must use the object taken
	 * from drawMap for that resource.
	 */
	private HashMap<Drawable, TextView> selIconMap;
	/**
	 * Maps a resource id to a Drawable whose bounds are already set. setCompoundRightDrawables
	 * fills it, and the summary-row methods read from it.
	 */
	private HashMap<Integer, Drawable> drawMap = new HashMap<Integer, Drawable>();

	/**
	 * The bundle becomes the fragment arguments, which addItemWayPont later passes to
	 * getLayoutInflater.
	 */
	public static Fragment newInstance(Bundle bundle) {
		SendCargoOrderFragment f = new SendCargoOrderFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * mWaysLayout holds the way point rows, and its tag counts them. routeView and mOrderWays
	 * record the button and OrderWays of the last tap that was not a delete, and updateItemWayPont
	 * uses them.
	 */
	LinearLayout mWaysLayout;
	View routeView;
	OrderWays mOrderWays;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The layout is looked up only on the first call. This means the count tag starts at 0
		// only once and keeps its value if this method runs again.
		if (mWaysLayout == null) {
			mWaysLayout = (LinearLayout) getView().findViewById(R.id.waysPointLayout);
			mWaysLayout.setTag(Integer.valueOf(0));
		}

		oftenDerCheckBox = (CheckBox) getView().findViewById(R.id.oftenCheckbox);

		comCheckBox1 = (CheckBox) getView().findViewById(R.id.comCheckBox1);

		comCheckBox2 = (CheckBox) getView().findViewById(R.id.comCheckBox2);

		comCheckBox3 = (CheckBox) getView().findViewById(R.id.comCheckBox3);

		comCheckBox4 = (CheckBox) getView().findViewById(R.id.comCheckBox4);

		comCheckBox5 = (CheckBox) getView().findViewById(R.id.comCheckBox5);

		comCheckBox6 = (CheckBox) getView().findViewById(R.id.comCheckBox6);

		comCheckBox7 = (CheckBox) getView().findViewById(R.id.comCheckBox7);

		comCheckBox8 = (CheckBox) getView().findViewById(R.id.comCheckBox8);


		// All nine boxes share one click handler, which tells them apart by view id.
		oftenDerCheckBox.setOnClickListener(mClickListener);
		comCheckBox1.setOnClickListener(mClickListener);
		comCheckBox2.setOnClickListener(mClickListener);
		comCheckBox3.setOnClickListener(mClickListener);
		comCheckBox4.setOnClickListener(mClickListener);
		comCheckBox5.setOnClickListener(mClickListener);
		comCheckBox6.setOnClickListener(mClickListener);
		comCheckBox7.setOnClickListener(mClickListener);
		comCheckBox8.setOnClickListener(mClickListener);

		oftenSeekBarTx = (TextView) getView().findViewById(R.id.oftenSeekBarTx);
		oftenSeekBar = (SeekBar) getView().findViewById(R.id.oftenSeekBar);
		oftenSeekBar.setOnSeekBarChangeListener(this);

		selectCarType = (RadioGroup) getView().findViewById(R.id.select_car_type_radio_group);

		selectCarType.setOnCheckedChangeListener(checkedChangeListener);
		// Runs after the radio listener is attached. Setting tags and text does not change the
		// checked state, so it sends no truck-type callback.
		defaultTruckTypes(ResourceManager.findLocalCity());

	}
	/**
	 * For each non-null TruckType, picks a radio button by its car type: mini to car1, van to
	 * car2, small to car3, CAR_TYPE_LINGHT to car4. The midsize type has no button. A later entry
	 * with the same type overwrites the earlier tag and label. The label shows the car name and
	 * getStartPriceStr2 on two lines. A null list leaves the buttons untouched, but the caption is
	 * still set, so city must not be null.
	 */
	public void defaultTruckTypes(City city){
		ArrayList<TruckType> list = ResourceManager.getTruckTypesInCity(city);
		if(list != null){
			for(TruckType t : list){
				if(t != null){
					int type = t.getCartType();
					RadioButton rb = null;
					if(type == CarTypeEnum.CAR_TYPE_MINI.getCarType()){
						rb = (RadioButton)getView().findViewById(R.id.car1Btn);
					}
					else if(type == CarTypeEnum.CAR_TYPE_SMALL.getCarType()){
						rb = (RadioButton)getView().findViewById(R.id.car3Btn);
					}
					else if(type == CarTypeEnum.CAR_TYPE_LINGHT.getCarType()){
						rb = (RadioButton)getView().findViewById(R.id.car4Btn);
					}
					else if(type == CarTypeEnum.CAR_TYPE_MIDSIZE.getCarType() ){
						// no button for this type
					}else if(type == CarTypeEnum.CAR_TYPE_VAN.getCarType() ){
						rb = (RadioButton)getView().findViewById(R.id.car2Btn);
					} 
					if(rb != null ){
						rb.setTag(t);
						rb.setText(Html.fromHtml(t.getCarName()+"<br/>"+t.getStartPriceStr2()));
					}
				}
			}
		}
		
		TextView carTip = (TextView)getView().findViewById(R.id.carTip);
		// The caption is the vehicle-type label followed by the city name in parentheses.
		carTip.setText("车型"+"("+city.getName()+")");
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Inflating with a null root means the layout_* attributes on the layout's root element
		// are not resolved against a parent here.
		return inflater.inflate(R.layout.fragment_sendcargo_order, null);
	}

	/**
	 * Returns false before onActivityCreated has bound the box. setOftenDerChecked, by contrast,
	 * needs the box to be bound.
	 */
	public boolean isOftenDerChecked() {
		return oftenDerCheckBox == null ? false : oftenDerCheckBox.isChecked();
	}

	public void setOftenDerChecked(boolean check) {
		oftenDerCheckBox.setChecked(check);
	}

	/**
	 * ORs the service id of each checked box into one mask, and returns 0 when none is checked.
	 * For example, boxes 1 and 3 checked give WITH_CAR | ASSIST_HANDLING. reSetOtherReqBySvs reads
	 * such a mask back by testing each id.
	 */
	public int getOtherSvs() {

		int svs = 0;
		if (comCheckBox1.isChecked()) {
			svs |= OtherServicesEnum.OTHER_SERVICE_WITH_CAR.getServiceId();
		}
		if (comCheckBox2.isChecked()) {
			svs |= OtherServicesEnum.OTHER_SERVICE_SMALL_TRAILER.getServiceId();
		}
		if (comCheckBox3.isChecked()) {
			svs |= OtherServicesEnum.OTHER_SERVICE_ASSIST_HANDLING.getServiceId();
		}
		if (comCheckBox4.isChecked()) {
			svs |= OtherServicesEnum.OTHER_SERVICE_RECEIPT.getServiceId();
		}

		if (comCheckBox5.isChecked()) {
			svs |= OtherServicesEnum.OTHER_SERVICE_OPEN_ROOF.getServiceId();
		}
		if (comCheckBox6.isChecked()) {
			svs |= OtherServicesEnum.OTHER_SERVICE_VAN.getServiceId();
		}
		if (comCheckBox7.isChecked()) {
			svs |= OtherServicesEnum.OTHER_SERVICE_TAIL_PLATE.getServiceId();
		}
		if (comCheckBox8.isChecked()) {
			svs |= OtherServicesEnum.OTHER_SERVICE_FALT_CAR.getServiceId();
		}

		return svs;
	}

	/**
	 * Turns the current mask into display text using the enum.
	 */
	public String getOtherSvsMsg(){
		return OtherServicesEnum.getOtherServicesStr(getOtherSvs());		
	}

	/**
	 * The int form of onOftenDriversCallbacks receives 0, 1 or 2 from the slider, and the other
	 * form receives the often-driver box and its state. The two way-point callbacks receive the
	 * count of way points, not the position of the item.
	 */
	public interface SendCargoInfoCallbacks {
		void onOftenDriversCallbacks(int flag);

		void onOftenDriversCallbacks(CompoundButton buttonView, boolean isChecked);

		void onWaysItemDelCallbacks(View view, OrderWays ways, int waysIndex);

		void onWaysItemClickCallbacks(View view, OrderWays ways, int waysIndex);

		void onTruckTypeSelectCallbacks(TruckType type);

	}

	/**
	 * Stores the single host listener, replacing any earlier one. Despite its name, this listener
	 * receives all five callbacks.
	 */
	public void addWaysItemDelCallbacks(SendCargoInfoCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Acts only on ACTION_UP. A release inside the right compound drawable, between width minus
	 * total right padding and width minus plain right padding, deletes the row. For example, with
	 * width 300, total padding 60 and padding 10, an x between 240 and 290 deletes. Any other
	 * release selects the row for editing. Returning true for every event consumes it, so the
	 * button's own touch handling never runs.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			final Button wsBtn = (Button) v;
			OrderWays ways = (OrderWays) wsBtn.getTag(R.id.sendcargoWays);

			int size = ((Integer) mWaysLayout.getTag()).intValue();

			if (event.getAction() == MotionEvent.ACTION_UP) {
				// a touch on the right drawable deletes the way point
				boolean touchOnDrawbleRightCorner = event.getX() > (wsBtn.getWidth() - wsBtn.getTotalPaddingRight())
						&& (event.getX() < ((wsBtn.getWidth() - wsBtn.getPaddingRight())));

				if (touchOnDrawbleRightCorner) {
					// The count is lowered before the callback. The callback still receives size,
					// which is the count before the removal.
					mWaysLayout.setTag(Integer.valueOf(size - 1));
					if (mCallbacks != null) {
						mCallbacks.onWaysItemDelCallbacks(v, ways, size);
					}
					// The row view was stored under R.id.lay by addItemWayPont, and removing it
					// takes the button with it.
					View delView = (View) wsBtn.getTag(R.id.lay);
					mWaysLayout.removeView(delView);
				} else {
					routeView = v;
					mOrderWays = ways;
					if (mCallbacks != null) {
						mCallbacks.onWaysItemClickCallbacks(v, ways, size);
					}
				}
				return true;
			}
			return true;
		}
	};

	/**
	 * Appends the rows in list order, and each row raises the count by one.
	 */
	public void addAllWayPont(ArrayList<OrderWays> waysList) {

		for (OrderWays ways : waysList) {
			addItemWayPont(ways);
		}

	}

	/**
	 * Does nothing until onActivityCreated has bound mWaysLayout. The label is city + district +
	 * address, and the contact line is added only when the number is non-empty. For example, city
	 * A, district B, address C, name D and number 1 give "ABC<br/>D  1".
	 */
	public void addItemWayPont(OrderWays ways) {
		if (mWaysLayout != null) {
			View sendCargoWayItemLay = getLayoutInflater(getArguments()).inflate(R.layout.item_sendcargo_ways, null);
			Button sendcargoWays = (Button) sendCargoWayItemLay.findViewById(R.id.sendcargoWays);
			String detailAddress = ways.getPointAddress();
			String contactNumber = ways.getPointContactMobileNum();
			String contactName = ways.getPointContactName();

			String city = ways.getPointCity();
			String district = ways.getPointDirect();

			String show = detailAddress;

			if (contactNumber != null && !"".equals(contactNumber)) {
				show = detailAddress + "<br/>" + contactName + "  " + contactNumber;
			}

			String html = city + district + show;
			sendcargoWays.setText(Html.fromHtml(html));

			mWaysLayout.addView(sendCargoWayItemLay);
			int tag = ((Integer) mWaysLayout.getTag()).intValue();
			mWaysLayout.setTag(Integer.valueOf(tag + 1));

			// The touch listener reads both tags: the row to remove on delete, and the OrderWays
			// to pass to the host.
			sendcargoWays.setTag(R.id.lay, sendCargoWayItemLay);
			sendcargoWays.setTag(R.id.sendcargoWays, ways);
			sendcargoWays.setOnTouchListener(mOnTouchListener);
		}
	}

	/**
	 * The drawable comes from drawMap, which setCompoundRightDrawables fills. If that resource was
	 * never drawn, the key is null and a remove does nothing.
	 */
	private void addOrRemoveOtherReq(int resource, boolean add){
		Drawable drawable = drawMap.get(resource);
		if(add){
			addOtherReq(drawable);
		}else{
			removeOtherReq(drawable);
		}

	}

	/**
	 * Creates the map and finds the summary row on first use. An icon is added only when this
	 * drawable has none yet, so repeated adds leave a single icon. New icons are appended after
	 * any icons already shown.
	 */
	public void addOtherReq(Drawable drawable) {
		if (selIconMap == null) {
			selIconMap = new HashMap<Drawable, TextView>();
		}
		if (orderOtherSvsLay == null) {
			orderOtherSvsLay = (LinearLayout) getView().findViewById(R.id.orderOtherSvsLay);
		}
		TextView createTx = selIconMap.get(drawable);
		if (createTx == null) {
			createTx = createTx(drawable);
			if (createTx != null) {
				orderOtherSvsLay.addView(createTx);
			}
		}
	}

	/**
	 * Removes the view and the map entry together, which keeps selIconMap in step with what the
	 * row shows.
	 */
	public void removeOtherReq(Drawable drawable) {
		if (selIconMap != null) {
			TextView createTx = selIconMap.get(drawable);
			if ((createTx != null) && (orderOtherSvsLay != null)) {
				orderOtherSvsLay.removeView(createTx);
				selIconMap.remove(drawable);
			}
		}
	}

	/**
	 * The icon uses only a right compound drawable. setCompoundDrawables relies on bounds already
	 * being set, which setCompoundRightDrawables did when it cached the drawable. The margins are
	 * in pixels. The TextView is entered in selIconMap before the caller adds it to the row.
	 */
	private TextView createTx(Drawable drawable) {
		TextView ctx = selIconMap.get(drawable);
		if (ctx == null) {
			ctx = new TextView(getActivity());
			ctx.setCompoundDrawables(null, null, drawable, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layoutParams.setMargins(4, 4, 4, 4);
			ctx.setLayoutParams(layoutParams);
			selIconMap.put(drawable, ctx);
		}
		return ctx;
	}

	/**
	 * Draws the service icon on the left and the shared checked or unchecked indicator on the
	 * right. Each resource is loaded and sized once and then reused from drawMap. Because the same
	 * object is always reused, it can serve as a stable selIconMap key.
	 */
	final void setCompoundRightDrawables(CompoundButton compoundButton, int drawableId, boolean check) {
		if (selFalse == null) {
			selFalse = getResources().getDrawable(R.drawable.sel_false);
			selTrue = getResources().getDrawable(R.drawable.sel_true);
			selFalse.setBounds(0, 0, selFalse.getIntrinsicWidth(), selFalse.getIntrinsicHeight());
			selTrue.setBounds(0, 0, selTrue.getIntrinsicWidth(), selTrue.getIntrinsicHeight());
		}
		Drawable draw = drawMap.get(drawableId);
		if (draw == null) {
			draw = getResources().getDrawable(drawableId);
			draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
			drawMap.put(drawableId, draw);
		}
		compoundButton.setCompoundDrawables(draw, null, check ? selTrue : selFalse, null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * The start and end buttons are updated only when their detail address is non-empty. Unlike
	 * way points, the contact line is always appended here, even when the number is empty.
	 */
	public void refreshView(Order order) {

		String detailAddress = order.getStartDetailAddress();
		String contactNumber = order.getContactNumber();
		String contactName = order.getContactName();

		String city = order.getStartCity();
		String district = order.getStartDistrict();
		if (detailAddress != null && !"".equals(detailAddress)) {
			String show = detailAddress + "<br/>" + contactName + "  " + contactNumber;
			String html = city + district + show;
			refreshStartPoint(html);
		}

		contactNumber = order.getReceiveContactNumber();
		contactName = order.getReceiveContactName();
		detailAddress = order.getTargetDetailAddress();

		city = order.getTargetCity();
		district = order.getTargetDistrict();
		if (detailAddress != null && !"".equals(detailAddress)) {
			String show = detailAddress + "<br/>" + contactName + "  " + contactNumber;
			String html = city + district + show;
			refreshEndPoint(html);
		}

	}

	/**
	 * Relabels the button last tapped for editing, using the same format as addItemWayPont.
	 * routeView is that button itself, and View.findViewById matches the view itself when the id
	 * is its own. Before any tap, this does nothing.
	 */
	public void updateItemWayPont(OrderWays ways) {
		if (routeView != null) {
			Button ordrWayBtn = (Button) routeView.findViewById(R.id.sendcargoWays);
			String detailAddress = ways.getPointAddress();
			String contactNumber = ways.getPointContactMobileNum();
			String contactName = ways.getPointContactName();

			String city = ways.getPointCity();
			String district = ways.getPointDirect();

			String show = detailAddress;

			if (contactNumber != null && !"".equals(contactNumber)) {
				show = detailAddress + "<br/>" + contactName + "  " + contactNumber;
			}

			String html = city + district + show;
			ordrWayBtn.setText(Html.fromHtml(html));
		}
	}

	/**
	 * The argument is HTML, and line breaks come from <br/>. refreshEndPoint works the same way.
	 */
	public void refreshStartPoint(String start) {
		Button btn = (Button) getView().findViewById(R.id.startPointBtn);
		btn.setText(Html.fromHtml(start));
	}

	public void refreshEndPoint(String end) {
		Button btn = (Button) getView().findViewById(R.id.endPointBtn);
		btn.setText(Html.fromHtml(end));
	}

	/**
	 * Shows or hides the service panel. On opening, resetCheckBox first makes the boxes match the
	 * summary row, and truckTypeChange then runs so that its clearing for types 1 and 5 takes
	 * precedence.
	 */
	public void setEditOtherService(boolean open, String value) {
		if (getView() != null) {
			View othreser = getView().findViewById(R.id.sendcargootherreqLay);
			if (othreser != null) {
				othreser.setVisibility(open ? View.VISIBLE : View.GONE);
				if (open) {

					resetCheckBox();
					truckTypeChange(value);

				}
			}
		}
	}

	/**
	 * Toggles the message panel, whose visibility isOhterMsgEding reports.
	 */
	public void setEditOtherMsg(boolean open) {

		if (getView() != null) {
			View othreser = getView().findViewById(R.id.orderOtherMsgLay);
			if (othreser != null) {
				othreser.setVisibility(open ? View.VISIBLE : View.GONE);
			}
		}

	}

	//补充信息edittext
	public void setOtherMsgWithEd(String msg) {
		EditText ed = (EditText) getView().findViewById(R.id.orderOtherMsgEd);
		ed.setText(msg);
	}
	/**
	 * The label and three spaces are prepended, and the whole string goes through Html.fromHtml,
	 * so msg is read as HTML.
	 */
	public void setOtherMsg(String msg) {
		Button btn = (Button) getView().findViewById(R.id.orderOtherMsg);
		btn.setText(Html.fromHtml("补充信息" + "   " + msg));
	}

	//补充信息edittext
	public String getOtherMsgWithEd() {
		// Calls Tools.collapseSoftInputMethod with the field before reading it, and returns the
		// text trimmed.
		EditText ed = (EditText) getView().findViewById(R.id.orderOtherMsgEd);
		Tools.collapseSoftInputMethod(getActivity(), ed);
		return ed.getText().toString().trim();
	}

	/**
	 * Returns true only when the view exists and the panel is VISIBLE. INVISIBLE and GONE both
	 * give false. isOhterServiceSeling does the same for the service panel.
	 */
	public boolean isOhterMsgEding() {

		boolean flag = false;
		if (getView() != null) {
			View v = getView().findViewById(R.id.orderOtherMsgLay);
			if (v != null) {
				if (v.getVisibility() == View.VISIBLE) {
					flag = true;
				} else {
					flag = false;
				}

			}
		}

		return flag;
	}

	public boolean isOhterServiceSeling() {

		boolean flag = false;
		if (getView() != null) {
			View v = getView().findViewById(R.id.sendcargootherreqLay);
			if (v != null) {
				if (v.getVisibility() == View.VISIBLE) {
					flag = true;
				} else {
					flag = false;
				}

			}
		}

		return flag;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The summary row is the record of what was chosen: each box is checked exactly when its icon
	 * is in selIconMap. A non-empty map means drawMap already holds the drawables of the calls that
	 * added those icons.
	 */
	public void resetCheckBox(){
		if(selIconMap != null && selIconMap.size() >0){
			Drawable canSelect = null;
			TextView tx = null;
			// Each of the eight boxes repeats the same steps: take the cached drawable, look up
			// its summary icon, check the box only if the icon exists, then redraw.
			canSelect = drawMap.get(R.drawable.follow_car_pre);
			tx = selIconMap.get(canSelect);
			comCheckBox1.setChecked(tx != null);
			setCompoundRightDrawables(comCheckBox1, R.drawable.follow_car_pre, comCheckBox1.isChecked());

			canSelect = drawMap.get(R.drawable.small_trailer_pre);
			tx = selIconMap.get(canSelect);
			comCheckBox2.setChecked(tx != null);
			setCompoundRightDrawables(comCheckBox2, R.drawable.small_trailer_pre, comCheckBox2.isChecked());

			canSelect = drawMap.get(R.drawable.assist_pre);
			tx = selIconMap.get(canSelect);
			comCheckBox3.setChecked(tx != null);
			setCompoundRightDrawables(comCheckBox3, R.drawable.assist_pre, comCheckBox3.isChecked());

			canSelect = drawMap.get(R.drawable.receipt_pre);
			tx = selIconMap.get(canSelect);
			comCheckBox4.setChecked(tx != null);
			setCompoundRightDrawables(comCheckBox4, R.drawable.receipt_pre, comCheckBox4.isChecked());

			canSelect = drawMap.get(R.drawable.open_van_pre);
			tx = selIconMap.get(canSelect);
			comCheckBox5.setChecked(tx != null);
			setCompoundRightDrawables(comCheckBox5, R.drawable.open_van_pre, comCheckBox5.isChecked());

			canSelect = drawMap.get(R.drawable.van_pre);
			tx = selIconMap.get(canSelect);
			comCheckBox6.setChecked(tx != null);
			setCompoundRightDrawables(comCheckBox6, R.drawable.van_pre, comCheckBox6.isChecked());

			canSelect = drawMap.get(R.drawable.van_tail_pre);
			tx = selIconMap.get(canSelect);
			comCheckBox7.setChecked(tx != null);
			setCompoundRightDrawables(comCheckBox7, R.drawable.van_tail_pre, comCheckBox7.isChecked());

			canSelect = drawMap.get(R.drawable.flat_car);
			tx = selIconMap.get(canSelect);
			comCheckBox8.setChecked(tx != null);
			setCompoundRightDrawables(comCheckBox8, R.drawable.flat_car, comCheckBox8.isChecked());


		}else{
			// With no icons recorded, all boxes are cleared and redrawn, which also caches the
			// drawables of all eight resources in drawMap.
			comCheckBox1.setChecked(false);
			comCheckBox2.setChecked(false);
			comCheckBox3.setChecked(false);
			comCheckBox4.setChecked(false);
			comCheckBox5.setChecked(false);
			comCheckBox6.setChecked(false);
			comCheckBox7.setChecked(false);
			comCheckBox8.setChecked(false);
			setCompoundRightDrawables(comCheckBox1, R.drawable.follow_car_pre, comCheckBox1.isChecked());
			setCompoundRightDrawables(comCheckBox2, R.drawable.small_trailer_pre, comCheckBox2.isChecked());
			setCompoundRightDrawables(comCheckBox3, R.drawable.assist_pre, comCheckBox3.isChecked());
			setCompoundRightDrawables(comCheckBox4, R.drawable.receipt_pre, comCheckBox4.isChecked());
			
			setCompoundRightDrawables(comCheckBox5, R.drawable.open_van_pre, comCheckBox5.isChecked());
			setCompoundRightDrawables(comCheckBox6, R.drawable.van_pre, comCheckBox6.isChecked());
			setCompoundRightDrawables(comCheckBox7, R.drawable.van_tail_pre, comCheckBox7.isChecked());
			setCompoundRightDrawables(comCheckBox8, R.drawable.flat_car, comCheckBox8.isChecked());
		}
	}

	public void truckTypeChange(String truckType) {
		if (getView() != null) {
			View v = getView().findViewById(R.id.car_type_lay);

			if ("1".equals(truckType) || "5".equals(truckType)) {
				// these truck types hide the car type options and clear them

				comCheckBox5.setChecked(false);
				comCheckBox6.setChecked(false);
				comCheckBox7.setChecked(false);
				comCheckBox8.setChecked(false);
				// These redraws must run before addOrRemoveOtherReq, because they put the cached
				// drawables, which are the selIconMap keys, in drawMap.
				setCompoundRightDrawables(comCheckBox5, R.drawable.open_van_pre, comCheckBox5.isChecked());
				setCompoundRightDrawables(comCheckBox6, R.drawable.van_pre, comCheckBox6.isChecked());
				setCompoundRightDrawables(comCheckBox7, R.drawable.van_tail_pre, comCheckBox7.isChecked());
				setCompoundRightDrawables(comCheckBox8, R.drawable.flat_car, comCheckBox8.isChecked());
				addOrRemoveOtherReq(R.drawable.open_van_pre, comCheckBox5.isChecked());
				addOrRemoveOtherReq(R.drawable.van_pre, comCheckBox6.isChecked());
				addOrRemoveOtherReq(R.drawable.van_tail_pre, comCheckBox7.isChecked());
				addOrRemoveOtherReq(R.drawable.flat_car, comCheckBox8.isChecked());

				v.setVisibility(View.GONE);
			} else {
				// Any other value, including null, only shows the options. It leaves the boxes and
				// summary icons as they are.
				v.setVisibility(View.VISIBLE);				
			}

		}
	}
	
	/**
	 * Brings the summary row in line with the current box states, adding or removing each
	 * service's icon. Icons already present keep their place in the row.
	 */
	public void addOtherServiceDrawer(){
		addOrRemoveOtherReq(R.drawable.follow_car_pre, comCheckBox1.isChecked());
		addOrRemoveOtherReq(R.drawable.small_trailer_pre, comCheckBox2.isChecked());
		addOrRemoveOtherReq(R.drawable.assist_pre, comCheckBox3.isChecked());
		addOrRemoveOtherReq(R.drawable.receipt_pre, comCheckBox4.isChecked());
		addOrRemoveOtherReq(R.drawable.open_van_pre, comCheckBox5.isChecked());
		addOrRemoveOtherReq(R.drawable.van_pre, comCheckBox6.isChecked());
		addOrRemoveOtherReq(R.drawable.van_tail_pre, comCheckBox7.isChecked());
		addOrRemoveOtherReq(R.drawable.flat_car, comCheckBox8.isChecked());

	}

	/**
	 * Clears all boxes, then checks each box whose service id is fully contained in svs and runs
	 * the click handler to redraw it. Because of the exclusion between boxes 5, 6 and 8, the one
	 * handled last wins: a mask with both OPEN_ROOF and VAN ends with only box 6 checked. Finally,
	 * the summary row is synced.
	 */
	public void reSetOtherReqBySvs(int svs) {

		comCheckBox1.setChecked(false);
		comCheckBox2.setChecked(false);
		comCheckBox3.setChecked(false);
		comCheckBox4.setChecked(false);
		comCheckBox5.setChecked(false);
		comCheckBox6.setChecked(false);
		comCheckBox7.setChecked(false);
		comCheckBox8.setChecked(false);
		
		if ((svs & OtherServicesEnum.OTHER_SERVICE_WITH_CAR.getServiceId()) == OtherServicesEnum.OTHER_SERVICE_WITH_CAR
				.getServiceId()) {
			comCheckBox1.setChecked(true);
			mClickListener.onClick(comCheckBox1);
		}
		if ((svs & OtherServicesEnum.OTHER_SERVICE_SMALL_TRAILER.getServiceId()) == OtherServicesEnum.OTHER_SERVICE_SMALL_TRAILER
				.getServiceId()) {
			comCheckBox2.setChecked(true);
			mClickListener.onClick(comCheckBox2);
		}
		if ((svs & OtherServicesEnum.OTHER_SERVICE_ASSIST_HANDLING.getServiceId()) == OtherServicesEnum.OTHER_SERVICE_ASSIST_HANDLING
				.getServiceId()) {
			
			comCheckBox3.setChecked(true);
			mClickListener.onClick(comCheckBox3);
		}
		if ((svs & OtherServicesEnum.OTHER_SERVICE_RECEIPT.getServiceId()) == OtherServicesEnum.OTHER_SERVICE_RECEIPT.getServiceId()) {
			
			comCheckBox4.setChecked(true);
			mClickListener.onClick(comCheckBox4);
		}
		if ((svs & OtherServicesEnum.OTHER_SERVICE_OPEN_ROOF.getServiceId()) == OtherServicesEnum.OTHER_SERVICE_OPEN_ROOF.getServiceId()) {
			
			comCheckBox5.setChecked(true);
			mClickListener.onClick(comCheckBox5);
		}
		if ((svs & OtherServicesEnum.OTHER_SERVICE_VAN.getServiceId()) == OtherServicesEnum.OTHER_SERVICE_VAN.getServiceId()) {
			
			comCheckBox6.setChecked(true);
			mClickListener.onClick(comCheckBox6);
		}
		if ((svs & OtherServicesEnum.OTHER_SERVICE_TAIL_PLATE.getServiceId()) == OtherServicesEnum.OTHER_SERVICE_TAIL_PLATE.getServiceId()) {
			
			comCheckBox7.setChecked(true);
			mClickListener.onClick(comCheckBox7);
		}

		if ((svs & OtherServicesEnum.OTHER_SERVICE_FALT_CAR.getServiceId()) == OtherServicesEnum.OTHER_SERVICE_FALT_CAR.getServiceId()) {
			
			comCheckBox8.setChecked(true);
			mClickListener.onClick(comCheckBox8);
		}
		
		addOtherServiceDrawer();
		

	}

	/**
	 * If the progress was not already 0, setProgress also triggers onProgressChanged, which sends
	 * 0 as well, so the host may receive 0 twice.
	 */
	public void reSetOftenDrivers() {
		oftenSeekBar.setProgress(0);
		oftenSeekBarTx.setText("发送给所有司机");
		if (mCallbacks != null) {
			mCallbacks.onOftenDriversCallbacks(0);
		}
	}

	/**
	 * Snaps the progress to a band: 0 to 15 becomes 0 ("send to all drivers", para 0), 16 to 45
	 * becomes 30 ("send to frequent drivers first", para 2), and 46 to 60 becomes 60 ("send only
	 * to frequent drivers", para 1). For example, a drag to 40 becomes 30 and sends 2. setProgress
	 * re-enters this method with the snapped value, so the same para can be sent twice. Progress
	 * above 60 matches no band, leaves the bar and text unchanged, and sends 0.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int pro = seekBar.getProgress();
		int para = 0;
		if (pro >= 0 && pro <= 15) {
			seekBar.setProgress(0);
			oftenSeekBarTx.setText("发送给所有司机");
			para = 0;
		}
		if (pro > 15 && pro <= 45) {
			seekBar.setProgress(30);
			oftenSeekBarTx.setText("优先发送给常用司机");
			para = 2;
		}
		if (pro > 45 && pro <= 60) {
			seekBar.setProgress(60);
			oftenSeekBarTx.setText("仅发送给常用司机");
			para = 1;
		}
		if (mCallbacks != null) {
			mCallbacks.onOftenDriversCallbacks(para);
		}
	}

	/**
	 * This and onStopTrackingTouch exist only to satisfy the listener interface.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Checks the button for this type. When that changes the selection, the radio listener fires
	 * and sends the button's TruckType to the host. The midsize type and any unknown value leave
	 * the selection as it is.
	 */
	public void setDefaultCarType(int type) {

		if (type == CarTypeEnum.CAR_TYPE_MINI.getCarType()) {
			((RadioButton) getView().findViewById(R.id.car1Btn)).setChecked(true);
		} else if (type == CarTypeEnum.CAR_TYPE_VAN.getCarType()) {
			((RadioButton) getView().findViewById(R.id.car2Btn)).setChecked(true);
		} else if (type == CarTypeEnum.CAR_TYPE_SMALL.getCarType()) {
			((RadioButton) getView().findViewById(R.id.car3Btn)).setChecked(true);
		} else if (type == CarTypeEnum.CAR_TYPE_LINGHT.getCarType()) {
			((RadioButton) getView().findViewById(R.id.car4Btn)).setChecked(true);
		}

	}

}
