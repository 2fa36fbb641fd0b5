/*
 * Lets the user pick a city from an indexed, searchable list topped by location, hot and
 * often-used cities, and returns the choice to the caller. initViews binds the list, the bar and
 * the search box; initData then fills the static city list and a CityCache and attaches the
 * adapter, and the click listeners and search watcher work on these fields. On finish the chosen
 * city is written to two preference slots and returned under city_key.
 */
package com.meltelix.tchy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.SwitchCityAdapter;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.assembly.MeltelixIndexableListView;
import com.meltelix.tchy.data.CityRepository;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.util.DimensionUtils;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.CityCache;
import lib.cache.store.PrefsStore;

import java.util.LinkedList;

public class ChooseCityActivity extends BaseActivity {

	private static final String[] hotCities = new String[] {"广州", "深圳", "天津"};
	
	/**
	 * Static and created when the class loads, so App.getContext() must be ready by then; it holds
	 * oftenCity1, the last pick, and oftenCity2, the pick before it when different.
	 */
	private static PrefsStore cityPrefs = PrefsStore.get(App.getContext(), "SwitchCityActivity");
	
	/** 城市列表数据 */
	static LinkedList<Object> cityList;

	/** 列表控件 */
	MeltelixIndexableListView cityListView;

	/** 适配器 */
	private SwitchCityAdapter adapter;

	/* action bar */
	private MeltelixActionBar titleBar;

	/** 搜索框 */
	private EditText searchEdit;

	/**
	 * Set in initData to the location city or a fixed fallback, so finishing without a new pick
	 * still saves that city and returns it with RESULT_OK.
	 */
	City selectedCity;

	/** 热门城市 + 常用城市 */
	private CityCache cityCache;

	private AdapterView.OnItemClickListener onItemClickListener = new CityItemClickListener(this);

	private View.OnClickListener onClickListener = new CityClickListener(this);

	private TextWatcher textWatcher = new CitySearchWatcher(this);

	private static String defaultIfEmpty(String str, String defaultStr) {
		return str == null || "".equals(str) ? defaultStr : str;
	}
	
	@Override
	protected ActionBarCallback createActionBarCallback() {
		return new ChooseCityActionBarCallback(this);
	}

	@Override
	protected int getActionBarId() {
		return R.id.com_title_bar; // the bar that initViews sets up
	}

	// ****************************************************
	//                    事件处理回调
	// ****************************************************

	/**
	 * Send the result to previous activity
	 */
	@Override
	public void finish() {
		DimensionUtils.hideKeyboard(this, searchEdit);
		// 选择了城市时，保存数据
		String oftenCity = cityPrefs.getString("oftenCity1");
		String defaultCity = defaultIfEmpty(oftenCity, "广州");
		// Trace: with 深圳 stored and 天津 picked, oftenCity1 becomes 天津 and oftenCity2 becomes 深圳.
		// With nothing stored the old value reads as 广州, so picking 广州 rewrites only oftenCity1.
		if ((selectedCity != null) && (selectedCity.getName() != null) && !"".equals(selectedCity.getName())) {
			//保存常用城市的信息，最后选择覆盖前一个，前两个内不能重复
			// 最后一次选择写入 oftenCity1
			cityPrefs.put("oftenCity1", selectedCity.getName());

			// 原常用城市与本次选择不同时写入 oftenCity2
			if (!defaultCity.equals(selectedCity.getName())) {
				cityPrefs.put("oftenCity2", defaultCity);
			}
			final Intent intent = new Intent();
			final Bundle bundle = new Bundle();
			bundle.putSerializable("city_key", selectedCity);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			showToast(selectedCity.getName());
		}
		super.finish();
		DimensionUtils.applyExitTransition(this);
	}

	// ****************************************************
	//                    初始化
	// ****************************************************

	/** 初始化城市数据 */
	public void initData() {

		// 数据初始化
		if (cityList == null) {
			cityList = new LinkedList<Object>();
		}
		cityList.clear(); // the adapter groups this list in place: a second visit would list each city twice
		cityList.addAll(CityRepository.getIndexedCities());
	
		if (cityCache == null) {
			// Created once per activity; the location and often-used cities below are set again on
			// every initData call.
			cityCache = new CityCache("广州", new String[] {"广州", "深圳", "天津"}, hotCities);
		}
		//初始化位置城市
		selectedCity = UserSession.getLocationCity();
		if (selectedCity == null) {
			// Without a location city a fixed city code is looked up; the getName call below needs
			// that lookup to return a city.
			selectedCity = CityRepository.findByCode("110000");
		}
		cityCache.setLocationCity(selectedCity.getName());
		//初始化常用城市
		String oftenCity = cityPrefs.getString("oftenCity1");
		String oftenCity2 = cityPrefs.getString("oftenCity2");
		String defaultCity = defaultIfEmpty(oftenCity, "广州");
		// Empty preference slots fall back to 广州 and 深圳.
		String defaultCity2 = defaultIfEmpty(oftenCity2, "深圳");
		cityCache.setOftenCity(new String[] {defaultCity, defaultCity2});

		adapter = new SwitchCityAdapter(this, cityList, cityCache, onClickListener);
		cityListView.setAdapter(adapter);
		cityListView.setFastScrollEnabled(true);
	}

	public void initViews() {
		// initViews must run before initData, which attaches the adapter to cityListView.
		cityListView = (MeltelixIndexableListView) findViewById(R.id.indexableListView);
		titleBar = (MeltelixActionBar) findViewById(R.id.com_title_bar);
		titleBar.setTitleText("选择城市");
		titleBar.setHomeIcon(R.drawable.md_btn_backs);
		titleBar.getSubMenuView().setVisibility(View.INVISIBLE);
		cityListView.setOnItemClickListener(onItemClickListener);
		searchEdit = (EditText) findViewById(R.id.switchCitySearchEd);
		searchEdit.addTextChangedListener(textWatcher);
	}

	/** onCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initViews so findViewById and the base class's bar lookup find
		// their views.
		setContentView(R.layout.activity_switch_city);
		initViews();
		initData();
	}
}
