/*
 * Keeps the user's frequent drivers, shows them in a list that can be searched by name, and adds a
 * driver by phone number or removes one. allDrivers holds the full list copied from UserSession,
 * and showDrivers is the filtered subset the DriverAdapter displays. Add and delete requests go
 * out through the hosting BaseActivity. The lists change only when onDriverAdded or
 * deleteSelectedDriver is called, and each change is refiltered, reflected in the empty state and
 * copied back to the session list, in that order.
 */
package com.meltelix.tchy.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.DriverAdapter;
import com.meltelix.tchy.activity.BaseActivity;
import com.meltelix.tchy.assembly.AlertDialogBuilder;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.request.DriverRequests;
import com.meltelix.tchy.util.DimensionUtils;
import com.meltelix.tchy.module.Driver;

import java.util.ArrayList;
import java.util.Iterator;

public class OftenDriverFragment extends BaseFragment {
	/**
	 * Must be set before onCreateView, since setupList ends in updateEmptyState, which writes the
	 * title through this field.
	 */
	public void setTitleBar(TitleBarHost  title){
		titleBar = title ;
		
	}
	private DriverAdapter adapter;
	/**
	 * This same list instance is bound to the adapter, so updates clear and refill it in place.
	 */
	private ArrayList<Driver> showDrivers;
	/**
	 * Looks up the driver at selectedPosition in showDrivers, as recorded by deleteDriver, and
	 * removes only the first entry in allDrivers with the same user id. showDrivers must not have
	 * been refiltered since then, or the position can point at another driver or past the end.
	 */
	public void deleteSelectedDriver() {
		Log.d("","devlog-deleteDriver"+allDrivers.size());
		Log.d("","devlog-driverBean"+selectedPosition);
		Driver removed = showDrivers.get(selectedPosition);
		Iterator<Driver> it = allDrivers.iterator();
		while(it.hasNext()){
			Driver v = it.next();
			if(v.getUserId()==removed.getUserId()){
				it.remove();
				break ;
			}
		}
		
		
		filterDrivers();
		updateEmptyState();
		saveDrivers();
		
	}
	/**
	 * Only records the row position and sends the delete request; the list stays as it is until
	 * deleteSelectedDriver runs. Does nothing when the host is not a BaseActivity.
	 */
	private void deleteDriver(int pos){
		if (getActivity() instanceof BaseActivity) {
			selectedPosition = pos;
			Log.d("devlog","devlog-deleteDriver"+allDrivers.size()+"showDrivers.get(position)getUserName"+showDrivers.get(pos).getUserName());
	
			((BaseActivity) getActivity()).sendRequest(DriverRequests.buildDeleteDriver(showDrivers.get(pos).getUserId()));
		}
	}
	public void onDriverAdded(Driver driverBean){
		Log.d("","devlog-driverBean"+driverBean.getUserName());
		// Both branches leave the new driver at index 0, so the latest addition is listed first.
		if(allDrivers.size()>0){
			allDrivers.add(0,driverBean);
		}else{
			allDrivers.add(driverBean);
		}
		
		filterDrivers();
		updateEmptyState();
		saveDrivers() ;
		showAddSuccessDialog(driverBean) ;
	}
	private void showAddSuccessDialog(Driver driverBean) {
		 AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
		 StringBuilder dialogSb = new StringBuilder() ;
		 // The message is HTML-style markup: a line break, then the mobile number inside a red
		 // font tag.
		 dialogSb.append("您已成功添加").append("<br />").append("<font color='#e62129'>").append(driverBean.getMobileNumber()).append("</ font>").append("为常用司机");
		 builder.setMessage(dialogSb.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeAddPanel() ;
				
			}
		}).create().show();
	}
	/**
	 * Switches to the add screen; closeAddPanel or updateEmptyState switches back.
	 */
	public void showAddPanel(){
		titleBar.setTitle("添加常用司机") ;
		phoneEdit.setText("");
		emptyTipLayout.setVisibility(View.GONE);
		addLayout.setVisibility(View.VISIBLE) ;
		this.getActionBarView().getSubMenuView().setVisibility(View.GONE) ;
	}
	/**
	 * Returns true only when the add panel was open and has now been closed; updateEmptyState does
	 * the hiding.
	 */
	public boolean closeAddPanel() {
		boolean processed = false ;
		if(addLayout.getVisibility()!=View.GONE){
			phoneEdit.setText("");
			updateEmptyState(); 
			processed = true ;
		}
		return processed ;
	}

	/**
	 * Applied to phoneEdit as a LengthFilter in bindListeners.
	 */
	private static final int PHONE_MAX = 11;

	private ListView driverListView;
	private View emptyTipLayout;

	private Button sendCargoButton;

	private EditText searchEdit;
	
	
	private TitleBarHost titleBar ;

	private void bindViews(View view) {
		driverListView = (ListView) view.findViewById(R.id.driver_list);
		searchEdit = (EditText) view.findViewById(R.id.driver_search);
		emptyTipLayout = view.findViewById(R.id.driver_emptyLayTip);

		sendCargoButton = (Button) view.findViewById(R.id.driver_sendCargoNowBtn);

		addLayout = view.findViewById(R.id.driver_add_layout) ;
		phoneEdit = (EditText) view.findViewById(R.id.driver_phone) ;
		
		addButton = (Button) view.findViewById(R.id.driver_add_btn) ;

		DimensionUtils.adjustEditText(getActivity(), phoneEdit);
	}
	
	/**
	 * Shows every driver without applying searchKeyword; adapter must already exist, so this only
	 * works after setupList.
	 */
	public void refreshDrivers(){
		if(allDrivers==null){
			allDrivers = new ArrayList<Driver>() ;
		}
		if(showDrivers==null){
			showDrivers= new ArrayList<Driver>() ;
		}
		allDrivers.clear();
		showDrivers.clear();
		
		allDrivers.addAll(UserSession.getDrivers()) ;
		showDrivers.addAll(allDrivers) ;
		adapter.notifyDataSetChanged();
		
	}
	ArrayList<Driver> allDrivers ;
	/**
	 * Needs driverListView from bindViews. The lists are appended to, not cleared. Selecting a row
	 * passes that row's position to deleteDriver.
	 */
	private void setupList() {
		if(allDrivers==null){
			allDrivers = new ArrayList<Driver>() ;
		}
		if(showDrivers==null){
			showDrivers= new ArrayList<Driver>() ;
		}
		allDrivers.addAll(UserSession.getDrivers()) ;
		showDrivers.addAll(allDrivers);
		Log.d("", "devlog-drivers"+allDrivers.size());
		adapter = new DriverAdapter(getActivity(),showDrivers);
		adapter.setOnDriverSelectedListener(new DriverAdapter.OnDriverSelectedListener() {

			@Override
			public void onDriverSelected(int position) {
				deleteDriver(position);
			}
		});
		driverListView.setAdapter(adapter);
		filterDrivers();
		
		updateEmptyState();
		
	}
	String searchKeyword ;
	/**
	 * A null or empty keyword keeps every driver; otherwise it keeps names that contain the
	 * keyword, matching case exactly, e.g. "Li" keeps "Lily" but not "lily".
	 */
	void filterDrivers(){
		showDrivers.clear();
		for (Driver driver : allDrivers) {
			if ((searchKeyword==null||"".equals(searchKeyword) ) ||driver.getUserName().contains(searchKeyword)) {
				showDrivers.add(driver);
			}
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}	
	
	/**
	 * Both branches hide the add panel and show the sub menu; the empty tip shows only when
	 * allDrivers has no entries, whatever the search filter.
	 */
	private void updateEmptyState(){
		titleBar.setTitle("常用司机");
		if (allDrivers == null || allDrivers.isEmpty()) {
			addLayout.setVisibility(View.GONE) ;
			this.getActionBarView().getSubMenuView().setVisibility(View.VISIBLE) ;
			emptyTipLayout.setVisibility(View.VISIBLE);
		} else {
			addLayout.setVisibility(View.GONE) ;
			this.getActionBarView().getSubMenuView().setVisibility(View.VISIBLE) ;
			emptyTipLayout.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {

		sendCargoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		 addButton.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 addDriverByPhone(phoneEdit.getText().toString() );
		 }
		 });

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refilters on every keystroke with the field's full current text.
				searchKeyword = s == null ? null : s.toString();
				
				filterDrivers();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		 phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_MAX)});
	}
	private int selectedPosition ;
	private View addLayout;
	EditText phoneEdit;
	final void addDriverByPhone(String number){
		if (getActivity() instanceof BaseActivity) {
			Log.d("devlog","devlog-addDriver");
			((BaseActivity) getActivity()).sendRequest(DriverRequests.buildAddDriver(number));
		}
	}
	
	private Button addButton ;
	/**
	 * The identity check matters: if both were the same list, clear() would empty it before addAll
	 * copied from it.
	 */
	private void saveDrivers() {
		if(UserSession.getDrivers()!=null){
			if(allDrivers!=UserSession.getDrivers()){
				UserSession.getDrivers().clear(); 
				UserSession.getDrivers().addAll(allDrivers);
			}
		}
	}
	/**
	 * Order matters: setupList needs the views that bindViews looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_often_driver, container, false);
		bindViews(view);
		setupList();
		bindListeners();
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the list object itself to the session, using an empty list when none was loaded.
		if(allDrivers==null){
			allDrivers = new ArrayList<Driver>() ;
		}
		UserSession.setDrivers(allDrivers);
		
	}
}
