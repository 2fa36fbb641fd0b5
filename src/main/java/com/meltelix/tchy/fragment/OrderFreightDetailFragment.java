/*
 * Shows an order's freight cost breakdown and draws its driving route on a Baidu map. The Order
 * comes from the hosting activity's intent extras. showOrderPrices fills the price fields first,
 * then planRoute asks RoutePlanSearch for a driving route from the start point through any way
 * points to the end point. The answer arrives in onGetDrivingRouteResult, which draws the first
 * route line, adds way-point markers, hides the progress bar and clears routeNeeded so later
 * planRoute calls do nothing. While the search reports its permission as unfinished, that callback
 * waits a second on a background thread and signals the handler instead.
 */
package com.meltelix.tchy.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.meltelix.tchy.R;
import com.meltelix.tchy.common.DistanceFormatter;
import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.module.PlaceInfo;
import com.meltelix.tchy.module.TruckType;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderFreightDetailFragment extends BaseFragment implements BaiduMap.OnMapClickListener ,  OnGetRoutePlanResultListener{
	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	private RoutePlanSearch routeSearch = null;
	TextView mileageText;
	TextView startPriceText;
	TextView unitPriceText;
	TextView startPriceLabel ;
	TextView overMileagePriceLabel;
	 TextView totalPriceText ;

	ProgressBar progressBar ;
	
	private PlanNode startNode ;
	private PlanNode endNode ;
	
	Order order ;
	/**
	 * Cleared after the first successful driving route; from then on planRoute returns false.
	 */
	private boolean routeNeeded = true;
	/**
	 * Receives message 0 from the retry thread started in onGetDrivingRouteResult.
	 */
	Handler handler = new RouteHandler(this);
	
	private void initViews(View view) {
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras!=null) {
			// Stays null when there are no extras; then showOrderPrices keeps its placeholders and
			// no route is planned.
			order = (Order) extras.getSerializable("order_confirm_order_key");
		}
		

		// The map, click listener and route search are set up only while mapView is null, while
		// the text views below are looked up again for every new view.
		if (mapView==null) {
			// 初始化地图
			mapView = (MapView) view.findViewById(R.id.map);
			baiduMap = mapView.getMap();
			// 设置地图监听
			baiduMap.setOnMapClickListener(this);
			// 初始化搜索模块，注册事件监听
			routeSearch = RoutePlanSearch.newInstance();
			routeSearch.setOnGetRoutePlanResultListener(this);
			
		}

		

		mileageText = (TextView)view.findViewById(R.id.orderConfirmDtlTotalTx);
		startPriceText = (TextView) view.findViewById(R.id.orderConfirmDtlInitTx);
		unitPriceText = (TextView) view.findViewById(R.id.orderConfirmDtlUnitPrice);
		startPriceLabel = (TextView) view.findViewById(R.id.orderConfirmDtlInitTx_);
		overMileagePriceLabel = (TextView) view.findViewById(R.id.orderConfirmDtlUnitPrice_) ;
		totalPriceText = (TextView) view.findViewById(R.id.orderConfirmDtlTotalPrice);
		progressBar = (ProgressBar) view.findViewById(R.id.mapProgressBar);
		
		//显示订单费用
		showOrderPrices(order);
		// planRoute reads the start and end places without null checks, so orders missing either
		// place are caught here, and only the spinner is stopped.
		if (order==null||order.getStartPlaceInfo()==null || order.getEndPlaceInfo()==null) {
			hideProgress();
		}else {
			//规划路线
			planRoute(order);
		}
	}

	
	/**
	 * 显示订单运费详情
	 * @param order
	 */
	private void showOrderPrices(Order order){
		// Placeholders remain for any field the order cannot fill: all of them when order is null,
		// the start and over-mileage fields when it has no truck type.
		startPriceText.setText("?元");
		unitPriceText.setText("?元");
		totalPriceText.setText("?元");
		mileageText.setText("?公里");
		startPriceLabel.setText("起步价(含?公里)：");
		overMileagePriceLabel.setText("超公里价(?元/公里):");
		double actualKm =0.0;
		DecimalFormat ddf = new DecimalFormat("######0");
		if(order!=null){
			TruckType tt = order.getOrderTruckType();
			if(tt!=null){
				
				startPriceLabel.setText("起步价(含"+tt.getStartMileage()+"公里)：");
				startPriceText.setText(tt.getStartPrice()+"元");
				double dd = order.getOrderMeliage();
				// Order mileage is in meters and the start mileage is in kilometers. Example:
				// 15300 m with a start mileage of 5 gives 15.3 - 5 = 10.3, which roundKilometers
				// turns into the whole number shown beside the per-kilometer price.
				double realKm = Double.valueOf(dd)/1000.0 - Double.valueOf(tt.getStartMileage());
				
				int overStep = DistanceFormatter.roundKilometers(realKm);
				overMileagePriceLabel.setText("超公里价("+overStep+" X "+tt.getPrice()+" 元/公里):");
				// DistanceFormatter computes this amount from the truck type and the raw meters,
				// not from overStep.
				unitPriceText.setText(DistanceFormatter.calcOverMileagePrice(tt,dd)+"元");
			}
			// The total is the order's stored price, not a sum of the amounts shown above.
			totalPriceText.setText(order.getOrderPrice()+"元");
			int km = DistanceFormatter.roundKilometers(Double.valueOf(order.getOrderMeliage())/1000.0);
			mileageText.setText(km + "公里");
		}
	}
	
	
	/**
	 * Adds one marker per way point; called only after a successful driving route has been drawn.
	 */
	private void addWayPointMarkers(){
		if (order!=null) {
			ArrayList<PlaceInfo> wayPoints =order.getWaysPlaceInfos() ;
			if (wayPoints!=null && wayPoints.size()>0 ) {
				for (PlaceInfo waypt : wayPoints) {
					LatLng point = new LatLng(waypt.getLat(), waypt.getLng());
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.placeinfo_way);
					// 构建MarkerOption，用于在地图上添加Marker
					MarkerOptions option = new MarkerOptions().position(point)
							.icon(bitmap);
					// 在地图上添加Marker，并显示
					baiduMap.addOverlay(option);
				}
			}
		}
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
		
	}


	
	/**
	 * Needs the order's start and end places to be non-null. Way points become pass-by nodes in
	 * list order, and an empty list gives a direct route. The result comes back to
	 * onGetDrivingRouteResult; the method returns true only when a search was issued.
	 */
	public boolean planRoute(Order order){
		if (!routeNeeded) {
			return false ;
		}
		if (order==null) {
			return false ;
		}
		startNode = PlanNode.withLocation(new LatLng(order.getStartPlaceInfo().getLat(),order.getStartPlaceInfo().getLng()));
		endNode = PlanNode.withLocation(new LatLng(order.getEndPlaceInfo().getLat(),order.getEndPlaceInfo().getLng()));
		
		ArrayList<PlaceInfo> wayPoints =order.getWaysPlaceInfos() ;
		ArrayList<PlanNode> wayPointNodes = new ArrayList<PlanNode>() ;
		if (wayPoints!=null && wayPoints.size()>0 ) {
			for (PlaceInfo waypt : wayPoints) {
				wayPointNodes.add(PlanNode.withLocation(new LatLng(waypt.getLat(), waypt.getLng() ) ) ) ;
			}
		}
		// Only a successful driving result hides this spinner again.
		progressBar.setVisibility(View.VISIBLE);
		DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption() ;   
		drivingRoutePlanOption.from(startNode).passBy(wayPointNodes).to(endNode) ;  
		routeSearch.drivingSearch(drivingRoutePlanOption);  
				
		return true ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_freight_detail, container, false);
		initViews(view);
		return view;
	}

	/**
	 * Both objects exist only if onCreateView ran; the route search is released before the map
	 * view.
	 */
	@Override
	public void onDestroy() {
		routeSearch.destroy() ;
		// 在onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		super.onDestroy();
	}
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		Log.d("", "devlog-onGetDrivingRouteResult"+ (result ==null) + (result == null ? null : result.error) + SearchResult.ERRORNO.NO_ERROR);
		// Each failure gives at most one toast. An unfinished permission schedules a retry and
		// returns without one. An ambiguous address is skipped here and reported by the next
		// block. Any other error, or a null result, is reported here.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR ) {
			if (result != null && result.error ==SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
				Log.d("", "devlog-onGetDrivingRouteResult"+ "_run again waiting 1000ms");
				// Sleeps off the callback thread, then hands control back through the handler with
				// message 0.
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						handler.sendEmptyMessage(0) ;
					}
				});
				t.start();
				return ;
			}
			// 未找到结果
			if (result == null || result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				showToast("抱歉，未找到结果");
			}
			
		}
		// Start, end or way-point address is ambiguous.
		if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			showToast("抱歉，未找到结果");
			
			return;
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is drawn, and the overlay also becomes the map's marker
			// click listener.
			DrivingRouteOverlay overlay = new DrivingOverlayImpl(this, baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			
			addWayPointMarkers();
			
			hideProgress();
			// Set only on success, so planRoute can still run again after a failed search.
			routeNeeded= false ;
		}
	}

	/**
	 * Unlike the driving callback, an ambiguous address gets this toast and then returns without
	 * drawing.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR ) {
			// 未找到结果
			showToast("抱歉，未找到结果");
		}
		if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			TransitRouteOverlay overlay = new TransitOverlayImpl(this, baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

		}
	}
	/**
	 * Any error, including an ambiguous address, gets a toast; a successful result draws its first
	 * route line.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR ) {
			showToast("抱歉，未找到结果");
			
		}
		if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			WalkingRouteOverlay overlay = new WalkingOverlayImpl(this, baiduMap);
			baiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * Tapping the map closes any open info window.
	 */
	@Override
	public void onMapClick(LatLng point) {
		baiduMap.hideInfoWindow();
	}

	/**
	 * Returns false, so point-of-interest taps are not handled here.
	 */
	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}
	
	/**
	 * The map view's lifecycle calls run before the superclass versions, here and in onResume.
	 */
	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}
	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}


}
