/*
 * Lists candidate places around a centre place and opens the order screen once a reverse-geocoded
 * place is complete. onCreate finds the views, takes the centre place from the intent or falls
 * back to a fixed Guangzhou place, loads nearby places, and sends a suggestion search for the
 * centre's city and memo. Suggestion and POI results are filtered to the centre's city.
 * refreshList then rebuilds the list, with the centre and nearby places as leading header rows
 * while querying is set. A tip view takes the list's place to show a spinner during a search or an
 * error message.
 */
package com.meltelix.tchy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.debug.log.util.LogUtil;
import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.PlaceChooseAdapter;
import com.meltelix.tchy.assembly.MeltelixClearEditText;
import com.meltelix.tchy.util.DistanceFormatter;
import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.module.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryPlaceInfoActivity extends BaseActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	List<PlaceInfo> places;
	private View backView;
	private MeltelixClearEditText searchEdit;
	private ListView listView;
	private PlaceChooseAdapter adapter;
	private List<PlaceInfo> nearbyPlaces;
	PlaceInfo centerPlace;// 数据中传递的中心地点
	PlaceInfo resultPlace;// 地图反查得到的地点
	/**
	 * While this is true, empty or missing results still show the list with its header rows
	 * instead of the invalid-keyword tip; startSuggestionSearch sets it.
	 */
	boolean querying = false;
	private View tipView;
	private ProgressBar tipProgress;
	private TextView tipText;
	String searchingTip = "搜索地址中，请稍后";
	private String invalidKeywordTip = "关键字无效，请重新输入";

	/**
	 * Counts the leading rows in places that are not search results; it is passed to the adapter
	 * on each refresh.
	 */
	private int headerCount = 0;

	SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();

	/**
	 * Returns null unless the POI address contains the centre city name and 区. It compares the
	 * first N characters of the address with the province, where N is the province's length, and
	 * prepends the province when they differ. For example, province 广东省 (3 characters) and address
	 * 广州市天河区X give the prefix 广州市, so the address becomes 广东省广州市天河区X. The district is left unset.
	 */
	private PlaceInfo toPlaceInfo(PoiInfo info) {
		PlaceInfo place = null;
		if (info.address != null && info.address.contains(centerPlace.getCity()) && info.address.contains("区")) {
			place = new PlaceInfo();
			String address = info.address;
			String province = info.address.subSequence(0, centerPlace.getProvince().length()).toString();
			if (!province.equals(centerPlace.getProvince())) {
				address = centerPlace.getProvince() + address;// 地址加上省
			}
			place.setProvince(centerPlace.getProvince());
			place.setCity(info.city);
			place.setAddress(address);
			place.setMemo(info.name);
			place.setLat(info.location.latitude);
			place.setLng(info.location.longitude);
		}
		return place;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code only shows a toast; nothing else changes.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
		} else {
			ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
			// The address, province, city and district must all be non-empty. The street and
			// street number are joined to form the address.
			if (TextUtils.isEmpty(result.getAddress()) || TextUtils.isEmpty(addressDetail.toString()) || TextUtils.isEmpty(addressDetail.province) || TextUtils.isEmpty(addressDetail.city) || TextUtils.isEmpty(addressDetail.district)) {
				Toast.makeText(this, "该地址无效", Toast.LENGTH_SHORT).show();
			} else {
				resultPlace.setProvince(addressDetail.province);
				resultPlace.setCity(addressDetail.city);
				resultPlace.setDistrict(addressDetail.district);
				resultPlace.setAddress(addressDetail.street + addressDetail.streetNumber);
				resultPlace.setLat(result.getLocation().latitude);
				resultPlace.setLng(result.getLocation().longitude);
				// The place becomes the start place of a new Order, which is passed under the key
				// order. This activity then finishes, so back does not return to it.
				Order order = new Order();
				order.setStartPlaceInfo(resultPlace);
				Intent intent = new Intent(QueryPlaceInfoActivity.this, PlaceAnOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", order);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {// 建议查询
		// The list is emptied and the adapter notified before parsing, so rows from a previous
		// search never appear beside new results.
		places.clear();
		adapter.notifyDataSetChanged();
		if (res == null || res.getAllSuggestions() == null) {
			if (querying)
				refreshList();
			else
				setTipState(invalidKeywordTip, 2);
			return;
		}
		// Only suggestions with a point, a non-empty district and a city containing the centre
		// city are kept, and the suggestion key fills both the address and the memo. Any error
		// code other than NO_ERROR leaves the list empty and falls through to the check below.
		if (res.error == SearchResult.ERRORNO.NO_ERROR) {
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				if (info.pt != null && info.district != null && !"".equals(info.district) && info.city != null && info.city.contains(centerPlace.getCity())) {
					PlaceInfo place = new PlaceInfo();
					place.setProvince(centerPlace.getProvince());
					place.setCity(info.city);
					place.setDistrict(info.district);
					place.setAddress(info.key);
					place.setMemo(info.key);
					place.setLat(info.pt.latitude);
					place.setLng(info.pt.longitude);
					if (place != null)
						places.add(place);
				}
			}
		}
		// With results, or while querying, the list is rebuilt; otherwise the invalid-keyword tip
		// replaces it.
		if (places.size() > 0 || querying) {
			refreshList();
		} else {
			setTipState(invalidKeywordTip, 2);
		}
	}

	@Override
	public void onGetPoiResult(PoiResult res) {// 周边查询
		places.clear();
		adapter.notifyDataSetChanged();
		// Null or RESULT_NOT_FOUND is handled like an empty suggestion result. Any other error
		// code leaves the list cleared and the tip state unchanged.
		if ((res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND)) {
			if (querying)
				refreshList();
			else
				setTipState(invalidKeywordTip, 2);
			return;
		}
		if (res.error == SearchResult.ERRORNO.NO_ERROR) {
			PlaceInfo place;
			// POIs without a location are skipped, and toPlaceInfo drops those outside the centre
			// city.
			for (PoiInfo pi : res.getAllPoi()) {
				if (pi.location != null) {
					LogUtil.debug("devtag", pi.name + ": " + pi.address + ":" + pi.location.latitude + ":" + pi.location.longitude);
					place = toPlaceInfo(pi);
					if (place != null)
						places.add(place);
				}
			}
			if (places.size() > 0 || querying) {
				refreshList();
			} else {
				setTipState(invalidKeywordTip, 2);
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	// state: 1 查询中, 2 出错
	private void setTipState(String tip, int state) {
		// Both states hide the list and show the tip. State 1 adds the spinner, state 2 hides it,
		// and any other value changes nothing.
		switch (state) {
			case 1:
				tipView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				tipProgress.setVisibility(View.VISIBLE);
				tipText.setText(tip);
				break;
			case 2:
				tipView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				tipProgress.setVisibility(View.GONE);
				tipText.setText(tip);
				break;
			default:
				break;
		}
	}

	/**
	 * Only looks up views. It must run before initConnection, which attaches the adapter to
	 * listView.
	 */
	private void initActionBar() {
		backView = findViewById(R.id.place_choose_back);
		searchEdit = (MeltelixClearEditText) findViewById(R.id.place_choose_search);
		listView = (ListView) findViewById(R.id.place_choose_list);
		tipView = findViewById(R.id.place_choose_tip);
		tipProgress = (ProgressBar) findViewById(R.id.place_choose_tip_progressBar);
		tipText = (TextView) findViewById(R.id.place_choose_tip_text);
	}

	private void initConnection() {
		Bundle bundle = getIntent().getExtras();// 取出存入的地点数据
		if (bundle != null) {
			centerPlace = (PlaceInfo) bundle.getSerializable("choose_place_info");
		}
		if (centerPlace == null) {// 默认为广州
			centerPlace = new PlaceInfo();
			centerPlace.setProvince("广东省");
			centerPlace.setAddress("时代TIT广场");
			centerPlace.setCity("广州市");
			centerPlace.setDistrict("天河区");
			centerPlace.setLat(23.103262);
			centerPlace.setLng(113.330294);
			centerPlace.setMemo("时代TIT广场");
		}
		// The list and its adapter share one ArrayList, which the search callbacks clear and
		// refill in place.
		nearbyPlaces = DistanceFormatter.getNearbyPlaces();
		places = new ArrayList<PlaceInfo>();
		adapter = new PlaceChooseAdapter(this, places);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		listView.setOnItemClickListener(new PlaceItemClickListener(this));// 数据适配器-项目信息获取监听
		backView.setOnClickListener(new BackClickListener(this));
		suggestionSearch.setOnGetSuggestionResultListener(this);
	}

	@Override
	protected int getActionBarId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_place);
		initActionBar();
		initConnection();
		bindListeners();
		startSuggestionSearch();// 开始查询
	}

	@Override
	protected void onDestroy() {
		// The suggestion client is released before the superclass teardown.
		suggestionSearch.destroy();
		super.onDestroy();
	}

	/**
	 * The keyword is the city followed by the memo, and the city filter drops 市. For the default
	 * centre this gives the keyword 广州市 时代TIT广场 and the city 广州. The spinner tip is shown right
	 * after the request is sent.
	 */
	private void startSuggestionSearch() {
		querying = true;// 正在查询
		suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(centerPlace.getCity() + " " + centerPlace.getMemo()).city(centerPlace.getCity().replace("市", "")));
		setTipState(searchingTip, 1);
	}

	private void showList() {
		tipView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-runs the centre search, which sets querying back to true.
	 */
	final void retrySearch() {
		startSuggestionSearch();
	}

	/**
	 * Header rows go in front of the results. The nearby places are inserted at index 0, then the
	 * centre at index 0 ahead of them, giving the order centre, nearby, results. For example, 3
	 * nearby places and 5 results give 9 rows with headerCount 4. A null nearbyPlaces leaves
	 * headerCount at 1, and when querying is false headerCount is 0 and only results show.
	 */
	private void refreshList() {
		headerCount = 0;
		if (querying) {
			headerCount = 1;
			if (nearbyPlaces != null) {
				places.addAll(0, nearbyPlaces);
				headerCount += nearbyPlaces.size();
			}
			places.add(0, centerPlace);
		}
		showList();
		adapter.setHeaderCount(headerCount);
		adapter.notifyDataSetChanged();
	}

}
