/*
 * Lets the user pick a city from an indexed, fast-scrolling list and returns the choice to the
 * caller. The list is filled from ResourceManager's cities, and a CityCache holds the located city
 * and the frequent cities. onCreate builds the views before the data, because initData attaches
 * the adapter to the list that initView looks up. Tapping a City row, or a TextView holding a city
 * name, sets selCity and calls finish. finish records that city in preferences as the most recent
 * one and returns it under CITY_KEY with RESULT_OK. Typing in the search box only scrolls the list
 * to the first match; it never filters or selects.
 */
package com.meltelix.tchy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.SwitchCityAdapter;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.CityCache;
import com.meltelix.tchy.utils.PreferencesUtil;
import com.meltelix.tchy.utils.Tools;
import com.meltelix.tchy.view.GeneralTopView;
import com.meltelix.tchy.assembly.MeltelixIndexableListView;

import java.util.LinkedList;

public class SwitchCityActivity extends BaseActivity {

    /**
     * The city handed back by finish; initData sets it to the located city, so any finish before a
     * pick returns that city.
     */
    City selCity;

    private CityCache mCityCache;

    private GeoCoder mGeoSearch = GeoCoder.newInstance();

    MeltelixIndexableListView mListView;

    /**
     * Static, so one list is shared by every instance of this activity; initData clears and
     * refills it each time, and both the adapter and the search watcher read it.
     */
    static LinkedList<Object> mCities;

    private SwitchCityAdapter mCityAdapter;

    private GeneralTopView mTopView;

    private EditText mSearchEd;
    
    /**
     * Intent extra key under which finish returns the chosen City.
     */
    public static final String CITY_KEY = "city_key";

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long nouse) {
            SwitchCityAdapter adapt = (SwitchCityAdapter) adapterView.getAdapter();
            Object ob = adapt.getItem(index);
            // Entries are typed as Object and may not be City, so taps on other rows are ignored
            // and the activity stays open.
            if (ob instanceof City) {
                City city = (City) ob;
                SwitchCityActivity.this.selCity = city;
                finish();
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                // Covers city names the adapter shows as TextViews; the text is resolved back to a
                // City by name through ResourceManager.
                String cityName = ((TextView) v).getText().toString();

                City selectCity = ResourceManager.findCity(cityName);

                selCity = selectCity;

                finish();
            }
        }

    };

    private TextWatcher mWatcher = new TextWatcher() {
        // Returns the index of the first City whose name contains the text, and 0 doubles as no
        // match; an empty text matches the first City, since every string contains the empty
        // string.
        private int findCityIndexByName(String pText) {
            int res = 0;
            for (Object ob : mCities) {
                if (ob instanceof City) {
                    City city = (City) ob;
                    if (city.getName().contains(pText)) {
                        res = mCities.indexOf(ob);
                        break;
                    } else {
                        continue;
                    }
                }
            }
            return res;
        }

        // Compares the typed text with the pinyin prefix, ignoring case
        private int findCityIndexByPy(String pText) {
            int res = 0;
            for (Object ob : mCities) {
                if (ob instanceof City) {
                    City city = (City) ob;
                    // Compares only as many characters as the shorter of the two, so GUANG matches
                    // a pinyin GUANGZHOU, while XIANG against XIAN compares XIAN with XIANG and
                    // fails.
                    int len = pText.length();
                    if (city.getPinyin().length() < pText.length()) {
                        len = city.getPinyin().length();
                    }
                    String s = city.getPinyin().substring(0, len).toUpperCase();
                    if (s.equals(pText.toUpperCase())) {
                        res = mCities.indexOf(ob);
                        break;
                    }
                }
            }
            return res;
        }

        @Override
        public void afterTextChanged(Editable pS) {
            String text = pS.toString();
            int pos = findCityIndexByName(text);
            // A name match at index 0 looks the same as no match, so the pinyin search also runs
            // then; if both give 0 the list scrolls to the top.
            if (pos == 0) {
                pos = findCityIndexByPy(text);
            }
            mListView.setSelection(pos);
        }

        @Override
        public void beforeTextChanged(CharSequence pS, int pStart, int pCount, int pAfter) {

        }

        @Override
        public void onTextChanged(CharSequence pS, int pStart, int pBefore, int pCount) {

        }

    };

    @Override
    public void initData() {
        // Created by the first instance; later instances reuse the same static list.
        if (mCities == null) {
            mCities = new LinkedList<Object>();
        }
        mCities.clear();
        mCities.addAll(ResourceManager.getCities());
        if (mCityCache == null) {
            // Default cache, created only when none exists yet; its location and frequent cities
            // are updated just below.
            mCityCache = new CityCache("广州", new String[] { "广州", "深圳", "天津" }, new String[] { "广州", "深圳",
                    "天津" });
        }

        // The result is dereferenced at once, so findLocalCity must return a City here.
        City city = ResourceManager.findLocalCity();
        selCity = city;
        mCityCache.setLocationCity(city.getName());

        // Reads the keys that finish writes, using the same default for the first slot.
        String oftenCity1 = PreferencesUtil.getInstance().getStringValue("oftenCity1", "广州");
        String oftenCity2 = PreferencesUtil.getInstance().getStringValue("oftenCity2", "深圳");
        mCityCache.setOftenCity(new String[] { oftenCity1, oftenCity2 });

        mCityAdapter = new SwitchCityAdapter(this, mCities, mCityCache, mClickListener);
        mListView.setAdapter(mCityAdapter);
        mListView.setFastScrollEnabled(true);
    }

    @Override
    public void initView() {
        mListView = (MeltelixIndexableListView) findViewById(R.id.indexableListView);
        mTopView = (GeneralTopView) findViewById(R.id.com_title_bar);
        mTopView.setTitle("选择城市");
        mListView.setOnItemClickListener(onItemClickListener);
        mSearchEd = (EditText) findViewById(R.id.switchCitySearchEd);
        mSearchEd.addTextChangedListener(mWatcher);
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.activity_switchcity);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder created at field initialisation.
        mGeoSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Hides the keyboard opened by the search field before closing.
        Tools.collapseSoftInputMethod(this, mSearchEd);

        // The previously most recent city moves to the second slot
        String oftenCity1 = PreferencesUtil.getInstance().getStringValue("oftenCity1", "广州");
        PreferencesUtil.getInstance().setStringValue("oftenCity1", selCity.getName());
        // Shifts only when the city changed, so picking the same city twice does not fill both
        // slots with it. With 广州 stored and 深圳 picked, slot one becomes 深圳 and slot two 广州;
        // picking 深圳 again leaves 广州 in slot two.
        if (!oftenCity1.equals(selCity.getName())) {
            PreferencesUtil.getInstance().setStringValue("oftenCity2", oftenCity1);
        }
        // Commits the writes above together.
        PreferencesUtil.getInstance().commit();

        Intent intent = new Intent();
        // The City goes into the Intent as an extra, so it must be Serializable or Parcelable.
        intent.putExtra(CITY_KEY, selCity);
        setResult(RESULT_OK, intent);
        makeToast(selCity.getName());
        super.finish();
    }

}
