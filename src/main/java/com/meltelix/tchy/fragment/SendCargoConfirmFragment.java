/*
 * Shows an order confirmation screen: a Baidu map with a driving route from the order's start
 * through its waypoints to its target, plus addresses, remarks, extra services, price and a fee
 * breakdown. Callers first set the truck type and other-service text, then call refreshView to
 * fill the views; a fresh truck type or service text appears only after another refreshView.
 * searchButtonProcess starts an asynchronous driving search whose answer arrives in
 * onGetDrivingRouteResult, which draws the route and waypoint markers. The isResetMapRouteLine
 * flag allows one search at a time until the caller resets it. The map and search objects are
 * created in onActivityCreated, and the other lifecycle methods rely on that having happened.
 */
package com.meltelix.tchy.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.meltelix.tchy.R;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.OrderWays;
import com.meltelix.tchy.model.TruckType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SendCargoConfirmFragment extends BaseFargment implements BaiduMap.OnMapClickListener,
        OnGetRoutePlanResultListener {
    //MapView
    private MapView mMapView = null;
    private BaiduMap mBaidumap = null;
    private TextView mMapTx;
    private String carTypeStr;
    //搜索模块，也可去掉地图模块独立使用
    private RoutePlanSearch mSearch = null;
    /**
     * Gate for searchButtonProcess: while true one search may start, and starting it sets this
     * false; only setResetMapRouteLine turns it back on.
     */
    private boolean isResetMapRouteLine = true;
    private PlanNode stNode, enNode;
    /**
     * Order of the latest search; addRouteMarker reads its waypoints when the driving result comes
     * back.
     */
    private Order tMapOrder;
    /**
     * Read by refreshView and refashDelTx for the car name and fee breakdown, so it must be set
     * before refreshView for those to show.
     */
    private TruckType truckType;
    /**
     * Inserted into HTML as given, so markup in it is rendered.
     */
    private String otherSevMsg;
    /**
     * Looked up lazily in refreshView; until then addItemWayPont does nothing.
     */
    private LinearLayout mWaysLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        return inflater.inflate(R.layout.fragment_sendcargo_order_confirm, null);
    }

    public static Fragment newInstance(Bundle mArguments) {
        SendCargoConfirmFragment mSendCargoConfirmFragment = new SendCargoConfirmFragment();
        mSendCargoConfirmFragment.setArguments(mArguments);
        return mSendCargoConfirmFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Guard keeps the map, listener and search from being set up twice if this callback runs
        // again on the same instance.
        if (mMapView == null) {
            // 获取地图控件引用
            mMapView = (MapView) getView().findViewById(R.id.map);
            mBaidumap = mMapView.getMap();
            mBaidumap.setOnMapClickListener(this);
            // One search object per fragment, released in onDestroy.
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(this);
            mMapTx = (TextView) getView().findViewById(R.id.mapTx);
        }
    }

    @Override
    public void onDestroy() {
        // Assumes onActivityCreated ran; otherwise these fields are null here and in onResume and
        // onPause.
        mSearch.destroy();
        mMapView.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Forwards the fragment lifecycle to the MapView as the Baidu SDK requires.
        mMapView.onResume();

        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();

        super.onPause();
    }

    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        // Returning false leaves POI taps unhandled by this fragment.
        return false;
    }

    @Override
    public void onMapClick(LatLng point) {
        mBaidumap.hideInfoWindow();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // The two conditions are exact opposites, so a result either shows the failure toast or is
        // drawn; only the first route line is used.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            makeToast("抱歉，未找到结果");
        }
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaidumap);
            mBaidumap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            makeToast("抱歉，未找到结果");
        }
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaidumap);
            mBaidumap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Hides the spinner shown by searchButtonProcess whether or not the search succeeded.
        hideMapProgressBar();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            makeToast("抱歉，未找到结果");
        }
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
            mBaidumap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            // Waypoint markers are added after the overlay, from the order saved when the search
            // began.
            addRouteMarker();
        }
    }

    /**
     * Overlay subclasses used by the route callbacks; their start and terminal marker hooks return
     * null instead of a custom bitmap.
     */
    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return null;
        }
    }

    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {

            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return null;
        }
    }

    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {

            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return null;
        }
    }

    /**
     * Shows the frequent-delivery button only when the flag is true; a call before the view exists
     * is ignored.
     */
    public void isSendOftenDer(boolean isOftenDelivery) {
        if (getView() != null) {
            View button = getView().findViewById(R.id.orderConfirmOftenDerBtn);
            button.setVisibility(isOftenDelivery ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills every confirmation view from the order; it returns without change if the order is null
     * or the view is not created, and any exception is printed and swallowed, leaving later views
     * as they were.
     */
    public void refreshView(Order order, JSONArray waysJoyDela) {
        if (order != null && getView() != null) {
            try {

                View rootView = getView();
                String total_price = order.getPrice();
                String appointmentTime = order.getAppointmentTime();

                Button button = (Button) rootView.findViewById(R.id.orderConfirmDateBtn);
                // Ordertype 0 shows as immediate use. Any other value shows the appointment time.
                if (order.getOrdertype() == 0) {
                    button.setText("立即用车");
                } else button.setText("预约用车:" + appointmentTime);

                String startAdd = order.getStartDetailAddress();
                Button startBtn = (Button) rootView.findViewById(R.id.orderConfirmStartBtn);
                String startTel = order.getContactNumber();
                String startContact = order.getContactName();
                // Contact name and phone go on a second HTML line only when the phone is
                // non-empty; with an empty phone the button shows city, district and detail
                // address alone.
                String startTbAddress = startTel == null || "".equals(startTel) ? startAdd : startAdd
                        + "<br/>" + startContact + "  " + startTel;
                startBtn.setText(Html.fromHtml(order.getStartCity() + order.getStartDistrict() + startTbAddress));

                String endAdr = order.getTargetDetailAddress();
                Button endBtn = (Button) rootView.findViewById(R.id.orderConfirmEndBtn);
                String endTel = order.getReceiveContactNumber();
                String endContact = order.getReceiveContactName();
                String endTbAddress = endTel == null || "".equals(endTel) ? endAdr : endAdr
                        + "<br/>" + endContact + "  " + endTel;
                endBtn.setText(Html.fromHtml(order.getTargetCity() + order.getTargetDistrict() + endTbAddress));

                ArrayList<OrderWays> orderRouteWays = order.getOrderRouteWays();
                if (mWaysLayout == null) {
                    mWaysLayout = (LinearLayout) rootView.findViewById(R.id.waysPointConfirmLayout);
                }
                // Cleared first so repeated refreshes do not duplicate rows; a null waypoint list
                // throws in addAllWayPont and the catch below skips the rest of the refresh.
                mWaysLayout.removeAllViews();
                addAllWayPont(orderRouteWays);

                String otherMsg = order.getRemark();
                Button otherMsgBtn = (Button) rootView.findViewById(R.id.orderConfirmOtherMsgBtn);
                // Empty or null remark shows a "(无)" placeholder; otherwise the remark follows a
                // line break.
                otherMsg = otherMsg == null || "".equals(otherMsg) ? "补充说明:(无)" : "补充说明:<br />" + otherMsg;
                otherMsgBtn.setText(Html.fromHtml(otherMsg));

                Button otherMsgServbutton = (Button) rootView.findViewById(R.id.orderConfirmOtherServiceBtn);
                // otherSevMsg comes from setOtherServiceMsg and is shown here in its display
                // form.
                String otherSevText;
                if (otherSevMsg == null || "".equals(otherSevMsg))
                    otherSevText = "其他服务:(无)";
                else otherSevText = "其他服务:<br />" + otherSevMsg;

                otherMsgServbutton.setText(Html.fromHtml(otherSevText));

                TextView totalPriceText = (TextView) rootView.findViewById(R.id.textView2);
                totalPriceText.setText("￥" + total_price + "元");

                TextView carTypeText = (TextView) rootView.findViewById(R.id.textView3);
                // A null truckType leaves the car name unset, and the fee breakdown shows
                // placeholders.
                carTypeStr = truckType == null ? null : truckType.getCarName();
                if (carTypeStr != null && !"".equals(carTypeStr)) {
                    carTypeText.setText("(" + carTypeStr + ")");
                }

                // Runs last, so an exception earlier in the method leaves the breakdown unchanged.
                refashDelTx(order);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Writes the fee breakdown: total mileage text, starting price, extra-kilometre charge and
     * total. Without a truck type the starting and extra amounts keep their "?元" placeholders.
     */
    private void refashDelTx(Order order) {
        View rootView = getView();
        TextView totalDuobeiMile = (TextView) rootView.findViewById(R.id.orderConfirmDtlTotalTx);
        totalDuobeiMile.setText(order.getMileageStr());

        TextView orderConfirmDtlInitTx = (TextView) rootView.findViewById(R.id.orderConfirmDtlInitTx);
        orderConfirmDtlInitTx.setText("?元");

        TextView orderConfirmDtlUnitPrice = (TextView) rootView.findViewById(R.id.orderConfirmDtlUnitPrice);
        orderConfirmDtlUnitPrice.setText("?元");

        TextView orderConfirmDtlInitTx_ = (TextView) rootView.findViewById(R.id.orderConfirmDtlInitTx_);
        TextView orderConfirmDtlUnitPrice_ = (TextView) rootView.findViewById(R.id.orderConfirmDtlUnitPrice_);

        Double unitPrice = 0.00;
        // No fraction digits, so amounts are rounded to whole numbers with DecimalFormat's default
        // half-even rule: 3.5 becomes 4, 2.5 becomes 2.
        DecimalFormat sFormat = new DecimalFormat("######0");
        double price;
        if (truckType != null) {
            orderConfirmDtlInitTx_.setText("起步价(含" + truckType.getStartMileage() + "公里)：");
            orderConfirmDtlInitTx.setText(String.valueOf(truckType.getStartPrice()) + "元");
            // Order mileage is divided by 1000 before the truck's starting mileage is subtracted.
            // Example: mileage "12300", start mileage 5, price 3 gives 12.3 − 5 = 7.3, rounded up
            // to 8, shown as "8 X 3" with an extra charge of 24元.
            int dtlMile = culMile(Double.valueOf(order.getMileage()) / 1000 - Double.valueOf(truckType.getStartMileage()));
            price = Double.valueOf(truckType.getPrice());
            orderConfirmDtlUnitPrice_.setText("超公里价(" + dtlMile + " X " + sFormat.format(price) + " 元/公里):");
            orderConfirmDtlUnitPrice.setText(sFormat.format(price * dtlMile) + "元");
        }

        TextView orderConfirmDtlTotalPrice = (TextView) rootView.findViewById(R.id.orderConfirmDtlTotalPrice);
        // The total shown is the order's own price string, not the sum of the parts above.
        orderConfirmDtlTotalPrice.setText(order.getPrice() + "元");
    }

    // Rounds the extra mileage up to whole kilometres; negative values count as 0
    private int culMile(double totalMileage) {
        if (totalMileage < 0) return 0;
        // Any fractional part makes this remainder positive. For example, 7.3 gives 3 and returns
        // 8, 7.05 gives 0.5 and also returns 8, and 7.0 gives 0 and returns 7.
        double mile = totalMileage * 10 % 10;
        if (mile > 0) {
            return ((int) totalMileage) + 1;
        }
        return (int) totalMileage;
    }

    public void setTruckType(TruckType truckType) {
        this.truckType = truckType;
    }

    /**
     * False when the view or the breakdown layout does not exist.
     */
    public boolean isShowingDtlCalculation() {
        if (getView() != null) {
            View dtlView = getView().findViewById(R.id.orderConfirmDtlLay);
            int vis = dtlView == null ? View.GONE : dtlView.getVisibility();
            return vis == View.VISIBLE;
        }
        return false;
    }

    /**
     * Toggles the breakdown layout and attaches a slide-in or slide-out animation to match; it
     * does nothing before the view exists.
     */
    public void showDtlCalculation(boolean isShow) {
        if (getView() != null) {
            View dtlView = getView().findViewById(R.id.orderConfirmDtlLay);
            dtlView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                dtlView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
            } else {
                dtlView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
            }
        }
    }

    /**
     * Starts an asynchronous driving search from the order's start, through its waypoints in list
     * order, to its target. It returns false without searching if the gate is closed or the order
     * is null.
     */
    public boolean searchButtonProcess(Order order) {
        if (!isResetMapRouteLine) {
            return false;
        }
        if (order == null) return false;
        this.tMapOrder = order;
        // Clears earlier routes and markers before the new result is drawn.
        mBaidumap.clear();
        // Coordinates that fail to parse become 0, so such a node sits at latitude 0, longitude 0.
        stNode = PlanNode.withLocation(new LatLng(parseCoordinate(order.getStartLatitude()), parseCoordinate(order.getStartLongitude())));
        enNode = PlanNode.withLocation(new LatLng(parseCoordinate(order.getTargetLatitude()), parseCoordinate(order.getTargetLongitude())));
        ArrayList<OrderWays> orderRouteWays = order.getOrderRouteWays();
        ArrayList<PlanNode> nodes = new ArrayList<PlanNode>();
        if (orderRouteWays != null && orderRouteWays.size() > 0) {
            for (OrderWays orderWays : order.getOrderRouteWays()) {
                PlanNode node = PlanNode.withLocation(new LatLng(parseCoordinate(orderWays.getPointLatitude()), parseCoordinate(orderWays.getPointLongitude())));
                nodes.add(node);
            }
        }
        mMapTx.setText("以下路线仅供参考   ");
        // Shown until onGetDrivingRouteResult hides it.
        getView().findViewById(R.id.mapProgressBar).setVisibility(View.VISIBLE);
        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).passBy(nodes).to(enNode));
        // Closed right after dispatch, so later calls return false until
        // setResetMapRouteLine(true).
        isResetMapRouteLine = false;
        return true;
    }

    /**
     * A null or non-numeric string prints its stack trace and yields 0.
     */
    private double parseCoordinate(String latitude) {
        double f = 0;
        try {
            f = Double.valueOf(latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    private void hideMapProgressBar() {
        getView().findViewById(R.id.mapProgressBar).setVisibility(View.GONE);
    }

    public void setResetMapRouteLine(boolean isReset) {
        this.isResetMapRouteLine = isReset;
    }

    /**
     * Drops one marker per waypoint of the last searched order, reusing the same drawable resource
     * for each.
     */
    private void addRouteMarker() {
        if (tMapOrder != null) {
            ArrayList<OrderWays> orderRouteWays = tMapOrder.getOrderRouteWays();
            if (orderRouteWays != null && orderRouteWays.size() > 0) {
                for (OrderWays orderWays : tMapOrder.getOrderRouteWays()) {
                    LatLng ll = new LatLng(parseCoordinate(orderWays.getPointLatitude()), parseCoordinate(orderWays.getPointLongitude()));
                    BitmapDescriptor bd = BitmapDescriptorFactory
                            .fromResource(R.drawable.md_bg_place_route);
                    MarkerOptions ooD = new MarkerOptions().position(ll).icon(bd);
                    mBaidumap.addOverlay(ooD);
                }
            }
        }
    }

    /**
     * Appends one white waypoint row built like the start and end buttons: city, direction and
     * address, with contact and phone on a second line only when the phone is non-empty.
     */
    public void addItemWayPont(OrderWays way) {
        if (mWaysLayout != null) {
            View sendcargoWays_item = getLayoutInflater(getArguments()).inflate(R.layout.item_sendcargo_ways, null);
            Button mSendcargoWays = (Button) sendcargoWays_item.findViewById(R.id.sendcargoWays);

            String wayStr = way.getPointAddress();
            String wayTel = way.getPointContactMobileNum();
            String wayContact = way.getPointContactName();
            String wayCity = way.getPointCity();
            String wayDirection = way.getPointDirect();
            String pointAddress = wayTel == null || "".equals(wayTel) ? wayStr :
                    wayStr + "<br/>" + wayContact + "  " + wayTel;
            mSendcargoWays.setText(Html.fromHtml(wayCity + wayDirection + pointAddress));
            mSendcargoWays.setBackgroundColor(getResources().getColor(R.color.white));

            Drawable drawable = getResources().getDrawable(R.drawable.icon_set_place);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//必须设置图片大小，否则不显示
            mSendcargoWays.setCompoundDrawables(drawable, null, null, null);

            mWaysLayout.addView(sendcargoWays_item);//添加视图
        }
    }

    /**
     * Adds rows in list order; a null list throws a NullPointerException.
     */
    public void addAllWayPont(List<OrderWays> orderRouteWays) {
        for (OrderWays way : orderRouteWays) {
            addItemWayPont(way);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Takes effect on the next refreshView.
     */
    public void setOtherServiceMsg(String msg) {
        otherSevMsg = msg;
    }
}
