/*
 * Lets the user pick an address on a Baidu map and returns it to the caller as a serializable
 * PlaceInfo under the "place_info" extra. Three inputs share one GeoCoder. Typing in the address
 * field runs a suggestion search that fills the ListView. Panning the map, tapping the centre pin
 * or choosing a list row runs a reverse geocode. Intent extras or the city button run a forward
 * geocode, which recentres the map and then reverse geocodes. The reverse-geocode callback is the
 * hub: it either returns the list row chosen earlier or rebuilds tPlaceInfo and writes the trimmed
 * street address into the field. onCreate runs initView before initData because initData relies on
 * the views and listeners set up there.
 */
package com.meltelix.tchy.activity.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.UEAddressListAdapter;
import com.meltelix.tchy.controller.BaiduMapManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class QueryAddressMapActivity extends BaseActivity {
	/**
	 * Address from the last successful reverse geocode with the province, city and district names
	 * removed; the confirm button falls back to it.
	 */
	String mClickedAddress = "";
	EditText mLocalAddress; // 客户经纬度地址
	/**
	 * When non-empty, confirm prefers this over mClickedAddress when choosing selectplace.
	 */
	private String mFirstSuggestionPlace = "";

	private ImageView local_iv;
	/**
	 * Set by clickToGetAddress; once true, confirm accepts tPlaceInfo without checking that the
	 * field text still matches it.
	 */
	private boolean isLocal = false;
	private String selectplace;
	ListView listPicker;
	UEAddressListAdapter ueAddressAdapter;

	MapView baiduMapView;
	BaiduMapManager baiduMapManager;
	
	/**
	 * Serves both forward and reverse geocoding, and both kinds of result reach the single
	 * listener registered in initView, so a reverse result is told apart only through
	 * isSelectFromPOIList.
	 */
	public GeoCoder mSearch = GeoCoder.newInstance();
	public SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();
	
	private LocationClient mLocationClient;
	private View view_mask;

	/** 地址前缀 **/
	String provincePrefix = "";
	/**
	 * Limits suggestion searches and filters their results; stays empty until the first complete
	 * reverse geocode.
	 */
	String cityPrefix = "";
	String districtPrefix = "";

	/**
	 * Set by a list-row click and consumed by the next reverse-geocode result, which then returns
	 * row selectFromPOIListIndex.
	 */
	boolean isSelectFromPOIList = false;
	int selectFromPOIListIndex;

	/**
	 * Backing list handed to ueAddressAdapter by reference, so it is cleared and refilled in place
	 * and every change must be followed by notifyDataSetChanged.
	 */
	List<IData> suggestionAddrList;

	/**
	 * Place returned by confirm; reset to null at the start of each non-list reverse geocode and
	 * filled only when a non-empty street address remains.
	 */
	PlaceInfo tPlaceInfo;

	/**
	 * Set in onCreate and cleared in onDestroy; initData passes it to BaiduMapManager.
	 */
	public static QueryAddressMapActivity instance;
	
	private LatLng mCenterClickedLatLng = null;
	private String addressName;
	/**
	 * Default city; initData replaces it with the "givencity" extra whenever extras exist, which
	 * leaves it null when that extra is absent.
	 */
	String givenCity = "广州";
	
	/**
	 * The parameter carries the typed text and is sent as the keyword, while the city is
	 * cityPrefix; results arrive asynchronously in onGetSuggestionResultListener.
	 */
	final void searchInSuggest(String searchCity) {
		mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
				.city(cityPrefix).keyword(searchCity));
	}

	/**
	 * Animates the map to the given point and reverse geocodes it so the field and tPlaceInfo fill
	 * from those coordinates; the animation also ends in onMapStatusChangeFinish, which issues its
	 * own reverse geocode.
	 */
	private void goToGivenAddressLocationByLatLng(String district, String address,
			LatLng latLng) {
		Log.d("", "mapdebug-goToGivenAddressLocationByLatLng");
		Log.d("goToGivenAddressLocationByLatLng", "latLng" + latLng.latitude
				+ ":" + latLng.longitude);
		makeToast("正在定位到[ " + address + " ] ");
		baiduMapView.getMap().animateMapStatus(
				MapStatusUpdateFactory.newLatLng(latLng));
		mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(latLng));
	}

	public void getGivenAddressLocation(String address, String city) {
		makeToast("正在定位到[ " + address + " ] ");
		// The result goes to onGetGeoCodeResult, which recentres the map and reverse geocodes the
		// found point.
		mSearch.geocode(new GeoCodeOption().address(address).city(city));
	}
	
	public void getGivenCityLocation(String city) {
		makeToast("正在定位到[ " + city + " ] 城市");
		// Uses the city name as both the address and the city of the query.
		mSearch.geocode(new GeoCodeOption().address(city).city(city));
	}

	/**
	 * Replaces the list contents with the suggestions that have complete data, resizes the list
	 * and fades it in when anything remains.
	 */
	private OnGetSuggestionResultListener onGetSuggestionResultListener = new OnGetSuggestionResultListener() {
		 
		@Override
		public void onGetSuggestionResult(SuggestionResult r) {
			// A null result or a null suggestion list clears and hides the list instead.
			if (r != null && r.getAllSuggestions() != null) {

				if (listPicker.getVisibility() != View.VISIBLE) {
					listPicker.setVisibility(View.VISIBLE);
				}

				suggestionAddrList.clear();
				// 获取在线建议检索结果
				List<SuggestionResult.SuggestionInfo> infos = r
						.getAllSuggestions();
				for (SuggestionResult.SuggestionInfo info : infos) {
					// Keeps only suggestions with a name, a district and coordinates whose city
					// contains the current city prefix. While cityPrefix is still empty,
					// contains("") is true for every city.
					if (info.key != null && !"".equals(info.key) && info.city != null
							&& info.city.contains(cityPrefix) && info.district != null
							&& !"".equals(info.district) && info.pt != null) {
						PlaceInfo tPlaceInfo = new PlaceInfo();
						tPlaceInfo.setAddress(info.key);
						tPlaceInfo.setCity(info.city);
						tPlaceInfo.setDirect(info.district);
						tPlaceInfo.setLat(info.pt.latitude);
						tPlaceInfo.setLng(info.pt.longitude);
						tPlaceInfo.setProvice("");
						suggestionAddrList.add(tPlaceInfo);
					}
				}
				ueAddressAdapter.notifyDataSetChanged();
				// Runs after notifyDataSetChanged so the height is computed from the new item
				// count.
				setListPickerSive();

				if (suggestionAddrList.size() > 0) {
					AnimUtils.alphaAnimation(500, listPicker);
				}
			} else {
				suggestionAddrList.clear();
				ueAddressAdapter.notifyDataSetChanged();
				listPicker.setVisibility(View.GONE);
			}
		}
	};



	/**
	 * Caps the list height at half the visible window height, estimating the total as first-row
	 * height times the item count. Example: rows of 120 px and a 1600 px frame give a cap of 800;
	 * 6 items give 720, so the height is 720; 8 items give 960, so the height is 800. With no
	 * laid-out first row, the height is left unchanged.
	 */
	final void setListPickerSive() {
		Log.d("", "mapdebug-setListPickerSive-suggestionAddrList.size"
				+ suggestionAddrList.size());
		View sv = (View) findViewById(R.id.parent_select2);
		Rect rect = new Rect();
		sv.getWindowVisibleDisplayFrame(rect);
		int screenHeight = rect.height();
		if (listPicker.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) listPicker.getLayoutParams();
			int totalListHeight = 0;
			if (ueAddressAdapter.getCount() > 0) {
				RelativeLayout com = (RelativeLayout) listPicker.getChildAt(0);
				if (com != null) {
					totalListHeight = com.getHeight() * ueAddressAdapter.getCount();
					Log.d("", "mapdebug-setListPickerSive-totalListHeight"
							+ totalListHeight + "screenHeight" + screenHeight);
					if (totalListHeight > screenHeight / 2) {
						rp.height = screenHeight / 2;
						listPicker.setLayoutParams(rp);
					} else {
						rp.height = totalListHeight;
						listPicker.setLayoutParams(rp);
					}
				}
			}
		}
	}

	public void jumpBackActivity(int index, UEAddressListAdapter nameListAdapter) {
		// An index past the last item does nothing, leaving the activity open.
		if (index <= nameListAdapter.getCount() - 1) {
			PlaceInfo obj = (PlaceInfo) nameListAdapter.getItem(index);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("place_info", obj);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zoomLevelUp:
			// Zooms only while below the maximum; zooming in re-enables the zoom-out button, and
			// reaching the limit disables this one.
			if (baiduMapView.getMap().getMapStatus().zoom < baiduMapView.getMap().getMaxZoomLevel()) {
				baiduMapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomIn());
				((ImageView) findViewById(R.id.zoomLevelDown)).setEnabled(true);
			} else {
				((ImageView) findViewById(R.id.zoomLevelUp)).setEnabled(false);
				makeToast("已放至最大！");
			}
			break;
		case R.id.zoomLevelDown:
			if (baiduMapView.getMap().getMapStatus().zoom > baiduMapView.getMap().getMinZoomLevel()) {
				baiduMapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomOut());
				((ImageView) findViewById(R.id.zoomLevelUp)).setEnabled(true);
			} else {
				((ImageView) findViewById(R.id.zoomLevelDown)).setEnabled(false);
				makeToast("已缩至最小！");
			}
			break;

		// Both the pin label and the pin icon reverse geocode the current map centre.
		case R.id.center_pin_top_view:
			clickToGetAddress();
			break;
		case R.id.btn_show_center_icon2:
			clickToGetAddress();
			break;
		case R.id.btn_back2:
			finish();
			AnimUtils.zoom_out(this);
			break;
		case R.id.btn_confirm_map_place2:
			// Chooses selectplace only when the field is non-empty: mFirstSuggestionPlace first,
			// then mClickedAddress, otherwise both the choice and the field are cleared. Example:
			// field "天河路1号", no first suggestion, mClickedAddress "天河路1号" gives selectplace
			// "天河路1号".
			selectplace = mLocalAddress.getText().toString().trim();
			if (!selectplace.equals("")) {
				if (!mFirstSuggestionPlace.equals("")) {
					selectplace = mFirstSuggestionPlace;
				} else if (!mClickedAddress.equals("")) {
					selectplace = mClickedAddress;
				} else {
					selectplace = "";
					mLocalAddress.setText("");
				}
			}

			// Returns tPlaceInfo when the centre pin was used or the field still equals its
			// address; otherwise falls back to the first suggestion row, or warns when there are
			// none.
			if (isLocal || !isInvalid(mLocalAddress.getText().toString().trim())) {
				if (!selectplace.equals("")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("place_info", tPlaceInfo);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
					AnimUtils.zoom_out(this);
				} else {
					makeToast("请设置地址");
				}
			} else if (suggestionAddrList == null || suggestionAddrList.size() == 0) {
				makeToast("对不起未能获取到地址信息,或稍微移动位置重新定位");
			} else {
				jumpBackActivity(0, ueAddressAdapter);
			}
			break;
		case R.id.delete_text_icon:
			mLocalAddress.setText("");
			break;
		case R.id.btn_return_map_place2:
			if (!isMultiplicationClick()) {
				makeToast("定位中，请稍后...");
				baiduMapManager.getCurrentLocation(null);
			}
			break;
		case R.id.btn_return_city:
			// Forward geocodes givenCity; the result recentres the map and then reverse geocodes
			// it.
			getGivenCityLocation(givenCity);
			break;
		}
	}
	
	/**
	 * Reverse geocodes the current map centre and shows the progress bar in place of the pin label
	 * until onGetReverseGeoCodeResult swaps them back.
	 */
	public void clickToGetAddress(){
		mCenterClickedLatLng = new LatLng(baiduMapView.getMap().getMapStatus().target.latitude, baiduMapView.getMap().getMapStatus().target.longitude);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterClickedLatLng));
		isLocal = true;
		((ProgressBar)findViewById(R.id.center_pin_top_progressbar)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.center_pin_top_view)).setVisibility(View.GONE);
	}

	/**
	 * Plays anim_center_pin on the pin and then, when it ends, anim_center_pin2; the listener is
	 * attached right after start, before the first animation can end.
	 */
	final void centerIconAnimation() {
		Animation pinchenterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_center_pin);
		((ImageView) this.findViewById(R.id.btn_show_center_icon2)).startAnimation(pinchenterAnimation);
		pinchenterAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation pinchenterAnimation = AnimationUtils.loadAnimation(QueryAddressMapActivity.this, R.anim.anim_center_pin2);
				((ImageView) findViewById(R.id.btn_show_center_icon2)).startAnimation(pinchenterAnimation);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
	}


	/**
	 * The dialog cannot be cancelled, so the user must choose. "Yes" geocodes givenCity and "No"
	 * requests the current location.
	 */
	private void selectLocation(String city) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("城市已切换，是否需要定位到(" + city + ")城市");
		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						getGivenCityLocation(givenCity);
					}
				});
		builder.setNegativeButton("否",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						makeToast("正在定位当前位置...");
						baiduMapManager.getCurrentLocation(null);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Returns false only when compared is non-empty and exactly equals tPlaceInfo's address.
	 * Example: "A" against an address of "A" gives false; "A" against a null tPlaceInfo gives
	 * true.
	 */
	private boolean isInvalid(String compared) {
		if (compared == null || "".equals(compared) || tPlaceInfo == null
				|| tPlaceInfo.getAddress() == null
				|| !compared.equals(tPlaceInfo.getAddress())) {
			return true;
		}
		return false;
	}

	@Override
	public void initView() {
		baiduMapView = (MapView) findViewById(R.id.baiduMapView2);
		// Created before the adapter so setList receives the same list instance the callbacks
		// later modify.
		suggestionAddrList = new ArrayList<IData>();
		Utility.initialize(this);

		findViewById(R.id.btn_back2).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back2).setOnClickListener(this);
		local_iv = (ImageView) this.findViewById(R.id.btn_show_center_icon2);
		local_iv.setOnClickListener(this);

		view_mask = findViewById(R.id.view_mask2);		
		AnimUtils.initLocalAnim(300, 30, local_iv);

		// Touching the mask, when the list has items or the field is empty, hides the mask and
		// slides the list out. Clearing waits for the animation to end so the rows stay visible
		// while sliding. Returning false lets the touch continue to other handlers.
		view_mask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (suggestionAddrList.size() > 0 || mLocalAddress.getText().toString().equals("")) {
					findViewById(R.id.view_mask2).setVisibility(View.GONE);
					AnimUtils.slideListOut(500,
							(ListView) findViewById(R.id.suggestionListview));
					Animation ani = AnimUtils.getListSlideOutAnimation();
					ani.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							suggestionAddrList.clear();
							ueAddressAdapter.notifyDataSetChanged();
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationStart(Animation animation) {
						}
					});
				}

				return false;
			}
		});

		mLocalAddress = (EditText) this.findViewById(R.id.txt_show_center2);
		// Set before the text watcher is added, so this initial text starts no suggestion search.
		mLocalAddress.setText(addressName);
		listPicker = (ListView) this.findViewById(R.id.suggestionListview);
		try {
			ueAddressAdapter = new UEAddressListAdapter(this);
			ueAddressAdapter.setList(suggestionAddrList);
			listPicker.setAdapter(ueAddressAdapter);

			// Stores the row index and reverse geocodes its coordinates; the result refreshes the
			// prefixes and then returns that row through jumpBackActivity.
			listPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v,
						int position, long id) {
					isSelectFromPOIList = true;
					LatLng baiduPLace = new LatLng(((PlaceInfo) ueAddressAdapter.getItem(position))
							.getLat(), ((PlaceInfo) ueAddressAdapter.getItem(position)).getLng());
					mSearch.reverseGeoCode((new ReverseGeoCodeOption())
							.location(baiduPLace));
					selectFromPOIListIndex = position;
				}
			});

			// Every change to the field, including setText from the reverse-geocode callback,
			// starts a new suggestion search; an empty field clears the list instead.
			mLocalAddress.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}
						@Override
						public void afterTextChanged(Editable s) {
							String newValue = s.toString();
							if (newValue.length() <= 0) {
								suggestionAddrList.clear();
								ueAddressAdapter.notifyDataSetChanged();
							} else {
								try {
									searchInSuggest(s.toString());
								} catch (Exception e) {
								}
							}
						}
					});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		((ImageView) this.findViewById(R.id.delete_text_icon)).getBackground().setAlpha(40);
		
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
						Log.d("", "mapdebug-onGetGeoCodeResult");
						Log.d("onGetGeoCodeResult", "result=" + (result != null ? result.getAddress() : null));
						if (result != null) {
							// A failed forward geocode falls back to the device's current
							// location.
							if(result.error != SearchResult.ERRORNO.NO_ERROR){
								makeToast("找不到检索地址，正在定位当前位置...");
								baiduMapManager.getCurrentLocation(null);
							}else{// 根据经纬度转为地址
								// Stops with a message when the city is missing or the result has
								// no coordinates.
								if (givenCity == null || "".equals(givenCity) || 
										result.getLocation() == null) {
									makeToast("网络延时,定位当前城市["
											+ givenCity + "] 失败!请重试");
									return ;
								}
								// Recentres on the found point and reverse geocodes it so the
								// field and tPlaceInfo describe that point.
								baiduMapView.getMap().animateMapStatus(
										MapStatusUpdateFactory
												.newLatLng(result.getLocation()));
								Log.d("mapdebug-onGetGeoCodeResult", "result="+result.getAddress()+"result.getL="+result.getLocation().latitude + ":" + result.getLocation().longitude);
								mSearch.reverseGeoCode((new ReverseGeoCodeOption())
										.location(result.getLocation()));
							}
						}else{
							makeToast("找不到检索地址，正在定位当前位置...");
							baiduMapManager.getCurrentLocation(null);
						}
					}

					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						Log.d("", "mapdebug-onGetReverseGeoCodeResult");
						((ProgressBar)findViewById(R.id.center_pin_top_progressbar)).setVisibility(View.GONE);
						((TextView)findViewById(R.id.center_pin_top_view)).setVisibility(View.VISIBLE);
						if (result != null
								&& result.error == SearchResult.ERRORNO.NO_ERROR) {// 根据经纬度转为地址
							if (isSelectFromPOIList) {
								// The flag is cleared before returning so a later result is not
								// mistaken for a row choice.
								isSelectFromPOIList = false;
								provincePrefix = result.getAddressDetail().province;
								cityPrefix = result.getAddressDetail().city;
								districtPrefix = result.getAddressDetail().district;
								Log.e("===================", "onItemClick");
								jumpBackActivity(selectFromPOIListIndex,
										ueAddressAdapter);
							} else {
								// Cleared first, so any early return below leaves tPlaceInfo null
								// and makes isInvalid report true on confirm.
								tPlaceInfo = null;
								String address = result.getAddress();

								if (TextUtils.isEmpty(address)
										|| TextUtils.isEmpty(result.getAddressDetail()
												.toString())) {
									makeToast("对不起未能获取到城市信息，请移动地图重新定位");
									return;
								}

								// All three names must be present because they are stripped from
								// the address below and stored in tPlaceInfo.
								if (TextUtils.isEmpty(result.getAddressDetail().province)
										|| TextUtils.isEmpty(result.getAddressDetail().city)
										|| TextUtils.isEmpty(result.getAddressDetail().district)) {
									makeToast("对不起未能获取到城市信息，请移动地图重新定位");
									return;
								}

								provincePrefix = result.getAddressDetail().province;
								cityPrefix = result.getAddressDetail().city;
								districtPrefix = result.getAddressDetail().district;

								// Strips every occurrence of each prefix. Example:
								// "广东省广州市天河区天河路1号" with "广东省", "广州市" and "天河区" becomes "天河路1号".
								String tmpClickedAddress = address.replace(provincePrefix, "");
								tmpClickedAddress = tmpClickedAddress.replace(cityPrefix, "");
								tmpClickedAddress = tmpClickedAddress.replace(districtPrefix, "");

								mClickedAddress = tmpClickedAddress;
								// Also fires the text watcher, so a suggestion search for the
								// trimmed address follows.
								mLocalAddress.setText(mClickedAddress);

								// An address consisting only of prefixes leaves tPlaceInfo null.
								if (!TextUtils.isEmpty(mClickedAddress)) {
									if (tPlaceInfo == null) {
										tPlaceInfo = new PlaceInfo();
									}
									tPlaceInfo.setAddress(mClickedAddress);
									tPlaceInfo.setCity(cityPrefix);
									tPlaceInfo.setProvice(provincePrefix);
									tPlaceInfo.setDirect(districtPrefix);
									tPlaceInfo.setLat(result.getLocation().latitude);
									tPlaceInfo.setLng(result.getLocation().longitude);
									tPlaceInfo.setLinkMan("");
									tPlaceInfo.setLinkPhone("");
								}
							}
						} else {
							// A failed result clears the row-choice flag, so that row is not
							// returned by a later result.
							isSelectFromPOIList = false;
						}
						// The pin label shows the full, unstripped address.
						if (result != null
								&& result.error == SearchResult.ERRORNO.NO_ERROR) {
							((TextView)findViewById(R.id.center_pin_top_view)).setText(result.getAddress());
						}
					}
				});

		// After each pan or zoom, including those from the zoom buttons and programmatic
		// recentring, the pin bounces and the new centre is reverse geocoded.
		baiduMapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChange(MapStatus status) {
				Log.d("", "mapdebug-onMapStatusChange");
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				Log.d("", "mapdebug-onMapStatusChangeFinish");
				centerIconAnimation();
				LatLng mapCenterPoint = status.target;
				Log.d("mapCenterPoint", "mapCenterPoint"+mapCenterPoint.latitude+":" + mapCenterPoint.longitude);
				mSearch.reverseGeoCode((new ReverseGeoCodeOption())
						.location(status.target));
			}
			@Override
			public void onMapStatusChangeStart(MapStatus status) {}
		});


		view_mask.requestFocus();
		// Tapping the map hides the suggestion list; returning false from onMapPoiClick leaves POI
		// taps unhandled here.
		baiduMapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng point) {
						Log.d("", "mapdebug-onMapClick");
						if (listPicker.getVisibility() == View.VISIBLE) {
							listPicker.setVisibility(View.GONE);
						}
					}

					@Override
					public boolean onMapPoiClick(MapPoi poi) {
						return false;
					}
				});
	}

	@Override
	public void initData() {
		mLocationClient = new LocationClient(getApplicationContext());
		// instance already refers to this activity because onCreate sets it before calling
		// initData.
		baiduMapManager = new BaiduMapManager(instance, baiduMapView, mLocationClient);
		
		// 改变地图比例尺
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
		baiduMapView.getMap().animateMapStatus(u);
		baiduMapManager.hideBaiduZoomButton();
		
		Bundle extras = getIntent().getExtras();
		String givenAdress = null;
		String givenDistrict = null;
		// Local copy shadows the field; both are updated together when extras are present.
		String givenCity = this.givenCity;
		double lat = 0.0;
		double lng = 0.0;
		if (extras != null) {
			((EditText) findViewById(R.id.txt_show_center2)).setHint("请输入地址,如xx小区");
			givenCity = extras.getString("givencity");
			this.givenCity = givenCity;
			givenAdress = extras.getString("givenaddress");
			givenDistrict = extras.getString("givendistrict");
			// Missing coordinates default to 0.0.
			lat = extras.getDouble("lat");
			lng = extras.getDouble("lng");
		}

		Log.d("QueryAddressMapActivity", "mapdebug-givenAddress=" + givenAdress+":givenCity=" + givenCity
						+ "givenDistrict=" + givenDistrict + "givenLat=" + lat + "givenLng=" + lng);
		
		((Button) findViewById(R.id.btn_return_city)).setText(givenCity);
		// Precedence: a non-empty district uses the passed coordinates; else address plus city are
		// geocoded; else the current location is requested. When a city is set and the stored
		// location city does not contain it, the dialog also offers to switch. Example: givenCity
		// "广州" with a location city of "深圳市" shows the dialog.
		if (givenDistrict != null && !"".equals(givenDistrict)) {
			goToGivenAddressLocationByLatLng(givenDistrict, givenAdress,
					new LatLng(lat, lng));
		} else if (givenAdress != null && !"".equals(givenAdress)
				&& givenCity != null && !"".equals(givenCity)) {
			getGivenAddressLocation(givenAdress, givenCity);
		} else {
			if (givenCity == null || "".equals(givenCity)) {
				makeToast("正在定位当前位置...");
				baiduMapManager.getCurrentLocation(null);
			} else {
				baiduMapManager.getCurrentLocation(null);
				String locationCity = UserManager.getLocationCity("");
				if (!locationCity.contains(givenCity)) {
					selectLocation(givenCity);
				}
			}
		}

		// Registered after initView's watcher, which fires only on edits made after the initial
		// setText.
		mSuggestionSearch.setOnGetSuggestionResultListener(onGetSuggestionResultListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_select_place2);
		// Set before initView and initData because initData passes it to BaiduMapManager.
		instance = this;
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Releases the map view and both search objects; their listeners get no further results.
		instance = null;
		super.onDestroy();
		baiduMapView.onDestroy();
		mSearch.destroy();
		mSuggestionSearch.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a visible suggestion list and finishes on the next press.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (listPicker.getVisibility() == View.VISIBLE) {
				listPicker.setVisibility(View.GONE);
			} else {
				super.finish();
			}
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The map view's pause and resume follow the activity's lifecycle.
		baiduMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		baiduMapView.onResume();
		// Registers this activity with App on each resume.
		App.getInstance().setCurActivity(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The location client is stopped whenever the activity leaves the screen.
		mLocationClient.stop();
	}

}
