/*
 * Lists the truck types of a city and reports a tapped row, with the TruckType behind it, to a
 * registered listener. Once the activity is created, the list view is looked up, given the click
 * listener and filled for ResourceManager.findLocalCity(). refreshTruckTypesView can be called
 * again later with another city. The adapter and the click listener share the truckTypes list, so
 * row positions match list indices.
 */
package com.meltelix.tchy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.CommonAdapter;
import com.meltelix.tchy.adapter.ViewHolder;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.model.TruckType;

import java.util.ArrayList;

public class SendCargoTruckTypeFragment extends BaseFargment {
	/**
	 * Stays null until addItemOnclickCallbacks is called; while it is null, taps on rows are
	 * ignored.
	 */
	SendCargoTruckTypeCallbacks mCallbacks;

	public interface SendCargoTruckTypeCallbacks {
		void onItemOnClickCallbacks(AdapterView<?> parent, View v, int position,
				long id,TruckType truckType);
	}

	private int mCityID = 1;
	private ListView mTruckTypeListView;
	private CommonAdapter<TruckType> mTruckTypeAdapter;
	/**
	 * Created on the first refresh and afterwards only cleared and refilled, never reassigned, so
	 * the adapter built on it and the click listener keep reading the same list.
	 */
	ArrayList<TruckType> truckTypes;

	public static Fragment newInstance(Bundle bundle) {
		SendCargoTruckTypeFragment fragment = new SendCargoTruckTypeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public void addItemOnclickCallbacks(SendCargoTruckTypeCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The position is used directly as an index into truckTypes, the list the adapter was
			// built with.
			if (mCallbacks != null)
				mCallbacks.onItemOnClickCallbacks(parent, v, position, id,truckTypes.get(position));
		}
	};

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the first call binds the view and loads data; later calls find the field already
		// set and do nothing.
		if (mTruckTypeListView == null) {
			mTruckTypeListView = (ListView) getView().findViewById(
					R.id.truckTypeListView);
			mTruckTypeListView.setOnItemClickListener(itemClickListener);
			refreshTruckTypesView(ResourceManager.findLocalCity());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_sendcargo_trucktype,null);
	}

	public void refreshTruckTypesView(City currentCity) {
		ArrayList<TruckType> truckTypesInCity = ResourceManager
				.getTruckTypesInCity( currentCity );
		if (truckTypes == null)
			truckTypes = new ArrayList<TruckType>();
		// Nothing changes until the list view exists and the lookup returned data, so a call
		// before onActivityCreated leaves the list empty.
		if (mTruckTypeListView != null && truckTypesInCity != null) {
			truckTypes.clear();
			truckTypes.addAll(truckTypesInCity);
			// The last entry of the city's types is dropped, so a city with three types shows two
			// rows.
			truckTypes.remove(truckTypes.size() - 1);
			// The adapter is built and attached only on the first successful refresh; later
			// refreshes reuse it and just notify it of the new contents.
			if (mTruckTypeAdapter == null){
				mTruckTypeAdapter = new CommonAdapter<TruckType>(getActivity(),truckTypes, R.layout.item_sendcargo_trucktype, false) {
				@Override
				public void convert(ViewHolder helper, TruckType item) {
					if(item!=null){
						helper.setText(R.id.car_volume,item.getVolumeStr());//装货立方体积
						helper.setText(R.id.car_start_price, item.getStartPriceStr());//起步价
						helper.setText(R.id.car_price, item.getPriceStr());//公里价格
						helper.setImageResource(R.id.car_img, findDraw(String.valueOf(item.getCartType())));//车辆类型
					}
				}
				@Override
				public boolean isEnabled(int position) {
					return true;
				}
				/**
				 * 图片
				 * @param cartype
				 * @return
				 */
				private int findDraw(String cartype){
					// Type 1 and any unlisted value fall back to car_one; for example, type 2 maps
					// to car_three and type 5 to car_two.
					int draw = R.drawable.car_one;
					if("1".equals(cartype)){
						// car_one is already the default
					}else if("2".equals(cartype)){
						draw = R.drawable.car_three;
					}else if("3".equals(cartype)){
						draw = R.drawable.car_four;
					}else if("4".equals(cartype)){
						draw = R.drawable.car_five;
					}else if("5".equals(cartype)){
						draw = R.drawable.car_two;
					}
					return draw;
				}
			};
				mTruckTypeListView.setAdapter(mTruckTypeAdapter);
			}
			mTruckTypeAdapter.notifyDataSetChanged();
		}
	}
}
