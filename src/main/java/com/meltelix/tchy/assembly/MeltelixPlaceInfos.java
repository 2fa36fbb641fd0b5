/*
 * Edits a delivery route made of a start place, an end place and an ordered list of waypoint rows.
 * Each PlaceInfo lives as the tag of the view showing it, and waypoints are also kept in
 * placeInfos. The add, update and set methods reject a place whose address string equals the
 * start's, the end's or an existing waypoint's, showing a toast and returning false. Clicks from
 * the start, end and add buttons and from each waypoint row and its delete view go to one shared
 * listener.
 */
package com.meltelix.tchy.assembly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.R;
import com.meltelix.tchy.module.PlaceInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 地址列表封装
 */
public class MeltelixPlaceInfos extends LinearLayout {
	/**
	 * Waypoint PlaceInfo objects in add order; each is the same object as its row's tag, so
	 * updates that copy fields into a row's tag also change the list entry.
	 */
	ArrayList<PlaceInfo> placeInfos;
	LinearLayout waysLayout;
	Button startBtn;
	Button endBtn;
	private Button addWaysBtn;
	PlaceInfosListener listener;

	private View.OnClickListener clickListener = new PlaceInfosClickListener(
			this);

	@SuppressLint("NewApi")
	public MeltelixPlaceInfos(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MeltelixPlaceInfos(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MeltelixPlaceInfos(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		if (!isInEditMode()) {
			// 创建dom结构
			View parent = LayoutInflater.from(getContext()).inflate(
					R.layout.meltelix_placeinfos, this);
			// 获取元素
			startBtn = (Button) parent.findViewById(R.id.startPlaceInfoBtn);
			endBtn = (Button) parent.findViewById(R.id.endPlaceInfoBtn);
			addWaysBtn = (Button) parent.findViewById(R.id.addWaysPlaceInfoBtn);
			waysLayout = (LinearLayout) parent
					.findViewById(R.id.waysPlaceInfoLayout);
			// 添加事件
			startBtn.setOnClickListener(clickListener);
			endBtn.setOnClickListener(clickListener);
			addWaysBtn.setOnClickListener(clickListener);
			// 初始化地址列表
			placeInfos = new ArrayList<PlaceInfo>();
		}
	}

	private View createWayItemView() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.meltelix_placeinfos_way_item, null);
	}

	private void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
	}

	/** 判断途径点地址是否重复 **/
	private boolean isWayDuplicate(PlaceInfo placeInfo) {
		// Scans every waypoint, comparing address strings with equals; the first match shows a
		// toast and returns true, and an empty list returns false. The given place needs a
		// non-null address.
		if (placeInfos.size() != 0) {
			PlaceInfo data;
			Iterator<PlaceInfo> iterator = placeInfos.iterator();
			do {
				if (!iterator.hasNext()) {
					return false;
				}
				data = iterator.next();
			} while (placeInfo.getAddress().equals(data.getAddress()) == false);

			showToast("途径点地址已包含,请重新输入地址！");
			return true;
		}
		return false;
	}

	/**
	 * Returns true with no toast for null input. It also blocks with a toast when no start is set
	 * yet, so waypoints cannot be added before a start place.
	 */
	private boolean isStartDuplicate(PlaceInfo placeInfo) {
		if (placeInfo == null) {
			return true;
		} else {
			Object startButtonData = startBtn.getTag();
			if (startButtonData == null) {
				showToast("请先选择 起始地址 ！");
				return true;
			} else {
				// 存在原始数据
				if (startButtonData != null
						&& startButtonData instanceof PlaceInfo) {
					if (((PlaceInfo) startButtonData).getAddress().equals(
							placeInfo.getAddress())) {
						showToast("起始地址已包含,请重新输入地址！");
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 终点地址是否重复 **/
	private boolean isEndDuplicate(PlaceInfo placeInfo) {
		// Unlike the start check, a missing end place does not block.
		if (placeInfo == null) {
			return true;
		} else {
			Object endButtonData = endBtn.getTag();
			if (endButtonData != null && endButtonData instanceof PlaceInfo) {
				if (((PlaceInfo) endButtonData).getAddress().equals(
						placeInfo.getAddress())) {
					showToast("终点地址已包含,请重新输入地址！");
					return true;
				}
			}
		}
		return false;
	}

	/** 绑定页面数据 **/
	private void bindPlaceInfo(TextView textView, PlaceInfo placeInfo) {
		// The text is city + district + address, with a second line "contact phone" only when the
		// phone is non-empty; it goes through Html.fromHtml so the br tag breaks the line.
		textView.setGravity(Gravity.LEFT);
		if (placeInfo != null) {
			String addressText = placeInfo.getCity() + placeInfo.getDistrict()
					+ placeInfo.getAddress();
			String contactPhone = placeInfo.getContactPhone();
			// 获取连续地址和电话号
			if (contactPhone == null || "".equals(contactPhone)) {
				textView.setText(Html.fromHtml(addressText));
			} else {
				textView.setText(Html.fromHtml(addressText + "<br />"
						+ placeInfo.getContactMan() + " "
						+ placeInfo.getContactPhone()));
			}
		} else {
			textView.setText("");
		}
		// The first bind, or any null place, stores the given object as the tag. Later binds copy
		// address, province, city, district, contact and coordinates into the existing tag object,
		// so holders of that object see the new values.
		Object startButtonData = textView.getTag();
		if ((startButtonData == null || !(startButtonData instanceof PlaceInfo))
				|| (placeInfo == null)) {
			textView.setTag(placeInfo);
		} else {
			PlaceInfo data = (PlaceInfo) startButtonData;
			data.setAddress(placeInfo.getAddress());
			data.setProvince(placeInfo.getProvince());
			data.setCity(placeInfo.getCity());
			data.setDistrict(placeInfo.getDistrict());
			data.setContactMan(placeInfo.getContactMan());
			data.setContactPhone(placeInfo.getContactPhone());
			data.setLat(placeInfo.getLat());
			data.setLng(placeInfo.getLng());
		}

	}

	/** 添加或者 修改地址 **/
	private boolean addOrUpdateWay(View item, PlaceInfo info) {
		// Checks run in this order: null, start, end, then waypoints; the first failure returns
		// false.
		if (info == null) {
			return false;
		}
		// 判断是否和起始地址重复
		if (isStartDuplicate(info)) {
			return false;
		}
		// 判断是否和终点地址重复
		if (isEndDuplicate(info)) {
			return false;
		}
		// 新增途径点
		if (item == null) {
			if (isWayDuplicate(info)) {
				return false;
			}
			item = createWayItemView();
			TextView buttonItem = (TextView) item
					.findViewById(R.id.wayPlaceInfoBtn);
			TextView imageItem = (TextView) item
					.findViewById(R.id.wayPlaceInfoDelBtn);
			item.setTag(info);
			imageItem.setTag(item);
			item.setOnClickListener(clickListener);
			imageItem.setOnClickListener(clickListener);
			bindPlaceInfo(buttonItem, info);

			// 添加布局
			waysLayout.addView(item);
			placeInfos.add(info);

		} else {

			TextView buttonItem = (TextView) item
					.findViewById(R.id.wayPlaceInfoBtn);
			TextView imageItem = (TextView) item
					.findViewById(R.id.wayPlaceInfoDelBtn);

			// If the row lacks either child view, nothing is rebound but true is still returned.
			if (buttonItem != null && imageItem != null) {
				// 判断是否重复
				if (isWayDuplicate(info)) {
					return false;
				}
				bindPlaceInfo(buttonItem, info);
			}
		}
		return true;
	}

	/**
	 * 更新途经点addressText
	 **/
	public boolean updateWay(View item, PlaceInfo oldInfo, PlaceInfo newInfo) {
		// The old address is blanked during the check so the row is not counted as a duplicate of
		// itself; e.g. keeping address "A" while changing the contact then passes. On rejection
		// the old address is restored.
		try {
			String oldAddressText = oldInfo.getAddress();
			oldInfo.setAddress("");
			if (addOrUpdateWay(item, newInfo)) {
				oldInfo.setAddress(newInfo.getAddress());
			} else {
				oldInfo.setAddress(oldAddressText);
			}
		} catch (Exception e) {
			showToast("更新失败! ");
			return false;
		}
		return true;
	}

	/** 添加途经点 **/
	public boolean addWay(PlaceInfo info) {
		return addOrUpdateWay(null, info);
	}

	/** 添加途经点列表 **/
	public void addWays(ArrayList<PlaceInfo> waysInfos) {
		// A null or empty list is ignored; each place is added on its own, and rejected ones are
		// skipped with only their toast.
		if (waysInfos == null || waysInfos.size() <= 0) {
			return;
		}
		for (PlaceInfo placeInfo : waysInfos) {
			addOrUpdateWay(null, placeInfo);
		}
	}

	/** 设置起始地址 **/
	public boolean setStartPlace(PlaceInfo info) {
		// The start is checked against the end and the waypoints but not against itself, so
		// re-setting the same start succeeds.
		if (info == null) {
			return false;
		}
		if (isEndDuplicate(info)) {
			return false;
		}
		if (isWayDuplicate(info)) {
			return false;
		}
		bindPlaceInfo(startBtn, info);
		return true;
	}

	/** 设置终点地址 **/
	public boolean setEndPlace(PlaceInfo info) {
		if (info == null) {
			return false;
		}
		// The start is compared only when there are no waypoints; in that case a missing start
		// also rejects the end.
		if (placeInfos.size() <= 0) {
			if (isStartDuplicate(info)) {
				return false;
			}
		}
		if (isWayDuplicate(info)) {
			return false;
		}
		bindPlaceInfo(endBtn, info);
		return true;
	}

	/** 监听 **/
	public void setListener(PlaceInfosListener listener) {
		this.listener = listener;
	}
}
