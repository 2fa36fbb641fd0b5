/*
 * Lets the user choose an address within one city and returns it, with a contact name and phone,
 * to the caller. The address can come from typed-keyword suggestions fetched by SuggestionSearch,
 * from stored past choices, or from a map screen. Typing reaches afterTextChanged, which either
 * loads history on a worker thread delivered through handler, or shows a waiting row and requests
 * suggestions answered in onGetSuggestionResult. Both paths refill suggestionAddrList, the list
 * the adapter holds. A pick copies into selectedPlaceInfo and writes its address into the search
 * box, and confirming succeeds only while that text still equals it.
 */
package com.meltelix.tchy.activity.map;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.SwitchCityActivity;
import com.meltelix.tchy.adapter.UEAddressListAdapter;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.PreferencesUtil;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.assembly.MeltelixClearEditText;
import com.meltelix.tchy.view.GeneralTopView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryAddressActivity extends BaseActivity implements OnGetSuggestionResultListener
{
    
    	/**
    	 * Key under which the chosen PlaceInfo is read from the launching intent in analyseIntent
    	 * and written into the result bundle in addResultValue.
    	 */
    	public static final String UEADDRESSDATA = "UEAddressData";
	/**
	 * Intent extra key for a boolean; when true, checkAddress requires the phone field to be
	 * non-empty and pass Utility.isMobileNO before confirming.
	 */
	public static final String NAME_PHONE_NOT_NULL_KEY = "NAME_PHONE_NOT_NULL";
    
    // 是否要求联系人信息不为空(如果为空则要输入姓名和手机号码，否则不用),true:输入不为空，false:可以为空
	private boolean isNamePhoneNotNull = false;
    
    	private GeneralTopView mTitleBar;
    
    	/**
    	 * Its text is compared with selectedPlaceInfo's address both to skip searches after a pick
    	 * and to decide whether the current choice is still valid.
    	 */
    	MeltelixClearEditText mSearchEd;
	private EditText mLinkManName;
	private EditText mLinkManPhone;
    
    	UEAddressListAdapter ueAddressAdapter;
    	ListView suggestionListView;
    	/**
    	 * The one list instance the adapter holds; history, suggestion results and the single tip
    	 * row all refill it in place, so callers clear and add rather than reassign it, then call
    	 * notifyDataSetChanged.
    	 */
    	List<IData> suggestionAddrList;
	
	private List<IData> historyDataList;
    	/**
    	 * Created with the activity and destroyed in onDestroy; results reach this activity only
    	 * after initData registers it as listener.
    	 */
    	private SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();
	
    	public static final String BUNDLE = "bundle";
    
    	/**
    	 * City name that scopes suggestion requests and filters suggestion and history cities by
    	 * substring; while it is empty it matches every city, because any string contains "".
    	 */
    	private String cityPrefix = "";
    
    	/**
    	 * The current choice, filled from a clicked suggestion, the map result or the launching
    	 * intent, and sent back as the result once confirmed.
    	 */
    	PlaceInfo selectedPlaceInfo;
	
	/**
	 * True when the last suggestion result carried a suggestion list, false when it was null or
	 * had none.
	 */
	private boolean isValidAddress = false;
    
    	/**
    	 * Created on the main thread, so handleMessage runs there; arg1 1 carries a non-empty
    	 * history list in obj, while arg1 2 (no matching history) falls to default and leaves the
    	 * list as it was.
    	 */
    	private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.arg1)
            {
                case 1:
                    // The list is refilled here rather than in ThreadSearchList so the adapter's
                    // backing list only changes on the main thread.
                    setHistoryDataList((List<IData>)msg.obj);
                    // Re-enabled because showQueryTip disables the list while a query is pending.
                    suggestionListView.setEnabled(true);
                    ueAddressAdapter.notifyDataSetChanged();
                    
                    if (suggestionAddrList.size() > 0)
                    {
                        // 设置显示动画
                        AnimUtils.alphaAnimation(500, suggestionListView);
                    }
                    break;
                default:
                    break;
            }
        };
        
    };
    
    	/**
    	 * Must run before initData, which attaches the adapter to suggestionListView and writes
    	 * into the contact fields looked up here.
    	 */
    	public void initView()
    {
        
        mTitleBar = (GeneralTopView)findViewById(R.id.com_title_bar);
        
        mTitleBar.setTitle("填写地址信息");
        // The right title button shows the current city name, set in initData, and opens the city
        // switcher through onClick.
        mTitleBar.getmCustomerRightButton().setVisibility(View.VISIBLE);

        mTitleBar.getmCustomerRightButton().setOnClickListener(this);

        // 给右侧切换城市按钮设置图标
        Drawable rightArrow = getResources()
                .getDrawable(R.drawable.small_how);
        mTitleBar.getmCustomerRightButton()
                .setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null);

        
        mSearchEd = (MeltelixClearEditText)findViewById(R.id.selectPlaceSearchEd);
        
	mLinkManName = (EditText)findViewById(R.id.linkManName);
	mLinkManPhone = (EditText)findViewById(R.id.linkManPhone);
        
        // mWatcher starts history loads or suggestion queries on every text change.
        mSearchEd.addTextChangedListener(mWatcher);
        
        suggestionListView = (ListView)findViewById(R.id.suggestionListview);
        // Hidden until the search box is touched or its text changes.
        suggestionListView.setVisibility(View.GONE);
        suggestionListView.setOnItemClickListener(onItemListener);
        
        mSearchEd.setOnTouchListener(mOnTouchListener);
        
        // 点击主页面，自动收起suggestList
        RelativeLayout selectPlaceLayout = (RelativeLayout)findViewById(R.id.selectPlaceLayout);
        // Tapping the page background hides the suggestion list without changing the selection.
        selectPlaceLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
		Log.d("", "qadebug-onClick");
                if (suggestionListView.getVisibility() == View.VISIBLE)
                {
                    suggestionListView.setVisibility(View.GONE);
                }
            }
        });
	
	// 获取键盘高度和suggess高度  -- 管理好键盘遮盖问题  --begin
	setKeyBoardListener();
	// 获取键盘高度和suggess高度  -- end
        
    }
    
    /**
     * Last available height the list was sized to; being static, it is shared by every instance of
     * this activity.
     */
    static int oldVaildHeight = 0;
    private void setKeyBoardListener()
    {
	//获取屏幕的高度
	 final View activityRootView = findViewById(R.id.selectPlaceRootLayout);
	 
	// Runs from onCreate before the first layout pass, so the view heights read here may still be
	// zero; the layout listener below resizes once real sizes are known.
	RelativeLayout.LayoutParams thisLayoutParams = (RelativeLayout.LayoutParams)suggestionListView.getLayoutParams();
	     oldVaildHeight = getcurrentVaildHeight();
	     thisLayoutParams.height = oldVaildHeight;
	     suggestionListView.setLayoutParams(thisLayoutParams);
	
	  // Called on every layout pass of the root view, but acts only while the search box has
	  // focus.
	  activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	  
	   @Override
	   public void onGlobalLayout() {
		if(mSearchEd.isFocused()){
			int currentVaildHeight = getcurrentVaildHeight();
			Log.d("", "qadebug-oldVaildHeight="+oldVaildHeight+"currentVaildHeight="+currentVaildHeight);
			// A change in available height means the keyboard opened or closed; for example, if
			// available height drops from 1200 to 500 while the list is 1200 tall, the list
			// shrinks to 500, and if the list is shorter, it takes its content height capped at
			// 500.
			if(oldVaildHeight != currentVaildHeight){//隐藏或出现软键盘
				if(suggestionListView.getVisibility() == View.VISIBLE){
					oldVaildHeight = currentVaildHeight;
					RelativeLayout.LayoutParams thisLayoutParams = (RelativeLayout.LayoutParams)suggestionListView.getLayoutParams();
				        if(thisLayoutParams.height>currentVaildHeight){
						 thisLayoutParams.height = currentVaildHeight;
						 suggestionListView.setLayoutParams(thisLayoutParams);
					}else if(ueAddressAdapter.getCount()>0){
						 int listViewHeight = getListViewHeight();
						 if(listViewHeight>currentVaildHeight){//超出列表最大长度
							thisLayoutParams.height = currentVaildHeight;
							suggestionListView.setLayoutParams(thisLayoutParams);
						 }else{
							thisLayoutParams.height = listViewHeight;
							suggestionListView.setLayoutParams(thisLayoutParams);
						 }
					}
				}
				 
			 }else if(getKeyBoardHeight()>100){//有键盘高度 100
				 RelativeLayout.LayoutParams thisLayoutParams = (RelativeLayout.LayoutParams)suggestionListView.getLayoutParams();
				 if(thisLayoutParams.height !=currentVaildHeight){
					 thisLayoutParams.height = currentVaildHeight;
					 suggestionListView.setLayoutParams(thisLayoutParams);
				 }
			 }
		}
	   }
	  });
    }
    
    	/**
    	 * Estimates content height as the first visible row's height times the adapter count, so
    	 * it assumes equal row heights; for example, 5 items of 80 pixels give 400, and no
    	 * laid-out row gives 0.
    	 */
    	final int getListViewHeight(){
	       int count = 0;
	       if(suggestionListView!=null && ueAddressAdapter!=null){
			 RelativeLayout thisItem = (RelativeLayout)suggestionListView.getChildAt(0);
			 if(thisItem==null){
				 count = 0;
			 }else{
				 count = thisItem.getHeight() * ueAddressAdapter.getCount();
			}
		
	       }
	       return count;
    }
    
    // 键盘高度
    final int getKeyBoardHeight(){
	 //获取屏幕的高度
	 final View activityRootView = findViewById(R.id.selectPlaceRootLayout);
	 // Covered height is the root view's height minus the visible window frame height; a root of
	 // 1800 with a visible frame 1000 tall gives 800.
	 final View selectPlaceViewTop =  findViewById(R.id.selectPlaceLayout);
	  
	     Rect r = new Rect();
	       //r will be populated with the coordinates of your view that area still visible.
	       selectPlaceViewTop.getWindowVisibleDisplayFrame(r);
	 
	       int screenHeight = activityRootView.getHeight();
	       int heightDifference = screenHeight - (r.bottom - r.top);
	       return heightDifference;
     }
    
    // 可用高度
    final int getcurrentVaildHeight(){
	        //获取屏幕的高度
	 final View activityRootView = findViewById(R.id.selectPlaceRootLayout);
	 // Same covered-height sum as getKeyBoardHeight, reused here to subtract from the room below
	 // the list.
	 final View selectPlaceViewTop =  findViewById(R.id.selectPlaceLayout);
	 
	       Rect r = new Rect();
	       //r will be populated with the coordinates of your view that area still visible.
	       selectPlaceViewTop.getWindowVisibleDisplayFrame(r);
	 
	       int screenHeight = activityRootView.getHeight();
	       int sawHeight = r.bottom - r.top;
	       int heightDifference = screenHeight - sawHeight;
	         
	       int getTop = suggestionListView.getTop();
	       // Available height is the page layout's height below the list's top minus the covered
	       // part; a layout of 1700, list top 200 and covered 800 give 700.
	       int currentVaildHeight = (selectPlaceViewTop.getHeight()-getTop) - heightDifference;
	       Log.d("", "qadebug-screenHeight="+screenHeight+"sawHeight="+sawHeight+"heightDifference="+heightDifference+"getTop="+getTop);
	       return currentVaildHeight;
    }
    
    	/**
    	 * On finger down, shows the list and may start a history load; returning false lets the
    	 * edit text still handle the touch itself.
    	 */
    	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                Log.d("QueryAddressActivity", "ACTION_DOWN");
                
                suggestionListView.setVisibility(View.VISIBLE);
                
                if (((EditText)v).getText() != null && !"".equals(((EditText)v).getText()))
                {
                    new ThreadSearchList().start();
                }
            }
            
            return false;
        }
    };
    
    	/**
    	 * position indexes suggestionAddrList; the tip row from showQueryTip is also a PlaceInfo,
    	 * but the list is disabled while it is shown.
    	 */
    	private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                long id)
        {
            try
            {
                PlaceInfo placeInfo = (PlaceInfo)suggestionAddrList.get(position);
                
		// 赋值//地理位置
                if(selectedPlaceInfo == null){
                	selectedPlaceInfo = new PlaceInfo();
                }
                // Fields are copied into the existing selectedPlaceInfo instead of replacing it,
                // so contact details from the intent survive unless the clicked entry carries
                // non-empty ones.
                selectedPlaceInfo.setAddress(placeInfo.getAddress());
                selectedPlaceInfo.setProvice(placeInfo.getProvice());
                selectedPlaceInfo.setCity(placeInfo.getCity());
                selectedPlaceInfo.setDirect(placeInfo.getDirect());
                selectedPlaceInfo.setLat(placeInfo.getLat());
                selectedPlaceInfo.setLng(placeInfo.getLng());
                // 如果不为空联系人信息则赋值
                if(!"".equals(placeInfo.getLinkMan())){
                	selectedPlaceInfo.setLinkMan(placeInfo.getLinkMan());
                }
                if(!"".equals(placeInfo.getLinkPhone())){
                	selectedPlaceInfo.setLinkPhone(placeInfo.getLinkPhone());
                }
                
                // Setting the text fires afterTextChanged, which returns early because the text
                // now equals selectedPlaceInfo's address, so no new search starts before the list
                // is cleared and hidden.
                mSearchEd.setText(selectedPlaceInfo.getAddress());
                
                suggestionAddrList.clear();
                ueAddressAdapter.notifyDataSetChanged();
                
                suggestionListView.setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                // Any exception ends click handling silently, keeping whatever fields were copied
                // before it.
                return;
            }
        }
    };
    
    	/**
    	 * afterTextChanged hides the list, stops if the text equals the chosen address, and
    	 * otherwise shows the list and loads history for empty text or queries suggestions for
    	 * anything else.
    	 */
    	private TextWatcher mWatcher = new TextWatcher()
    {
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
            Log.d("QueryAddressActivity", "beforeTextChanged");
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            Log.d("QueryAddressActivity", "onTextChanged");
            
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            Log.d("QueryAddressActivity", "afterTextChanged");
            
            suggestionListView.setVisibility(View.GONE);
            
            String str = s.toString();
            
            // Equality with the chosen address means the text was set in code after a pick, a map
            // choice or from the intent, so no search is needed.
            if (selectedPlaceInfo != null && selectedPlaceInfo.getAddress() != null && String.valueOf(str).equals(selectedPlaceInfo.getAddress()))
            {
                return;
            }
            
            suggestionListView.setVisibility(View.VISIBLE);
            if (s.length() <= 0)
            {
                new ThreadSearchList().start();
            }
            else
            {
                showQueryTip("请稍后,正在查询中...");
                searchInSuggest(s.toString());
            }
            
        }
    };
    
    	/**
    	 * Replaces the list content with one PlaceInfo whose address is the message text and
    	 * disables the list so that row cannot be chosen as an address; code that later fills real
    	 * rows re-enables it.
    	 */
    	final void showQueryTip(String text)
    {
        suggestionAddrList.clear();
        
        PlaceInfo placeInfo = new PlaceInfo();
        placeInfo.setAddress(text);
        placeInfo.setCity("");
        placeInfo.setDirect("");
        suggestionAddrList.add(placeInfo);
        
        ueAddressAdapter.notifyDataSetChanged();
        suggestionListView.setVisibility(View.VISIBLE);
        suggestionListView.setEnabled(false);
    }
    
    	/**
    	 * Asynchronous request scoped to cityPrefix; the answer arrives in onGetSuggestionResult.
    	 */
    	final void searchInSuggest(String key)
    {
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(key)
                .city(cityPrefix));
    }
    
    	/**
    	 * The guarded creation reuses an existing list and adapter instead of making new ones.
    	 */
    	@Override
    public void initData()
    {
        if (suggestionAddrList == null)
        {
            suggestionAddrList = new ArrayList<IData>();
        }
        
        if (ueAddressAdapter == null)
        {
            ueAddressAdapter = new UEAddressListAdapter(this);
        }
        
        ueAddressAdapter.setList(suggestionAddrList);
        suggestionListView.setAdapter(ueAddressAdapter);
        
        // 设置默认的城市为当前城市
		String defaultCity = "";
		// City precedence, each later step overriding earlier ones: the saved switch_city
		// preference (defaulting to the local city's name, else a fixed city), then
		// ResourceManager's temporarily chosen city, then the city of a PlaceInfo passed in the
		// intent via analyseIntent.
		City localCity = ResourceManager.findLocalCity();
		if(localCity !=null && localCity.getName()!=null && !"".equals(localCity.getName())){
			defaultCity = PreferencesUtil.getInstance().getStringValue("switch_city", localCity.getName());
		}else{
			defaultCity = PreferencesUtil.getInstance().getStringValue("switch_city", "广州");
		}
		
        if (!(defaultCity == null || "".equals(defaultCity)))
        {
            cityPrefix = defaultCity;
        }
        
	// 判断是否选择过城市了
	City selectCity = ResourceManager.getTempCity();
	if (selectCity != null)
	{
		cityPrefix = selectCity.getName();
	}
	
        if(selectedPlaceInfo == null){
        	selectedPlaceInfo = new PlaceInfo();
        }
        // analyseIntent below replaces selectedPlaceInfo with the intent's PlaceInfo, which is
        // null when the intent carries none.
        selectedPlaceInfo.setCity(cityPrefix);
	
	// 根据意图切换城市、设置默认显示地址、联系人信息等
	analyseIntent();
	
        // Removes every 市 character, so the prefix is a substring of city names written with or
        // without that suffix.
        cityPrefix = cityPrefix.replace("市", "");
        mTitleBar.getmCustomerRightButton().setText(cityPrefix);
        
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }
    
    /**
     * Reads history off the main thread and posts it to handler: arg1 1 with the list when entries
     * match cityPrefix, arg1 2 otherwise.
     */
    class ThreadSearchList extends Thread
    {
        @Override
        public void run()
        {
            List<IData> placeInfos = getHistoryList();
            if (placeInfos != null && placeInfos.size() > 0)
            {
                Message message = new Message();
                message.arg1 = 1;
                message.obj = placeInfos;
                handler.sendMessage(message);
            }
            else
            {
                Message message = new Message();
                message.arg1 = 2;
                handler.sendMessage(message);
            }
            
            Log.d("ThreadSearchList", "end");
        }
    }
    
    /**
     * Copies into the shared list rather than reassigning it, since the adapter holds that
     * instance.
     */
    private void setHistoryDataList(List<IData> placeInfos)
    {
        suggestionAddrList.clear();
        for (IData placeInfo : placeInfos)
        {
            suggestionAddrList.add(placeInfo);
        }
    }
    
    /**
     * History is a JSON array string under placeInfos in the search_item_history preferences,
     * oldest first, holding city, address, province, district and coordinates but no contact
     * fields; on JSONException the original string is written back unchanged.
     */
    private void addPlaceInfoToHistory(PlaceInfo placeInfo)
    {
        SharedPreferences placeInfos = getSharedPreferences("search_item_history", 0);
        String strJson = placeInfos.getString("placeInfos", "[]");
        
        try
        {
            JSONArray jsonArray = new JSONArray(strJson);
            // 组装JSONObject
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("city", placeInfo.getCity());
            jsonObject.put("address", placeInfo.getAddress());
            jsonObject.put("provice", placeInfo.getProvice());
            jsonObject.put("direct", placeInfo.getDirect());
            jsonObject.put("lat", placeInfo.getLat());
            jsonObject.put("lng", placeInfo.getLng());
            
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject sObject = new JSONObject(jsonArray.get(i).toString());
                
                if (sObject.getDouble("lat") == placeInfo.getLat()
                        && sObject.getDouble("lng") == placeInfo.getLng())
                {
                    String snew = jsonArray.get(i).toString().trim();
                    Log.d("", jsonArray.toString());
                    Log.d("", jsonArray.get(i).toString());
                    // An entry with exactly equal lat and lng is cut out as text, taking a
                    // neighbouring comma along: middle, end, start, then sole entry; for [A,B,C]
                    // removing B gives [A,C], so a repeated place moves to the newest position.
                    String temp = jsonArray.toString().replace(","
                                                               + snew + ",",
                            ",");
                    Log.d("", temp);
                    temp = temp.replace("," + snew, "");
                    Log.d("", temp);
                    temp = temp.replace(snew + ",", "");
                    temp = temp.replace(snew, "");
                    Log.d("", temp);
                    jsonArray = new JSONArray(temp);
                    
                    break;
                }
            }
            
            // Putting at index length appends, making the new entry the last and newest.
            jsonArray.put(jsonArray.length(), jsonObject);
            strJson = jsonArray.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        SharedPreferences.Editor editor = placeInfos.edit();
        editor.putString("placeInfos", strJson);
        // commit writes synchronously; this runs on ThreadAddPlaceInfoToHistory, not the main
        // thread.
        editor.commit();
    }
    
    /**
     * Walks the array from last to first so the newest entries come first, keeping those whose
     * city contains cityPrefix; a malformed entry or missing key ends the walk and returns the
     * entries gathered so far.
     */
    private List<IData> getHistoryList()
    {
        List<IData> placeInfos = new ArrayList<IData>();
        
        SharedPreferences sharedPreferences = getSharedPreferences("search_item_history", 0);
        
        String placeInfoJson = sharedPreferences.getString("placeInfos", "[]");
        try
        {
            JSONArray jsonArray = new JSONArray(placeInfoJson);
            
            for (int i = jsonArray.length() - 1; i >= 0; i--)
            {
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                Log.d("getHistoryList", "cityPrefix" + cityPrefix);
                Log.d("getHistoryList",
                        "object.getString(city)" + jsonObject.getString("city"));
                // 判断城市
                if (jsonObject.getString("city").contains(cityPrefix))
                {
                    PlaceInfo placeInfo = new PlaceInfo();
                    placeInfo.setCity(jsonObject.getString("city"));
                    placeInfo.setAddress(jsonObject.getString("address"));
                    placeInfo.setProvice(jsonObject.getString("provice"));
                    placeInfo.setDirect(jsonObject.getString("direct"));
                    placeInfo.setLat(jsonObject.getDouble("lat"));
                    placeInfo.setLng(jsonObject.getDouble("lng"));
                    
                    placeInfos.add(placeInfo);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return placeInfos;
    }
    
    	/**
    	 * 2008 answers the map picker started by selectPlace and 2081 the city switcher started
    	 * from onClick; results other than RESULT_OK are ignored.
    	 */
    	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // 通过地图选位地址
                case 2008:
		    try
		    {
			saveSelectPlace(data);
		    }
		    catch (Exception e)
		    {
			e.printStackTrace();
		    }
                    break;
                    // 切换城市
                case 2081:
                    try
                    {
                        // cityPrefix is set before clearing the text, so the history load that
                        // afterTextChanged starts for empty text is filtered by the new city,
                        // unless the chosen address is itself empty and the watcher returns early.
                        City switchCity = (City)data.getSerializableExtra("city_key");
                        cityPrefix = switchCity.getName();
                        mTitleBar.getmCustomerRightButton().setText(cityPrefix);

                        // Persisting the city as a preference and as ResourceManager's temp city
                        // lets initData pick it up the next time this screen opens.
                        mSearchEd.setText("");

                        // 保存选择的城市
                        PreferencesUtil.getInstance()
                                .setStringValueAndCommit("switch_city", cityPrefix);
			// 让ResourceManager记住选择的城市
			ResourceManager.setTempCity(switchCity);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
        
    }
    
    /**
     * Starts QueryAddressMapActivity for a result with the current city; when the trimmed box text
     * still equals the chosen address, its coordinates, district and address are passed so the map
     * can begin there, otherwise only the typed text.
     */
    private void selectPlace(int requestCode)
    {
        Intent gotoUEListViewIntent = new Intent(QueryAddressActivity.this,
                QueryAddressMapActivity.class);
        
        Bundle bundle = new Bundle();
        bundle.putString("givencity", cityPrefix);
        if (selectedPlaceInfo != null && selectedPlaceInfo.getAddress() != null && !"".equals(selectedPlaceInfo.getAddress()) && selectedPlaceInfo.getAddress().equals(mSearchEd.getText().toString().trim()))
        {
            bundle.putDouble("lat", selectedPlaceInfo.getLat());
            bundle.putDouble("lng", selectedPlaceInfo.getLng());
            bundle.putString("givendistrict", selectedPlaceInfo.getDirect());
            bundle.putString("givenaddress", selectedPlaceInfo.getAddress());
        }
        else
        {
            bundle.putString("givenaddress", mSearchEd.getText().toString());
        }
        gotoUEListViewIntent.putExtras(bundle);
        
        startActivityForResult(gotoUEListViewIntent, requestCode);
    }
    
    	/**
    	 * selectedPlaceInfo is replaced by the map's result before the checks below, so it is
    	 * replaced even when the result is then rejected.
    	 */
    	private void saveSelectPlace(Intent data)
    {
        selectedPlaceInfo = (PlaceInfo)data.getExtras().getSerializable("place_info");
        
        if(selectedPlaceInfo == null){
        	makeToast("当前地址信息无效,请重新选择!");
        }else{
        	String currentCity = selectedPlaceInfo.getCity();
        	
        	// A null city skips the city check and the place is accepted.
        	if(currentCity!=null && !currentCity.contains(cityPrefix)){
        		makeToast("当前地址不在切换城市里,请重新选择!");
        	}else{
        		mSearchEd.setText(selectedPlaceInfo.getAddress());
	                
	                suggestionAddrList.clear();
	                ueAddressAdapter.notifyDataSetChanged();
	                
	                suggestionListView.setVisibility(View.GONE);
        	}
        }
    }
    
    	/**
    	 * Routes the confirm button to checkAddress, the title button to the city switcher
    	 * (request 2081), and the map button to selectPlace (request 2008).
    	 */
    	@Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.selectPlaceSureBtn:
                checkAddress();
                
                break;
            // 切换城市
            case R.id.customer_right_button:
                Intent switchCityIntent = new Intent(QueryAddressActivity.this,
                        SwitchCityActivity.class);
                startActivityForResult(switchCityIntent,
                        2081);
                break;
            case R.id.selectByMapBtn:
                selectPlace(2008);
                
                break;
            
            default:
                break;
        }
    }
    
    	/**
    	 * initView must precede initData, which uses the views it looks up.
    	 */
    	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectplace_notmap);
        initView();
        initData();
    }
    
    	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Releases the suggestion search so no further results are delivered.
        mSuggestionSearch.destroy();
    }
    
    	/**
    	 * Rebuilds suggestionAddrList from the result; for example, three suggestions where one
    	 * has an empty district yield two rows, each with an empty province.
    	 */
    	@Override
    public void onGetSuggestionResult(SuggestionResult result)
    {
        if (result == null || result.getAllSuggestions() == null)
        {
		// The tip row shown next leaves the list disabled until a later history load or result
		// re-enables it.
		isValidAddress = false;

            showQueryTip("关键字无效,请重新输入...");
        }
        else
        {
		isValidAddress = true;
            // 获取在线建议检索结果
            
            suggestionAddrList.clear();
            
            for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions())
            {
                // A suggestion is kept only if it has a key, a district, a point, and a city containing
                // cityPrefix. The rest are dropped, so the list may end up empty.
                if (info.key != null && !"".equals(info.key)
                        && info.city != null && info.city.contains(cityPrefix)
                        && info.district != null && !"".equals(info.district)
                        && info.pt != null)
                {
                    PlaceInfo placeInfo = new PlaceInfo();
                    placeInfo.setAddress(info.key);
                    placeInfo.setCity(info.city);
                    placeInfo.setDirect(info.district);
                    placeInfo.setLat(info.pt.latitude);
                    placeInfo.setLng(info.pt.longitude);
                    placeInfo.setProvice("");
                    
                    suggestionAddrList.add(placeInfo);
                }
            }
            
            // 第二步，刷新列表数据以及listview控件
            suggestionListView.setEnabled(true);
            ueAddressAdapter.notifyDataSetChanged();
            
            // Animation runs only when rows remain; an empty filtered result leaves an empty,
            // enabled list.
            if (suggestionAddrList.size() > 0)
            {
                // 设置显示动画
                AnimUtils.alphaAnimation(500, suggestionListView);
            }
            
	    }
    }
    
    	/**
    	 * Back first hides an open suggestion list, otherwise finishes without setting a result;
    	 * false is returned for every key.
    	 */
    	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (suggestionListView.getVisibility() == View.VISIBLE)
            {
                suggestionListView.setVisibility(View.GONE);
            }
            else
            {
                QueryAddressActivity.super.finish();
            }
            
        }
        return false;
    }
    
    	/**
    	 * Confirming while the list is open only hides it, so a second confirm is needed; with a
    	 * valid choice it sets the result, saves history on a worker thread and finishes,
    	 * otherwise it shows a toast.
    	 */
    	public void setResultFinish()
    {
        if (suggestionListView.getVisibility() == View.VISIBLE)
        {
            suggestionListView.setVisibility(View.GONE);
        }
        else if (isVaildPlaceInfo(selectedPlaceInfo))
        {
            addResultValue();
            
            // The worker gets the same PlaceInfo that addResultValue just put into the result
            // bundle.
            new ThreadAddPlaceInfoToHistory(selectedPlaceInfo).start();
            
            super.finish();
        }
        else
        {
            makeToast("请点击选择准确地址");
        }
    }
    
    	/**
    	 * Holds the place to store and runs addPlaceInfoToHistory off the main thread.
    	 */
    	private class ThreadAddPlaceInfoToHistory extends Thread
    {
        
        private PlaceInfo placeInfo;
        
        ThreadAddPlaceInfoToHistory(PlaceInfo placeInfo)
        {
            this.placeInfo = placeInfo;
        }
        
        @Override
        public void run()
        {
            addPlaceInfoToHistory(placeInfo);
            Log.d("ThreadAddPlaceInfoToHistory", "end");
        }
    }
    
    	/**
     * 选择确定时,向父视图增加结果值
     */
    	public void addResultValue(){
		// 地址信息
		String address = mSearchEd.getText().toString();
		// 获取联系人和电话，然后赋值
		String linkman = mLinkManName.getText().toString();
		String linkmanphone = mLinkManPhone.getText().toString();
		
		Intent intent = new Intent();
		Bundle bundle=new Bundle();

		// Contact fields come from the edit boxes even when empty, overwriting values from the
		// intent or a clicked entry.
		selectedPlaceInfo.setLinkMan(linkman);
		selectedPlaceInfo.setLinkPhone(linkmanphone);
		// 保存数据
                bundle.putSerializable(UEADDRESSDATA, selectedPlaceInfo);
		intent.putExtras(bundle);
		
		// The caller receives RESULT_OK with the PlaceInfo under UEADDRESSDATA.
		setResult(RESULT_OK, intent);
		
	}
    
	// 检验地址信息是否正确
    	private boolean isVaildPlaceInfo(PlaceInfo placeInfo)
    {
	boolean flag = false;
        // Valid only when the place has a non-empty address exactly equal to the untrimmed search
        // text; editing the text after a pick, even adding a space, makes it invalid.
        if ( placeInfo != null ) {
		String keyAddress = mSearchEd.getText().toString();
		if( placeInfo.getAddress() != null && !"".equals(placeInfo.getAddress()) && !"".equals(keyAddress) && keyAddress.equals(placeInfo.getAddress())){
		    	flag = true;
		}
	}
	return flag;
    }
    
	// 检验地址信息并提示
    	private void checkAddress(){
    		// 获取手机号码验证手机号码是否正确
    		String phoneNumber = mLinkManPhone.getText().toString().trim();
		// The address must be non-empty in either mode; only in required mode must the phone be
		// non-empty and pass Utility.isMobileNO, and the name is never checked.
		String inputAdress = mSearchEd.getText().toString().trim();
		String linkManName = mLinkManName.getText().toString().trim();

		// 地址不能为空 (在不论是不是填写了必要信息的时候都要验证)
                if (TextUtils.isEmpty(inputAdress))
                {
                    makeToast("发货地址不能为空!");
                    return;
                }
		
    		// 验证为手机号码
		if(isNamePhoneNotNull){
			// 验证手机号码为必填项
		    	if (TextUtils.isEmpty(phoneNumber))
				{
					makeToast("手机号码  不可为空!");
					return;
				}
				// 验证正确手机号码格式
				if (!Utility.isMobileNO(phoneNumber))
				{
					makeToast("请输入正确的手机号码!");
					return;
				}
		}
		
		// 填写正确无误信息则 设置Finish
		setResultFinish();
		
	}
    
    /**
     * Contact defaults to Utility.getUserName as phone and getUserNickName as name; a PlaceInfo in
     * the intent overrides city, address and contact, and without one the fields are cleared
     * unless the phone is required.
     */
    private void analyseIntent()
    {
        Bundle bundle = getIntent().getExtras();
        
        // 是否电话和姓名为必填项提取
        isNamePhoneNotNull = bundle.getBoolean(NAME_PHONE_NOT_NULL_KEY, isNamePhoneNotNull);
        selectedPlaceInfo = (PlaceInfo)bundle.getSerializable(UEADDRESSDATA);
        
        // 默认使用当前用户的电话和昵称
        String linkManPhone = Utility.getUserName();
        String linkManName = Utility.getUserNickName();
        if (selectedPlaceInfo != null)
        {
            cityPrefix = selectedPlaceInfo.getCity();
            String address = selectedPlaceInfo.getAddress();
            if (address != null && !"".equals(address))
            {
                // selectedPlaceInfo already holds this address, so afterTextChanged returns early
                // and no search starts.
                mSearchEd.setText(address);
            }
		// 地理位置中自带联系人和电话
		linkManPhone = selectedPlaceInfo.getLinkPhone();
		linkManName = selectedPlaceInfo.getLinkMan();
        }
	else if (!isNamePhoneNotNull)
	{
		// 地理位置中无联系人和电话,并且联系人填写电话为可空时
		linkManPhone = "";
		linkManName = "";
	}
	// 显示联系人姓名和电话
	mLinkManName.setText(linkManName);
	mLinkManPhone.setText(linkManPhone);
	
	// Only the phone hint differs between the two modes; the name is optional in both.
	if (isNamePhoneNotNull)
        {// 不设置为空(如果为空则要输入姓名和手机号码，否则不用)
		// 显示联系人姓名和电话
		mLinkManName.setHint("联系人(非必填)");
		mLinkManPhone.setHint("手机号码(必填)");
        }
        else
        {// 设置为空(如果为空则要输入姓名和手机号码，否则不用)
		// 显示联系人姓名和电话
		mLinkManName.setHint("联系人(非必填)");
		mLinkManPhone.setHint("手机号码(非必填)");
        }
    }
    
}
