/*
 * Map screen that builds its map view in code. onCreateView creates a map with rotation, overlook,
 * compass and built-in zoom controls turned off, centred on the stored city location when one
 * exists. It adds the map to a placeholder layout and colours the order button. The fragment
 * forwards its own pause, resume and destroy calls to the map.
 */
package com.meltelix.tchy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.meltelix.tchy.R;
import com.meltelix.tchy.data.CityRepository;
import com.meltelix.tchy.module.MeltelixLatLng;

public class MainFragment extends BaseFragment {

	private MapView mapView;
	private BaiduMap baiduMap;

	private Button placeOrderButton;

	private void initMap(LinearLayout bmapLayout) {
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		mapOptions.rotateGesturesEnabled(false);
		mapOptions.overlookingGesturesEnabled(false);
		mapOptions.zoomGesturesEnabled(true);
		mapOptions.zoomControlsEnabled(false);
		mapOptions.compassEnabled(false);
		mapOptions.mapType(BaiduMap.MAP_TYPE_NORMAL);
		// When getLocation returns null no map status is set, so the map opens at the SDK's
		// default centre.
		MeltelixLatLng meltelixLatLng = CityRepository.getLocation();
		if (meltelixLatLng != null) {
			LatLng latLng = new LatLng(meltelixLatLng.getLatitude(),
					meltelixLatLng.getLongitude());
			MapStatus mapStatus = new MapStatus.Builder().target(latLng)
					.build();
			mapOptions.mapStatus(mapStatus);
		}

		mapView = new MapView(getActivity(), mapOptions);
		baiduMap = mapView.getMap();
		baiduMap.setTrafficEnabled(false);
		bmapLayout.addView(mapView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_main, container,
				false);
		LinearLayout bmapLayout = (LinearLayout) content
				.findViewById(R.id.bmapLayout);

		initMap(bmapLayout);
		placeOrderButton = (Button) content.findViewById(R.id.placeAnOrderBtn);
		placeOrderButton.setBackgroundColor(getActivity().getResources()
				.getColor(R.color.meltelix_actionbar_bg));
		return content;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mapView is only set in onCreateView, so these forwards rely on the view having been
		// created. They keep the map paused, resumed and destroyed together with the fragment.
		mapView.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
}
