/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling activity as a
 * serialized PlaceInfo result. onCreate finds the views, attaches listeners to the geocoder, map,
 * suggestion search, address field and suggestion list, and then reads the incoming place. From
 * that place it either centres on the stored coordinates, geocodes the address, or starts device
 * location. Geocoder, location and suggestion callbacks go to listener objects that are
 * constructed with a reference to this activity. The place is returned only when the address field
 * still matches placeInfo; otherwise the current map centre is reverse-geocoded again.
 */
package com.meltelix.tchy.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.PlaceInfoAdapter;
import com.meltelix.tchy.assembly.MeltelixAlertDialog;
import com.meltelix.tchy.assembly.AlertDialogBuilder;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.module.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryAddressMapActivity extends BaseActivity implements OnClickListener {
	EditText addressEdit;
	MapView mapView;
	/**
	 * Both search clients are created with the instance and released in onDestroy. Their callbacks
	 * only reach this activity once bindListeners has attached the listeners.
	 */
	SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
	GeoCoder geoCoder = GeoCoder.newInstance();
	private LocationClient locationClient;

	private Button returnCityButton;

	PlaceInfo placeInfo;
	String city;

	List<PlaceInfo> suggestions;// 已查询到的地点信息，用于填充listview
	PlaceInfoAdapter adapter;
	TextView centerPinTopView;
	ProgressBar centerPinProgress;
	private OnGetGeoCoderResultListener geoCoderListener = new AddressGeoCoderListener(this);// 获取地址信息
	private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new MapStatusChangeListener(this);

	private OnGetSuggestionResultListener onSuggestionResultListener = new SuggestionResultListener(this);
	ListView suggestionList;

	/**
	 * Holds the last zoom read from the map status. Each zoom button press re-reads it before
	 * comparing it with the map's limits.
	 */
	private float zoomLevel;

	/**
	 * Needs initMap to have created locationClient and registered its listener first, or
	 * locationClient is still null here. The bd09ll type returns Baidu latitude/longitude, the
	 * same kind of LatLng this class passes to the map and the geocoder.
	 */
	final void startLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式 高精度
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);// 设置发起定位请求时，是否需要包含地址信息
		locationClient.setLocOption(option);// 给LocationClient设定所需要的属性
		locationClient.start();// 开始定位
		locationClient.requestLocation();// 请求定位
	}

	/**
	 * Hands the place back under the key placeinfo with RESULT_OK, then closes, so the activity
	 * that started this one for a result receives it.
	 */
	private void returnPlace(PlaceInfo placeInfo) {
		Intent i = new Intent();
		Bundle extras = new Bundle();
		extras.putSerializable("placeinfo", placeInfo);
		i.putExtras(extras);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Pans the map to the target instead of jumping, then reverse-geocodes the same point so the
	 * address for the new centre arrives through geoCoderListener. An empty address skips the
	 * toast, and a null target shows only the toast.
	 */
	private void moveToLocation(String address, LatLng target) {
		if (!TextUtils.isEmpty(address))
			showToast("正在定位到[ " + address + " ] ");
		if (target != null) {
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(target);
			mapView.getMap().animateMapStatus(mapStatusUpdate);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
		}
	}

	/**
	 * The dialog cannot be dismissed by back or by an outside touch, so the user must answer. Yes
	 * goes to ConfirmCitySwitchListener with the target city and no goes to
	 * CancelCitySwitchListener. With no session city, the message names 广州 as the current city.
	 */
	private void confirmCitySwitch(String city) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		City nowCity = UserSession.getCurrentCity();
		if (nowCity != null)
			builder.setMessage("您当前所在城市为" + nowCity.getName() + "，是否切换到" + city + "？");
		else
			builder.setMessage("您当前所在城市为广州，是否切换到" + city + "？");
		builder.setPositiveButton("是", new ConfirmCitySwitchListener(this, city));
		builder.setNegativeButton("否", new CancelCitySwitchListener(this));
		MeltelixAlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);// 点击边缘对话框不消失
		dialog.show();
	}

	/**
	 * Passes the city name as both the city and the address, so the geocoder resolves the city
	 * itself; the return-city button uses this.
	 */
	final void geocodeCity(String city) {
		showToast("正在定位到[ " + city + " ] 城市");
		geoCoder.geocode(new GeoCodeOption().city(city).address(city));
	}

	/**
	 * Limits the lookup to the city field, which initFromIntent stores without its trailing 市.
	 */
	private void geocodeAddress(String address) {
		showToast("正在定位到[ " + address + " ] ");
		geoCoder.geocode(new GeoCodeOption().address(address).city(city));
	}

	/**
	 * Returns false only when the text is non-empty, placeInfo and its address exist, and the text
	 * equals the district followed directly by the address. For example, district 天河区 plus address
	 * 体育西路 matches the text 天河区体育西路. Anything else counts as changed, including empty text.
	 */
	private boolean isAddressChanged(String address) {
		if (address != null && !"".equals(address) && placeInfo != null && placeInfo.getAddress() != null && address.equals(placeInfo.getDistrict() + placeInfo.getAddress()))
			return false;
		else
			return true;
	}

	/**
	 * Must run before bindListeners and initFromIntent, because both of them use these views.
	 */
	private void initConnection() {
		mapView = (MapView) findViewById(R.id.query_address_map_mapview);
		returnCityButton = (Button) findViewById(R.id.query_address_map_btn_return_city);
		addressEdit = (EditText) findViewById(R.id.query_address_map_edit_address);
		centerPinTopView = (TextView) findViewById(R.id.query_address_map_center_pin_top_view);
		centerPinProgress = (ProgressBar) findViewById(R.id.query_address_map_center_pin_top_progressbar);
		addressEdit.setHint("请输入地址,如xx小区");
		suggestionList = (ListView) findViewById(R.id.query_address_map_suggestion_listview);
	}

	/**
	 * Creates the map and the adapter before reading extras, because every branch below may pan
	 * the map or start location. The trailing 市 is stripped from the city, so 广州市 becomes 广州 for
	 * the button, the geocoder filter and the session-city check. A district means the stored
	 * coordinates are used. Otherwise an address plus a city is geocoded, a city alone starts
	 * location and may prompt a city switch, and with nothing at all only location runs.
	 */
	private void initFromIntent() {
		initMap();
		initSuggestionAdapter();
		Bundle data = getIntent().getExtras();
		String nowAddress = null;// 地点名称
		String nowDistrict = null;// 区域
		double nowLat = 0;// 纬度
		double nowLng = 0;// 经度
		if (data != null) {
			// 获取参数
			placeInfo = (PlaceInfo) data.getSerializable("placeinfo");
			city = placeInfo.getCity();
			if (city != null)
				city = city.replace("市", "");
			nowAddress = placeInfo.getAddress();
			nowDistrict = placeInfo.getDistrict();
			nowLat = placeInfo.getLat();
			nowLng = placeInfo.getLng();
		}
		Log.d("QueryAddressMapActivity", "devtag-nowAddress=" + nowAddress + ":nowCity=" + city + "nowDistrict=" + nowDistrict + "nowLat=" + nowLat + "nowLng=" + nowLng);
		returnCityButton.setText(city);
		if (!TextUtils.isEmpty(nowDistrict)) { // 获取地址及经纬度
			moveToLocation(nowAddress, new LatLng(nowLat, nowLng));
		} else if (!TextUtils.isEmpty(nowAddress) && !TextUtils.isEmpty(city)) {
			geocodeAddress(nowAddress);
		} else if (!TextUtils.isEmpty(city)) {
			startLocation();
			// The prompt appears when no session city is set or its name does not contain the
			// passed city. For example, a session city of 广州市 contains 广州, so no prompt appears.
			if (UserSession.getCurrentCity() == null || !UserSession.getCurrentCity().getName().contains(city))
				confirmCitySwitch(city);
		} else {
			showToast("正在定位中，请稍后");
			startLocation();
		}
	}

	/**
	 * adjustListHeight and selectSuggestion read suggestions and adapter, so this must run before
	 * any suggestion results arrive.
	 */
	private void initSuggestionAdapter() {
		suggestions = new ArrayList<PlaceInfo>();
		adapter = new PlaceInfoAdapter(this, suggestions);
		suggestionList.setAdapter(adapter);
	}

	// 地图初始化方法
	private void initMap() {
		// Zooms to level 15 and centres on a fixed default point before any place or location fix
		// is known. The location listener is registered here so that startLocation can be called
		// afterwards.
		locationClient = new LocationClient(getApplicationContext());
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo((float) 15);
		MapStatusUpdate lmsu = MapStatusUpdateFactory.newLatLng(new LatLng(23.120048, 113.307639));
		mapView.getMap().animateMapStatus(msu);
		mapView.getMap().animateMapStatus(lmsu);
		hideZoomControls(mapView);
		registerLocationListener();
	}

	private void registerLocationListener() {
		locationClient.registerLocationListener(new LocationResultListener(this));
	}

	/**
	 * Listeners are attached before initFromIntent sends its first geocode, reverse-geocode or
	 * location request, so early results still have a receiver.
	 */
	private void bindListeners() {
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
		mapView.getMap().setOnMapStatusChangeListener(onMapStatusChangeListener);
		suggestionSearch.setOnGetSuggestionResultListener(onSuggestionResultListener);
		addressEdit.addTextChangedListener(new AddressTextWatcher(this));
		suggestionList.setOnItemClickListener(new SuggestionItemClickListener(this));
		suggestionList.setOnScrollListener(new SuggestionScrollListener(this));
		mapView.getMap().setOnMapClickListener(new MapClickListener(this));
	}

	// 确认地址信息
	private boolean confirmAddress() {
		// Trimming keeps leading or trailing spaces from counting as a change.
		String nAddress = addressEdit.getText().toString().trim();
		if (!isAddressChanged(nAddress)) {
			returnPlace(placeInfo);
			return true;
		} else {
			showToast("温馨提示：移动地图可以查询坐标对应地址信息!");
			return false;
		}
	}

	final void playCenterPinAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_center_pin);
		((ImageView) findViewById(R.id.query_address_map_show_center_icon)).startAnimation(animation);
		animation.setAnimationListener(new CenterPinAnimationListener(this));
	}

	/**
	 * Sizes the suggestion list to fit its rows, but never taller than half the visible window
	 * frame. It measures one row with measure(0, 0), which is an unspecified spec, and adds the
	 * divider. For example, 100 px rows with a 1 px divider and 8 suggestions give 808 px, which
	 * is capped at 600 in a 1200 px frame. An empty list, or any exception while measuring, leaves
	 * the height as it was.
	 */
	final void adjustListHeight() {
		View content = findViewById(R.id.parent_select2);
		Rect outRect = new Rect();
		content.getWindowVisibleDisplayFrame(outRect);
		int screenHeight = outRect.height();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) suggestionList.getLayoutParams();
		Log.d("devtag", "screenHeight=" + screenHeight);
		if (!suggestions.isEmpty()) {
			try {
				View listItem = adapter.getView(0, null, suggestionList);
				listItem.measure(0, 0);
				int height = listItem.getMeasuredHeight() + suggestionList.getDividerHeight();
				int listHeight = height * suggestions.size();
				if (listHeight > (screenHeight / 2)) {
					layoutParams.height = (screenHeight / 2);// 设置高度
					suggestionList.setLayoutParams(layoutParams);
				} else {
					layoutParams.height = listHeight;
					suggestionList.setLayoutParams(layoutParams);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Hides only the first ZoomControls found among the map view's direct children; if there is
	 * none, nothing changes.
	 */
	public void hideZoomControls(MapView mMapView) {
		int childCount = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null)
			zoom.setVisibility(View.GONE);
	}

	/**
	 * Positions at or beyond the adapter's count are ignored. A valid pick is returned to the
	 * caller at once.
	 */
	public void selectSuggestion(int position, PlaceInfoAdapter adapter) {
		if (position <= adapter.getCount() - 1) {
			returnPlace(adapter.getPlaceInfo(position));
		}
	}

	@Override
	protected int getActionBarId() {
		return 0;
	}

	/**
	 * Runs on a tap of the centre pin or its label. If the text does not match placeInfo, it
	 * reverse-geocodes the current map centre and shows the progress bar in place of the pin label
	 * while the lookup runs.
	 */
	public void initActionBar() {
		if (!confirmAddress()) {
			LatLng target = new LatLng(mapView.getMap().getMapStatus().target.latitude, mapView.getMap().getMapStatus().target.longitude);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
			centerPinProgress.setVisibility(View.VISIBLE);
			centerPinTopView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.query_address_map_center_pin_top_view:
			case R.id.query_address_map_show_center_icon:
				initActionBar();
				break;
			case R.id.query_address_map_btn_return_city:
				// Re-centres on the city unless isRapidClick returns true; the return-location
				// button below uses the same guard.
				if (!isRapidClick())
					geocodeCity(city);
				break;
			case R.id.query_address_map_btn_back:
				finish();
				break;
			case R.id.query_address_map_btn_confirm:
				confirmAddress();
				break;
			case R.id.query_address_map_delete_text_icon:
				addressEdit.setText("");
				break;
			case R.id.query_address_map_btn_return_location:
				if (!isRapidClick()) {
					showToast("正在定位中，请稍后");
					startLocation();
				}
				break;
			case R.id.query_address_map_zoom_level_up:
				// Each press re-reads the current zoom. At the maximum, the press only disables
				// this button; otherwise it zooms in and re-enables the zoom-out button.
				zoomLevel = mapView.getMap().getMapStatus().zoom;
				float max = mapView.getMap().getMaxZoomLevel();
				if (zoomLevel < max) {
					mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomIn());
					((ImageView) findViewById(R.id.query_address_map_zoom_level_down)).setEnabled(true);
				} else {
					((ImageView) findViewById(R.id.query_address_map_zoom_level_up)).setEnabled(false);
				}
				break;
			case R.id.query_address_map_zoom_level_down:
				// Mirrors zoom-in: at the minimum the press disables zoom-out; otherwise it zooms
				// out and re-enables zoom-in.
				zoomLevel = mapView.getMap().getMapStatus().zoom;
				float min = mapView.getMap().getMinZoomLevel();
				if (zoomLevel > min) {
					mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomOut());
					((ImageView) findViewById(R.id.query_address_map_zoom_level_up)).setEnabled(true);
				} else {
					((ImageView) findViewById(R.id.query_address_map_zoom_level_down)).setEnabled(false);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_address_map);
		// These three calls must stay in this order: views first, then listeners, then the
		// requests whose results those listeners receive.
		initConnection();
		bindListeners();
		initFromIntent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map and both search clients; locationClient is stopped separately in
		// onStop.
		mapView.onDestroy();
		geoCoder.destroy();
		suggestionSearch.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (suggestionList.getVisibility() == View.VISIBLE)
				suggestionList.setVisibility(View.GONE);
			else
				super.finish();
		}
		return false;
	}

	/**
	 * 实现onpause回调来暂停mapView. onpause-onResume对映
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 实现onResume回调来重新绘制地图.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping here does not prevent later fixes, because startLocation calls start again on
		// the next location request.
		locationClient.stop();// 停止定位服务
	}

}
