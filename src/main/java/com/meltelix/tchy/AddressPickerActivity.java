/*
 * Lets the user pick an address by searching AMap points of interest within a chosen city, and
 * returns the picked place to the caller. onCreate reads the request id and the starting city from
 * the intent, preloads saved start or end addresses, and then wires up the list and the search
 * box. Each non-empty edit or search-button press starts an asynchronous POI query. The listener
 * keeps only answers to the latest query, turns them into PlaceInfo entries in the list the
 * adapter shows, and refreshes it. Tapping an entry finishes with RESULT_OK and that place's
 * fields as extras.
 */
package com.meltelix.tchy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.meltelix.tchy.activity.SwitchCityActivity;
import com.meltelix.tchy.adapter.IBaseAdapter;
import com.meltelix.tchy.adapter.UEAddressListAdapter;
import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.log.LogInfo;
import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.request.ReqLogData;
import com.meltelix.tchy.request.Request;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerActivity extends BaseActivity {

	public static final int NOTIFICATION_READED_RESULT = 5008;
	private PoiSearch.Query mCurrentQuery;
	private AMap mAMap;
	private int mRequestId;

	// view
	private ListView listPicker;
	private EditText keyWorldsView = null;
	private UEAddressListAdapter ueAddressAdapter;

	private List<IData> suggestionAddrList;
	private String city = "广州";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_picker);
		listPicker = (ListView) findViewById(R.id.list_picker);
		// This is read before initData, which uses it to choose which saved address list to
		// preload; it is -1 when the extra is absent, so nothing is preloaded.
		mRequestId = getIntent().getIntExtra("requestId", -1);
		initData();
		initView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ctn_city:
			Intent intent = new Intent(this, SwitchCityActivity.class);
			Bundle b = new Bundle();
			b.putString("city", UserSession.getCity());
			intent.putExtras(b);
			// Request code 2007 is matched in onActivityResult, which takes the newly chosen city
			// from the returned extras.
			startActivityForResult(intent, 2007);
			break;
		case R.id.btn_start_search:
			String addr = ((TextView) findViewById(R.id.searchkey)).getText()
					.toString();
			if (addr.length() > 0) {
				requestSuggestAddress(addr);
			} else {
				suggestionAddrList.clear();
				ueAddressAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	private void requestSuggestAddress(String keywords) {
		// Replacing mCurrentQuery here lets the listener ignore answers to older queries that are
		// still in flight.
		mCurrentQuery = new PoiSearch.Query(keywords, "", city);
		PoiSearch ps = new PoiSearch(this, mCurrentQuery);
		ps.setOnPoiSearchListener(mOnPoiSearchListener);
		ps.searchPOIAsyn();
	}

	private PoiSearch.OnPoiSearchListener mOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
		public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

		}

		public void onPoiSearched(PoiResult result, int rCode) {
			Log.d("搜索返回码：" + rCode);
			if (rCode == 0) {
				if (result != null && null != result.getQuery()) {
					// Only results for the latest query are shown; a slower reply to an earlier
					// keystroke is dropped without a message.
					if (result.getQuery().equals(mCurrentQuery)) {
						List<PoiItem> poiItems = result.getPois();
						if (poiItems != null) {
							// drop results without a city name
							int i, length = poiItems.size();
							// After a removal, i and length both step back, so the element that
							// shifted into slot i is checked next; for example, [A without city,
							// B] removes A, i goes to -1 and then 0, and B is tested.
							for (i = 0; i < length; i++) {
								if (TextUtils.isEmpty(poiItems.get(i)
										.getCityName())) {
									poiItems.remove(i);
									i--;
									length--;
								}
							}
						}
						result.getSearchSuggestionCitys();

						if (poiItems == null || poiItems.size() == 0) {
							toast("建议使用附近其它地址");
						} else {
							showAddressList(poiItems);
						}
					}
				} else {
					toast("建议使用附近其它地址");
				}
			} else if (rCode == 27) {
				toast("搜索失败,请检查网络连接！");
			} else if (rCode == 32) {
				toast("key验证无效！");
			} else {
				// Codes other than 0, 27 and 32 fall through to here, with the numeric code
				// appended to the message shown to the user.
				toast("未知错误，请稍后重试!错误码为" + rCode);
			}

		}
	};

	protected void showAddressList(List<PoiItem> poiItems) {
		Log.d("搜索关键字返回：" + poiItems);
		// This list is the same instance given to the adapter in initView, so it is cleared and
		// refilled in place rather than replaced.
		suggestionAddrList.clear();
		for (PoiItem item : poiItems) {
			PlaceInfo data = new PlaceInfo();
			data.setAddress(item.getTitle());
			data.setCity(item.getCityName());
			data.setDirect(item.getAdName());
			data.setLat(item.getLatLonPoint().getLatitude());
			data.setLng(item.getLatLonPoint().getLongitude());
			suggestionAddrList.add(data);
		}
		ueAddressAdapter.notifyDataSetChanged();
	}

	private void toast(String string) {
		Toast.makeText(this, string, 1000).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				if (requestCode == 2007) {
					// The new city is also shown in txt_city and becomes the city filter for later
					// searches.
					city = ((City) data.getSerializableExtra(SwitchCityActivity.CITY_KEY)).getName();
					((TextView) findViewById(R.id.txt_city)).setText(city);
				}
			}
		} catch (Exception e) {
			// A failure while reading the result is sent to the server as a queued log request
			// instead of crashing the activity.
			ReqLogData req = LogInfo.LogToServer(e);
			addReqListenser(req, this);
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {

		suggestionAddrList = new ArrayList<IData>();
		Log.d("requestId->" + mRequestId);

		// Id 2008 preloads saved start addresses and 2009 preloads saved end addresses; any other
		// id starts with an empty list.
		if (mRequestId == 2008) {
			suggestionAddrList.addAll(UserSession.getSendStartAddress());
		} else if (mRequestId == 2009) {
			suggestionAddrList.addAll(UserSession.getSendEndAddress());

		}

		Intent data = getIntent();
		// The caller must pass extras holding a city string, which overrides the default city used
		// for searches.
		city = data.getExtras().getString("city");
	}

	@Override
	public void initView() {
		try {
			((TextView) findViewById(R.id.txt_city)).setText(city);
			keyWorldsView = (EditText) findViewById(R.id.searchkey);
			ueAddressAdapter = new UEAddressListAdapter(this);
			// The adapter shares suggestionAddrList, so initData must have created it before this
			// runs.
			ueAddressAdapter.setList(suggestionAddrList);
			listPicker.setAdapter(ueAddressAdapter);

			listPicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					IBaseAdapter.ViewHolder holder = (IBaseAdapter.ViewHolder) view
							.getTag();
					PlaceInfo addr = (PlaceInfo) ueAddressAdapter
							.getItem(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The caller receives the place both as separate extras and as the whole
					// PlaceInfo under UEAddressData.
					bundle.putString("address", addr.getAddress());
					bundle.putString("city", addr.getCity());
					bundle.putString("district", addr.getDirect());
					bundle.putDouble("lat", addr.getLat());
					bundle.putDouble("lng", addr.getLng());
					bundle.putSerializable("UEAddressData", addr);

					intent.putExtras(bundle);

					AddressPickerActivity.this.setResult(RESULT_OK, intent);
					AddressPickerActivity.this.finish();
				}
			});

			keyWorldsView.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Every non-empty change starts a new search, while clearing the box empties
					// the list instead of searching.
					if (s.length() > 0) {
						try {
							requestSuggestAddress(s.toString());
						} catch (Exception e) {
						}
					} else {
						suggestionAddrList.clear();
						ueAddressAdapter.notifyDataSetChanged();
					}

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onUpdate(int event, Request req) {
		super.onUpdate(event, req);

	}
}
