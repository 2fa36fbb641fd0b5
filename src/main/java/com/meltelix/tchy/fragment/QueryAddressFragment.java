/*
 * Lets the user pick an address for the host activity in one of three ways: typing into a search
 * box that drives map-service suggestions, picking from a per-city history, or choosing on a map
 * screen. The chosen PlaceInfo goes back as the activity result, together with a contact name and
 * phone. onCreateView binds the views first. setupViews then resolves the current city, restores
 * any PlaceInfo and contact data from the launching intent, and registers this fragment for
 * suggestion results. Typing posts a delayed suggestion request, and the results, a single
 * disabled hint row or the history all share one places list shown by placeAdapter. Picking an
 * entry, or confirming a typed address that matches the current selection, saves it to history on
 * a worker thread, sets the result and finishes the activity.
 */
package com.meltelix.tchy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.CityChangeListener;
import com.meltelix.tchy.activity.QueryAddressMapActivity;
import com.meltelix.tchy.adapter.PlaceInfoAdapter;
import com.meltelix.tchy.assembly.MeltelixClearEditText;
import com.meltelix.tchy.assembly.filter.LengthFilter;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.module.PlaceInfo;
import com.meltelix.tchy.data.CityRepository;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the suggestion listener itself, so onGetSuggestionResult is where the asynchronous
 * search results land.
 */
public class QueryAddressFragment extends BaseFragment implements OnGetSuggestionResultListener {

    private View rootView;

    private EditText nameInput;
    private EditText phoneInput;
    MeltelixClearEditText searchBox;
    ListView alist;
    /**
     * The address currently chosen or restored; confirmAddress accepts the typed text only when it
     * equals this object's address, and returnResult adds the contact fields to it before sending
     * it back.
     */
    PlaceInfo placeInfo;

    /**
     * This one list backs the suggestion view; setPlaces, showSearchResult and
     * onGetSuggestionResult fill it in place, so the object handed to placeAdapter in setupViews
     * stays the one shown.
     */
    List<PlaceInfo> places;
    PlaceInfoAdapter placeAdapter;
    private SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();
    /**
     * Set in onDestroy so that a search still queued on the handler does nothing once
     * mSuggestionSearch has been destroyed.
     */
    private boolean mSearchDestroyed = false;
    /**
     * City used to filter suggestions, history and map results by substring match; setupViews
     * strips the city suffix character from it, and an empty value matches every entry.
     */
    private String city = "";
    
    private CityChangeListener cityListener;

    public static QueryAddressFragment newInstance(Bundle args) {
        QueryAddressFragment fragment = new QueryAddressFragment();
        if (null != args)
            fragment.setArguments(args);
        return fragment;
    }

    /**
     * Attached to the search box in bindViews; when the box has focus and a window token exists it
     * toggles the soft keyboard, and returning false lets the touch still reach the text field.
     */
    private View.OnTouchListener lvTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() == null) {
                return false;
            }
            if (getActivity().getCurrentFocus().getWindowToken() != null && imm != null && searchBox.hasFocus()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Only rows with a non-blank address are accepted; the placeholder row from
            // showSearchResult is also blocked because that method disables the list.
            if (places != null) {
                if (places.get(position).getAddress() != null && !"".equals(places.get(position).getAddress().trim())) {
                    placeInfo = places.get(position);
                    // Captured in a final local so the worker thread saves this entry even if
                    // placeInfo is reassigned later.
                    final PlaceInfo selected = placeInfo;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            saveHistory(selected);
                        }
                    }).start();
                    // The history write runs concurrently; returnResult and finish do not wait for
                    // it.
                    returnResult();
                    getActivity().finish();
                }
            }
        }

    };

    /**
     * Debounces searching: each change cancels the pending runnable and reposts it 2000 ms later,
     * so typing three characters within one second sends one request two seconds after the last
     * keystroke.
     */
    private TextWatcher addressWatcher = new TextWatcher() {

        private Handler mHandler = new Handler();

        // The runnable reads the search box when it runs, not when it is posted, so the request
        // uses the latest text.
        private Runnable mRunnable = createSearchRunnable();

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String key = searchBox.getText().toString();
            // Clearing the box cancels any pending search and shows the saved history for the
            // current city instead.
            if (key == null || "".equals(key)) {
                mHandler.removeCallbacks(mRunnable);
                alist.setVisibility(View.VISIBLE);
                alist.setEnabled(true);
                setPlaces(getHistoryList());
                placeAdapter.notifyDataSetChanged();
            } else {
                // 添加一个假的不可点击的提示数据
                showSearchResult("正在搜索,请稍候...");
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 2000);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    final Runnable createSearchRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                if (mSearchDestroyed) {
                    return;
                }
                // Trimmed text is sent; results arrive later in onGetSuggestionResult, which
                // setupViews registers.
                searchSuggest(searchBox.getText().toString().trim());
            }
        };
    }

    final void searchSuggest(String key) {
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(key).city(city));
    }

    /**
     * Copies into the existing list rather than replacing it, keeping the object shared with
     * placeAdapter.
     */
    private void setPlaces(List<PlaceInfo> list) {
        places.clear();
        for (PlaceInfo info : list) {
            places.add(info);
        }
    }

    /**
     * Read from the launching intent in restoreFromIntent; when true, the session name and phone
     * are prefilled and validateAndSubmit requires a valid mobile number.
     */
    private boolean nameRequired = false;

    public void bindViews(View rootView2) {
        searchBox = (MeltelixClearEditText) rootView2.findViewById(R.id.selectPlaceSearchEd);
        nameInput = (EditText) rootView2.findViewById(R.id.linkManName);
        phoneInput = (EditText) rootView2.findViewById(R.id.linkManPhone);
        searchBox.addTextChangedListener(addressWatcher);
        alist = (ListView) rootView2.findViewById(R.id.suggestionListview);
        // The list starts hidden and becomes visible once text is typed or cleared.
        alist.setVisibility(View.GONE);
        alist.setOnItemClickListener(onItemClickListener);
        searchBox.setOnTouchListener(lvTouch);
        ((RelativeLayout) rootView2.findViewById(R.id.selectPlaceLayout)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() == null) {
                    return;
                }
                if (getActivity().getCurrentFocus().getWindowToken() != null && imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // The name field uses the project filter configured with 10 and the characters <>/; its
        // listener shows a toast whenever the filter reports that input was refused.
        LengthFilter mLengthFilterName = new LengthFilter(10, "<>/");
        mLengthFilterName.setCanInputListener(new LengthFilter.CanInputListener() {
            @Override
            public void OnCanInputResult(boolean tInputResult) {
                if (!tInputResult) {
                    showToast("该字符不能输入到地址名称中");
                }
            }
        });
        nameInput.setFilters(new InputFilter[]{mLengthFilterName});
        // The standard length filter caps the phone field at 11 characters.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCityListener(CityChangeListener listener) {
        this.cityListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_query_address, container, false);
        // bindViews must run first because setupViews and restoreFromIntent use the list, search
        // box and contact fields it looks up.
        bindViews(rootView);
        setupViews();
        return rootView;
    }

    /**
     * Back while the list is visible only hides the list and consumes the key; otherwise it
     * finishes the activity and returns false.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (alist.getVisibility() == View.VISIBLE) {
                alist.setVisibility(View.GONE);
                return true;
            }
            getActivity().finish();
            
            return false;
        }
        
        return false;
    }

    /**
     * Resolves the city in order: the stored city name, then the session's current city, then a
     * fixed default; empty strings and the literal text null count as missing.
     */
    public void setupViews() {
        if (places == null) {
            places = new ArrayList<PlaceInfo>();
        }
        if (placeAdapter == null) {
            placeAdapter = new PlaceInfoAdapter(getActivity(), places);
        }
        alist.setAdapter(placeAdapter);

        String name = CityRepository.getCityName();
        if (name == null || "".equals(name) || "null".equals(name)) {
            if (UserSession.getCurrentCity() != null) {
                name = UserSession.getCurrentCity().getName();
            }
            if (name == null || "".equals(name) || "null".equals(name)) {
                name = "广州";
            }
        }
        if (name != null && !"".equals(name)) {
            city = name;
        }
        if (placeInfo == null) {
            placeInfo = new PlaceInfo();
        }
        placeInfo.setCity(city);

        // Runs after the city is set so that a PlaceInfo from the intent can override both the
        // selection and the city.
        restoreFromIntent();
        // The suffix character is stripped so the substring filters match both forms; for example
        // X followed by the suffix becomes just X.
        city = city.replace("市", "");
        if (cityListener != null) {
            cityListener.onCityChanged(city);
        }

        // From here on, suggestion results are delivered to onGetSuggestionResult.
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    /**
     * Sends the current selection to the map screen. If the typed address differs from the
     * selection, it replaces the address and the district is cleared, since that district belonged
     * to the old address. With no usable selection or blank text, a new PlaceInfo carrying only
     * the city is sent.
     */
    private void openMap(int requesCode) {
        Intent intent = new Intent(getActivity(), QueryAddressMapActivity.class);
        Bundle bundle = new Bundle();
        if (placeInfo != null && placeInfo.getAddress() != null && !"".equals(placeInfo.getAddress())
                && !"".equals(searchBox.getText().toString().trim())) {
            if (!placeInfo.getAddress().equals(searchBox.getText().toString().trim())) {
                placeInfo.setAddress(searchBox.getText().toString().trim());
                placeInfo.setDistrict("");
            }
            placeInfo.setCity(city);
        } else {
            placeInfo = new PlaceInfo();
            placeInfo.setCity(city);
        }
        bundle.putSerializable("placeinfo", placeInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, requesCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; any other result code leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // Map result, for the code openMap is started with. A returned place is accepted when
            // it has no city or its city contains the current one; for example a current city X
            // accepts X followed by the suffix.
            case 2008:
                try {
                    Bundle bundle = data.getExtras();
                    PlaceInfo info = (PlaceInfo) bundle.getSerializable("placeinfo");
                    if (info == null) {
                        showToast("关键字无效，请重新输入");
                    } else if (info.getCity() == null || info.getCity().contains(city)) {
                        placeInfo = info;
                        // Setting the text fires the watcher, which shows the searching row and
                        // queues a search; the next lines then clear the list and hide it.
                        searchBox.setText(placeInfo.getAddress());
                        places.clear();
                        placeAdapter.notifyDataSetChanged();
                        alist.setVisibility(View.GONE);
                    } else {
                        showToast("您输入的地址与选择城市冲突，请重新输入或选择其他城市");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // City change: the new name replaces city, is reported to the listener and is stored,
            // and clearing the box makes the watcher show the history for that city. Any
            // exception, such as from missing extras, is only logged.
            case 2081:
                try {
                    City city = (City) data.getExtras().getSerializable("city_key");
                    this.city = city.getName();
                    cityListener.onCityChanged(this.city);
                    this.searchBox.setText("");
                    CityRepository.saveCityName(this.city);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Reads the flag and a PlaceInfo from the activity intent; when extras exist, their placeinfo
     * replaces the current selection, becoming null if that key is absent.
     */
    private void restoreFromIntent() {
        Bundle tBundle = getActivity().getIntent().getExtras();
        Log.d("", "jdoe-(tBundle==null)" + (tBundle == null));
        if (tBundle != null) {
            nameRequired = tBundle.getBoolean("NAME_PHONE_NOT_NULL", nameRequired);
            placeInfo = (PlaceInfo) tBundle.getSerializable("placeinfo");
        }
        // Session contact data is used only when nameRequired is true; otherwise both fields start
        // empty.
        String phone = UserSession.getPhone("");
        String name = UserSession.getName("");
        // 如果名字和电话不能为空，直接读取用于预填写
        if (!nameRequired) {
            phone = "";
            name = "";
        }

        if (null != placeInfo) {
            city = placeInfo.getCity();
            if (placeInfo.getAddress() != null && !"".equals(placeInfo.getAddress())) {
                searchBox.setText(placeInfo.getAddress());
            }
            // A contact phone on the passed PlaceInfo overrides the session values, and its
            // contact name is taken with it even if that name is empty.
            if (placeInfo.getContactPhone() != null && !"".equals(placeInfo.getContactPhone())) {
                phone = placeInfo.getContactPhone();
                name = placeInfo.getContactMan();
            }
        }
        nameInput.setText(name);
        phoneInput.setText(phone);

        // The name hint is the same in both branches; only the phone hint says whether the phone
        // is required.
        if (nameRequired) {
            nameInput.setHint("联系人(非必填)");
            phoneInput.setHint("手机号码(必填)");
        } else {
            nameInput.setHint("联系人(非必填)");
            phoneInput.setHint("手机号码(非必填)");
        }
    }

    /**
     * Dispatches the confirm button to validation and the map button to openMap, using the request
     * code that onActivityResult handles.
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.selectPlaceSureBtn:
            validateAndSubmit();
            break;
        case R.id.selectByMapBtn:
            openMap(2008);
            break;
        }
    }

    /**
     * A first press while suggestions are shown only hides the list. Otherwise the address is
     * accepted only when the box text equals the selection's address; for example, picking on the
     * map and then adding one character makes them differ and shows the error toast.
     */
    private void confirmAddress() {
        // 此时弹出了lv
        if (alist.getVisibility() == View.VISIBLE) {
            alist.setVisibility(View.GONE);
        } else {
            if (isSameAddress(placeInfo)) {
                final PlaceInfo info = placeInfo;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        saveHistory(info);
                    }
                }).start();
                returnResult();
                getActivity().finish();
                return;
            } else {
                // 地址信息不正确
                showToast("请输入准确的地址");
                return;
            }
        }
    }

    /**
     * Compares the untrimmed box text exactly with the stored address; a null selection, an empty
     * address or empty text all give false.
     */
    private boolean isSameAddress(PlaceInfo checkInfo) {
        if (checkInfo == null) {
            return false;
        }
        boolean flag = false;
        String address = searchBox.getText().toString();
        if (checkInfo.getAddress() != null && !"".equals(checkInfo.getAddress())) {
            if (!"".equals(address) && address.equals(checkInfo.getAddress())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Writes the contact fields into placeInfo and sets it as the activity result; callers finish
     * the activity right after.
     */
    private void returnResult() {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        placeInfo.setContactMan(name);
        placeInfo.setContactPhone(phone);
        bundle.putSerializable("placeinfo", placeInfo);
        data.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    /**
     * Checks run in order: a non-blank address, then, only when nameRequired, a non-empty phone
     * that DimensionUtils.isMobileNumber accepts; both phone failures show the same message.
     */
    private void validateAndSubmit() {
        String phone = phoneInput.getText().toString().trim();
        
        if (TextUtils.isEmpty(searchBox.getText().toString().trim())) {
            showToast("地址不能为空，请输入地址");
            return;
        }
        if (nameRequired) {
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入正确的手机号码");
                return;
            } else {
                if (!DimensionUtils.isMobileNumber(phone)) {
                    showToast("请输入正确的手机号码");
                    return;
                }

            }
        }
        confirmAddress();
    }

    /**
     * Runs when a suggestion request completes; a null result or a null list shows a disabled
     * error row in place of results.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // 搜索结果
        if (res == null || res.getAllSuggestions() == null) {
            // 失败提示
            showSearchResult("关键字无效,请重新输入");
        } else {
            // A suggestion is kept only if it has a key, its city contains the current city and it
            // has a district; province is left blank. If everything is filtered out, the list
            // stays empty.
            places.clear();
            for (SuggestionInfo info : res.getAllSuggestions()) {
                if (info.key != null && !"".equals(info.key)) {
                    if (info.city != null && info.city.contains(city)) {
                        if (info.district != null && !"".equals(info.district)) {
                            PlaceInfo tempPlaceInfo = new PlaceInfo();
                            tempPlaceInfo.setAddress(info.key);
                            tempPlaceInfo.setCity(info.city);
                            tempPlaceInfo.setDistrict(info.district);
                            tempPlaceInfo.setLat(info.pt.latitude);
                            tempPlaceInfo.setLng(info.pt.longitude);
                            tempPlaceInfo.setProvince("");
                            places.add(tempPlaceInfo);
                        }
                    }
                }
            }
            // Re-enables the list that showSearchResult disabled; visibility is left as the typing
            // path set it.
            alist.setEnabled(true);
            placeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list contents with one status row and disables the list so that row cannot be
     * chosen.
     */
    final void showSearchResult(String result) {
        places.clear();
        PlaceInfo hintInfo = new PlaceInfo();
        hintInfo.setAddress(result);
        hintInfo.setCity("");
        hintInfo.setDistrict("");
        places.add(hintInfo);
        placeAdapter.notifyDataSetChanged();
        alist.setVisibility(View.VISIBLE);
        alist.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放资源
        mSearchDestroyed = true;
        mSuggestionSearch.destroy();
    }

    /**
     * Reads the history written by saveHistory as a JSON array and walks it from the end, so the
     * most recently saved entries come first; only entries whose city contains the current city
     * are returned. Province is optional, but any other missing key throws JSONException, which
     * ends the loop and returns the entries collected so far.
     */
    final List<PlaceInfo> getHistoryList() {
        SharedPreferences settings = getActivity().getSharedPreferences("search_item_history",
                Context.MODE_PRIVATE);
        String placeInfos = settings.getString("placeInfos", "[]");
        List<PlaceInfo> list = new ArrayList<PlaceInfo>();
        try {
            JSONArray array;
            array = new JSONArray(placeInfos);
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject object = new JSONObject(array.get(i).toString());
                Log.d("getHistoryList", "cityPrefix" + city);
                Log.d("getHistoryList", "object.getString(city)" + object.getString("city"));
                if (object.getString("city").contains(city)) {
                    PlaceInfo tempPlaceInfo = new PlaceInfo();
                    tempPlaceInfo.setCity(object.getString("city"));
                    tempPlaceInfo.setAddress(object.getString("address"));
                    try {
                        tempPlaceInfo.setProvince(object.getString("provice"));
                    } catch (Exception e) {
                        Log.d("queryAddressActivity", "jdoe-getHistoryList no Province");
                    }
                    // The keys direct and provice are spelled as saveHistory writes them and must
                    // stay in step with it.
                    tempPlaceInfo.setDistrict(object.getString("direct"));
                    tempPlaceInfo.setLat(object.getDouble("lat"));
                    tempPlaceInfo.setLng(object.getDouble("lng"));
                    list.add(tempPlaceInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Appends the place to the stored JSON history, first removing an existing entry with exactly
     * equal latitude and longitude, so the place moves to the end, which getHistoryList shows
     * first. It runs on a worker thread from the click paths, and on a JSON error the previous
     * string is written back.
     */
    private void saveHistory(PlaceInfo placeInfo) {
        SharedPreferences settings = getActivity().getSharedPreferences("search_item_history",
                Context.MODE_PRIVATE);
        String placeInfos = settings.getString("placeInfos", "[]");
        try {
            JSONArray array = new JSONArray(placeInfos);
            JSONObject object = new JSONObject();
            object.put("city", placeInfo.getCity());
            object.put("address", placeInfo.getAddress());
            object.put("provice", placeInfo.getProvince());
            object.put("direct", placeInfo.getDistrict());
            object.put("lat", placeInfo.getLat());
            object.put("lng", placeInfo.getLng());
            // 如果已经存在，就删除老的，放进新的，以达到最新的置顶
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = new JSONObject(array.get(i).toString());
                // Only the first match is removed, after which the loop breaks.
                if (jo.getDouble("lat") == placeInfo.getLat() && jo.getDouble("lng") == placeInfo.getLng()) {
                    // The element's text is cut from the array text in four steps covering the
                    // middle, last, first and only positions. For [A,B,C], removing B turns ,B,
                    // into a comma, giving [A,C]; removing A matches only A, and gives [B,C];
                    // removing C matches ,C and gives [A,B].
                    String ts = array.get(i).toString().trim();
                    String transitionString;
                    Log.d("", array.toString());
                    Log.d("", array.get(i).toString());
                    // 中间的元素去掉后保留一个逗号分隔前后元素
                    transitionString = array.toString().replace("," + ts + ",", ",");
                    Log.d("", transitionString);
                    transitionString = transitionString.replace("," + ts, "");
                    Log.d("", transitionString);
                    transitionString = transitionString.replace(ts + ",", "");
                    transitionString = transitionString.replace(ts, "");
                    Log.d("", transitionString);
                    array = new JSONArray(transitionString);
                    break;
                }
            }
            // 添加到最后，这样就实现了最新的置顶，老的在列表的最低端
            array.put(array.length(), object);
            placeInfos = array.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("placeInfos", placeInfos);
        // commit writes synchronously on the calling worker thread.
        editor.commit();
    }
}
