/*
 * Home map screen. onCreateView wires the map, its controls, the geocoder, the pin animation and a
 * location client whose fixes go to a registered listener, then posts a runnable after 500 ms.
 * Helper methods let those listeners move the map, check whether a city is served and show
 * confirmation dialogs. The two confirm dialogs are built once and reused, while the city-not-open
 * dialog is built on every call. onStart adds an IP-and-date banner outside release builds, and
 * onDestroy stops the location client and releases the geocoder.
 */
package com.meltelix.tchy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.meltelix.tchy.App;
import com.meltelix.tchy.DeviceInfo;
import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.MeltelixAlertDialog;
import com.meltelix.tchy.assembly.AlertDialogBuilder;
import com.meltelix.tchy.module.PlaceInfo;
import com.meltelix.tchy.util.DateUtils;

import java.util.Date;

public class HomeFragment extends BaseFragment {

    private final String tag = "HomeFragment.TAG";

    MapView mapView;
    Button centerPointButton;
    Animation pinAnimation;
    ImageView centerIcon;

    private ImageView locateButton;
    ImageView zoomOutButton;
    ImageView zoomInButton;
    /**
     * Created with the fragment and released in onDestroy; its results go to geoCoderListener once
     * initViews registers it.
     */
    GeoCoder geoCoder = GeoCoder.newInstance();
    private OnGetGeoCoderResultListener geoCoderListener = new GeoResultListener(this);
    private MeltelixAlertDialog firstConfirmDialog;
    private MeltelixAlertDialog secondConfirmDialog;
    PlaceInfo placeInfo;
    private LocationClient locationClient;
    private BaiduMap.OnMapStatusChangeListener mapStatusListener = new MapStatusListener(this);

    private void initViews(View content) {
        // Runs only while mapView is null, so the wiring happens for the first view this instance
        // inflates. Later inflations return the new layout without this setup.
        if (mapView == null) {
            centerIcon = (ImageView) content.findViewById(R.id.map_center_icon);

            centerPointButton = (Button) content.findViewById(R.id.map_center_point_tx);

            locateButton = (ImageView) content.findViewById(R.id.get_current_location);

            zoomInButton = (ImageView) content.findViewById(R.id.zoomLevelUp);

            zoomOutButton = (ImageView) content.findViewById(R.id.zoomLevelDown);

            mapView = (MapView) content.findViewById(R.id.home_mapview);

            initMap();

            mapView.getMap().setOnMapStatusChangeListener(this.mapStatusListener);
            this.geoCoder.setOnGetGeoCodeResultListener(this.geoCoderListener);

            initAnimation(content);

            initClickListeners();
            // Deferred by 500 ms through the activity's helper. getHelper returns null without a
            // BaseActivity host, so this step needs one.
            getHelper().postDelayed(new InitRunnable(this), 500L);
        }
    }

    /**
     * Moves the map centre to latLng with animation. A null map or point is skipped, and any
     * exception from the map is swallowed, so callers get no sign of failure.
     */
    private void animateMapTo(LatLng latLng) {
        try {
            if (mapView != null && mapView.getMap() != null && latLng != null) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                if (update != null) {
                    mapView.getMap().animateMapStatus(update);
                }
            }
        } catch (Exception e) {
            // 忽略地图动画异常
        }
    }

    /**
     * True only for a non-null place whose address is neither null nor empty.
     */
    private boolean isAddressValid(PlaceInfo placeInfo) {
        return (placeInfo != null) && ((placeInfo.getAddress() != null) && (!"".equals(placeInfo.getAddress())));
    }

    private void initAnimation(View content) {
        pinAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_center_pin);
        this.pinAnimation.setAnimationListener(new AnimationEndListener(this));
    }

    /**
     * Substring match against six fixed names, so a value such as 广州市 matches 广州; null or empty
     * input returns false.
     */
    final boolean isSupportedCity(String city) {
        if (city != null && !"".equals(city)) {
            String[] cities = {"成都", "杭州", "佛山", "广州", "深圳", "天津"};
            for (String supportedCity : cities) {
                if (city.contains(supportedCity)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * The dialog is built on the first call only, so the tip passed on later calls is not applied
     * when the cached dialog is shown again. Neither back nor an outside touch dismisses it.
     */
    final void showFirstConfirmDialog(String tip) {
        if (firstConfirmDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this.getActivity());
            builder.setMessage(tip).setNegativeButton("否", new FirstCancelClickListener(this)).setPositiveButton("是", new FirstConfirmClickListener(this));
            this.firstConfirmDialog = builder.create();
            this.firstConfirmDialog.setCancelable(false);
            this.firstConfirmDialog.setCanceledOnTouchOutside(false);
        }
        if (!this.firstConfirmDialog.isShowing()) {
            this.firstConfirmDialog.show();
        }
    }

    /**
     * Same caching as showFirstConfirmDialog, with its own dialog and listeners.
     */
    final void showSecondConfirmDialog(String tip) {
        if (this.secondConfirmDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this.getActivity());
            builder.setMessage(tip).setNegativeButton("否", new SecondCancelClickListener(this)).setPositiveButton("是", new SecondConfirmClickListener(this));
            this.secondConfirmDialog = builder.create();
            this.secondConfirmDialog.setCancelable(false);
            this.secondConfirmDialog.setCanceledOnTouchOutside(false);
        }
        if (!this.secondConfirmDialog.isShowing()) {
            this.secondConfirmDialog.show();
        }
    }

    private void initMap() {
        // Zooms to level 15 and centres on a fixed default point before any location arrives; both
        // updates animate.
        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(15.0F);
        LatLng defaultLatLng = new LatLng(23.120048D, 113.307639D);
        MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(defaultLatLng);
        mapView.getMap().animateMapStatus(zoomUpdate);
        mapView.getMap().animateMapStatus(centerUpdate);
        mapView.getMap().setMyLocationEnabled(false);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.transparent_icon);
        MyLocationConfiguration config = new MyLocationConfiguration(null, true, mCurrentMarker);
        mapView.getMap().setMyLocationConfigeration(config);
        hideZoomControls(mapView);
        initLocationClient();
    }

    /**
     * Asks for a fresh fix; locationClient exists only after initViews has run.
     */
    final void requestLocation() {
        this.locationClient.requestLocation();
    }

    private void initClickListeners() {
        this.centerPointButton.setOnClickListener(new CenterClickListener(this));
        this.locateButton.setOnClickListener(new LocateClickListener(this));
        this.zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
        this.zoomInButton.setOnClickListener(new ZoomInClickListener(this));
    }

    private void initLocationClient() {
        // Created once per fragment. A scan span of 0 sets no periodic updates, so further fixes
        // come from requestLocation. Results use bd09ll coordinates and include addresses, and GPS
        // is enabled.
        if (this.locationClient == null) {
            this.locationClient = new LocationClient(this.getActivity());
            this.locationClient.registerLocationListener(new LocationReceiveListener(this));
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(false);
            option.setIsNeedLocationDescribe(false);
            option.setIsNeedLocationPoiList(false);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);
            option.setEnableSimulateGps(true);
            this.locationClient.setLocOption(option);
            this.locationClient.start();
        }
    }

    final void showCityNotOpenDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        // Built anew on each call, unlike the two confirm dialogs; the message text contains HTML
        // font markup.
        builder.setMessage("<font color='#e62129'>您所在城市尚未开通服务</ font>").setNegativeButton("确定", new ServiceUnavailableConfirmListener(this));
        builder.create().show();
    }

    private void showIpTip() {
        TextView ipInfoTextView = (TextView) getView().findViewById(R.id.ipTip);
        if (ipInfoTextView != null) {
            ipInfoTextView.setVisibility(View.VISIBLE);
            // The text joins the device IP, the "  [内测]" marker and the current date as formatted
            // by DateUtils.
            String ipInfo = new StringBuilder(String.valueOf(DeviceInfo.getInstance().getIp())).append("  [内测]").append(DateUtils.format(new Date())).toString();
            ipInfoTextView.setText(ipInfo);
            ipInfoTextView.setOnClickListener(new IpTipClickListener(this));
        }
    }

    @Override
    public void onSuccess(int requestID, Object result) {
        super.onSuccess(requestID, result);
    }

    /**
     * Scans only the map view's direct children and hides the first ZoomControls found; nothing
     * changes if none is a ZoomControls.
     */
    public void hideZoomControls(MapView targetView) {

        int childCount = targetView.getChildCount();
        View zoomView = null;
        for (int j = 0; j < childCount; j++) {
            View childView = targetView.getChildAt(j);
            if ((childView instanceof ZoomControls)) {
                zoomView = childView;
                break;
            }
        }
        if (zoomView != null) {
            zoomView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(content);
        return content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationClient is created only through onCreateView, so this relies on the view having
        // been built.
        this.locationClient.stop();
        this.geoCoder.destroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The IP banner appears only in non-release builds, and it is refreshed on each onStart.
        if (!App.isRelease()) {
            showIpTip();
        }
    }

}
