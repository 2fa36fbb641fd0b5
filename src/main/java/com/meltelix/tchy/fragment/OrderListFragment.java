/*
 * Shows the signed-in user's orders as a pull-to-refresh list in which date headers (Category) and
 * Order rows share one LinkedList, filling it from OrderCache first and from the server when the
 * cache is empty. Page requests go out through forwardRequest, and replies come back in onSuccess,
 * which sends them by request type to the list parser, the status-push handler, a refresh trigger
 * or an account-switch reload. A status push updates the matching row, passes the row to an open
 * OrderDetailActivity and posts a system notification. The list is saved to OrderCache in onPause,
 * and onResume and onHiddenChanged may start a fresh load.
 */
package com.meltelix.tchy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.util.system.DeviceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.OrderDetailActivity;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.data.OrderCache;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.module.Category;
import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.module.PlaceInfo;
import com.meltelix.tchy.module.TruckType;
import com.meltelix.tchy.request.DriverRequests;
import com.meltelix.tchy.util.DateUtil;
import com.network.protocol.packet.ProtocolResponse;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class OrderListFragment extends BaseFragment {
	private String TAG ="OrderListFragment.TAG";
	
    PullToRefreshListView refreshListView;
    /**
     * Mixed list of Category headers and Order rows in display order; code that walks it must
     * check each element's type with instanceof.
     */
    LinkedList<Object> orderList;
    
    private OrderListAdapter orderAdapter;
    final private int firstPage = 1;
    /**
     * Last requested page; onSuccess clears the list before parsing only when this is 0 (firstPage
     * - 1).
     */
    private int pageIndex = 0;
    /**
     * Public, static and non-final, so a change affects the page size of every later request from
     * any instance.
     */
    public static int PAGE_SIZE = 10;
    
 // 是否未登录
 	View notLoginLayout;
 	// 没有订单时的空布局
 	View emptyOrderLayout;

    /*-------------------------------
     * 选中的订单
     * ------------------------------*/
    Order selectedOrder;
    
    /*------------------------------
     * 向下刷新或首次加载
     * -----------------------------*/
    void loadPage(int pageIndex) {
        // Stored before the request goes out, so the reply in onSuccess is judged against the page
        // that was asked for.
        this.pageIndex = pageIndex;
        forwardRequest(DriverRequests.getOrderList(pageIndex, PAGE_SIZE));
    }
    
    /*------------------------------
     * 更新列表中对应订单的状态
     * -----------------------------*/
    private Order updateOrderStatus(long orderId, byte orderStatus) {
    	// Changes only the first Order whose id matches, and returns null if none does; the
    	// adapter is notified either way, so a miss still redraws the list.
    	Order updatedOrder = null;
        Object obj;
    	Iterator<?> iter = orderList.iterator();
        
        while (iter.hasNext()) {
        	obj = iter.next();
        	if(obj instanceof Order){
        		Order order = (Order) obj;
            	if (order.getOrderId() == orderId) {
            		order.setOrderState(orderStatus);
            		updatedOrder = order;
            		break;
            	}
        	}
        }
        
        // 刷新列表
        orderAdapter.notifyDataSetChanged();
        
        Log.d(TAG, "orderId =" + orderId + "  orderStatus=" + orderStatus);
        
        return updatedOrder;
	}
    
    /*----------------------------
     * 把订单加入到列表中
     * ---------------------------*/
    @SuppressLint("SimpleDateFormat")
	private Order addOrder(long orderId, long appointmentTime, String startAddress, 
    						String endAddress, int orderPrice, String time, 
    						int orderState,final ArrayList<PlaceInfo> waysPlace,
    						int cartype) {
    	Order order = new Order();
        // appointmentTime is epoch milliseconds: the day string picks the header and the row shows
        // only hours and minutes, e.g. a time at 14:05 shows "14:05".
        Date date = new Date(appointmentTime);
        String dateString = DateUtil.formatDay(date);
        order.setAppointmentTime(new SimpleDateFormat("HH:mm").format(date));
        order.setOrderId(orderId);//订单编号
        order.setStartPlaceInfo(new PlaceInfo("", "", "", startAddress, 0.0, 0.0));//发货地址
        order.setEndPlaceInfo(new PlaceInfo("", "", "", endAddress, 0.0, 0.0));//收货地址
        order.setOrderState(orderState);//订单状态 0 等待抢单,1 已被抢单,2已被取消,3已发货,4已出车，5已到达，6已完成
        order.setOrderPrice(orderPrice);
        order.setWaysPlaceInfos(waysPlace);
        TruckType tType = new TruckType();
        tType.setCartType(cartype);
        order.setOrderTruckType(tType);
        
        // hasCategory scans the whole list, so each day's header is added once, before the first
        // order of that day; two orders on one day give [Category(day), order1, order2].
        if (!hasCategory(dateString)) {
            orderList.addLast(new Category(dateString));
        }
        orderList.addLast(order);
        return order;
    }
    
    /*------------------------------
     * 初始化列表数据 
     * -----------------------------*/
    private void initListView(View view) {
        // Setup runs only while refreshListView is null; after that the list, adapter and
        // listeners are reused.
        if (refreshListView == null) {
            refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
            // BOTH enables pull-down and pull-up gestures; the listener decides which page each
            // one loads.
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);  
            refreshListView.setTag(false);
            refreshListView.setOnRefreshListener(new OrderListRefreshListener(this));//绑定下拉监听器
            ListView listView = refreshListView.getRefreshableView();
            orderList = new LinkedList<Object>();
            // Single placeholder entry, which is why refreshIfVisible treats a size of 1 or less
            // as having no orders.
            orderList.add(new Category("查无更多数据"));
            orderAdapter = new OrderListAdapter(this);
            listView.setAdapter(orderAdapter);
            
            refreshListView.setOnItemClickListener(new OrderItemClickListener(this));
            
            notLoginLayout = view.findViewById(R.id.empty_layout_notlogin);
            emptyOrderLayout = view.findViewById(R.id.empty_layout_notorder);
            if(!UserSession.isLogin()){
        		notLoginLayout.setVisibility(View.VISIBLE);
        		emptyOrderLayout.setVisibility(View.GONE);
        		refreshListView.setVisibility(View.GONE);
        	}
            
            view.findViewById(R.id.emtpy_login).setOnClickListener(clickListener);
            view.findViewById(R.id.emtpy_order_add).setOnClickListener(clickListener);
            // Shows the refreshing state as soon as the list is built.
            refreshListView.setRefreshing(true);
        }
    }

    /*-------------------------
     * 解析订单列表
     * -------------------------*/
    private void parseOrderList(ProtocolResponse response) {
    	// A non-zero leading status byte means failure, and the string after it is shown; zero
    	// means an int order count follows.
    	if (response.readByte() != 0) {
            showToast(response.readString());
        } else {
            int orderCount = response.readInt();
            // An empty page leaves the list as it is and returns after the adapter is notified.
            if (orderCount == 0) {
                showToast("查无更多数据了");
                orderAdapter.notifyDataSetChanged();
                return;
            }
            for (int n = 0; n < orderCount; n++) {
                // Each record is read in this exact sequence: id, appointment millis, start, end,
                // price, time string, state byte, way-point count and that many way-point strings,
                // then the truck-type byte read inside the addOrder call. Reading any field out of
                // order shifts every later read.
                long orderId = response.readLong();
                long appointmentTime = response.readLong();
                String startAddress = response.readString();
                String endAddress = response.readString();
                int orderPrice = response.readInt();
                String time = response.readString();
                byte orderState = response.readByte();
                int wayCount = response.readInt();
                ArrayList<PlaceInfo> waysPlace = new ArrayList<PlaceInfo>();
                for(int j = 0; j < wayCount ; j++){
                	String place = response.readString();
                	waysPlace.add(new PlaceInfo("","","",place,0.0,0.0));
                }
                addOrder(orderId, appointmentTime, startAddress, endAddress, orderPrice, time, orderState, waysPlace,response.readByte());
            }
        }
        orderAdapter.notifyDataSetChanged();
    }
    /*-------------------------------
     * 如果当前是订单详情页面，更新其中的订单
     * ------------------------------*/
    private void openOrderDetail(Order o) {
    	// Opens nothing: only an OrderDetailActivity that is already current receives the updated
    	// order.
    	Activity a = App.getCurrentActivity();
    	if(a instanceof OrderDetailActivity){
    		OrderDetailActivity  oda=((OrderDetailActivity) a);
    		oda.updateOrder(o);
    	}
    }
    /*-------------------------------
     * 派发状态更新通知
     * ------------------------------*/
    private void showOrderNotification(Order order, String title, String content) {
        long orderId = order.getOrderId();
        // The notification carries an Order with only its id set, so the detail screen it opens
        // has just the id to work from.
        Order idOnlyOrder = new Order();
        idOnlyOrder.setOrderId(orderId);
        
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("start_orderdate", true);
        b.putSerializable("order", idOnlyOrder);
        intent.putExtras(b);
        // Explicit component, so the intent can only resolve to OrderDetailActivity in this
        // package.
        intent.setComponent(new ComponentName(getActivity().getPackageName(), OrderDetailActivity.class.getName()));
        
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.ic_launcher, DateUtil.formatTime(new Date()),
                System.currentTimeMillis());
        // FLAG_NO_CLEAR keeps the notification when the user clears all; DEFAULT_ALL asks for the
        // default sound, vibration and lights.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.defaults = Notification.DEFAULT_ALL;
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 5000;
        // Using the order id as the request code gives each order its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one for the same order.
        PendingIntent contentIntent = PendingIntent.getActivity(getActivity(),
                (int) idOnlyOrder.getOrderId(), intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(getActivity(), title, content, contentIntent);
        // The long id is cast to int for the notification id, so a new push for the same order
        // replaces the old notification instead of adding another.
        manager.notify((int) idOnlyOrder.getOrderId(), notification);
    }
    /*------------------------------
     * 处理订单推送和状态更新
     *-----------------------------*/
    private void handleOrderPush(ProtocolResponse response) {
    	// 前两个字段不使用
    	response.readString();
        response.readString();
        // After two ignored strings, the push carries the order id, the new state byte and that
        // state's time string.
        long orderId = response.readLong();
        byte orderState = response.readByte();
        
        String orderStateTime = response.readString();
        // Orders not in the loaded list are ignored: no detail update and no notification.
        Order updatedOrder = updateOrderStatus(orderId, orderState);
        if (updatedOrder != null) {
        	String status = "";
        	// States 0 to 6 each record their time in a separate field and pick a label; any other
        	// value leaves the label empty but still notifies.
        	if (orderState == 0){
        		updatedOrder.setOrderWaitTimePoint(orderStateTime);
        		status="等待抢单";
        	}
            if (orderState == 1){
            	updatedOrder.setOrderAcceptTimePoint(orderStateTime);
            	status="已被抢单";
            }
            if (orderState == 2){
            	updatedOrder.setOrderCancelTimePoint(orderStateTime);
            	status="已被取消 ";
            }
            if (orderState == 3){
            	updatedOrder.setOrderSendTimePoint(orderStateTime);
            	status="已发货 ";
            }
            if (orderState == 4){
            	updatedOrder.setOrderJuniorTimePoint(orderStateTime);
            	status="已出车 ";
            }
            if (orderState == 5){
            	updatedOrder.setOrderArriverTimePoint(orderStateTime);
            	status="已到达 ";
            }
            if (orderState == 6){
            	updatedOrder.setOrderFinishTimePoint(orderStateTime);
            	status="已完成 ";
            }
            openOrderDetail(updatedOrder);
            showOrderNotification(updatedOrder, "订单状态["+status+"]",
                    "订单编号[" + orderId + "]");
        }
	}
    
    /*------------------------------
     * 是否含有包含Category
     *-----------------------------*/
    private boolean hasCategory(String title) {
        // Linear scan comparing titles with equals; null or empty list means no header exists yet.
        if (orderList == null || orderList.isEmpty()) {
            return false;
        }
        Iterator<Object> iter = orderList.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof Category) {
               if(((Category)obj).getmTitle().equals(title)){
            	   return true;
               }
            }
        }
        return false;
    }
    
    private void refreshIfVisible() {
    	// Runs from both onResume and onHiddenChanged, so a hidden fragment skips all of this.
    	if (isHidden()){
            return;
        }
    	
    	// Starts a refresh when only the placeholder or nothing is loaded.
    	if (this.orderList == null || this.orderList.size() <= 1){
    		refreshListView.setRefreshing(true);
    	}
    	
    	// A pending new order from App also forces a refresh; it is then cleared so it triggers
    	// only once.
    	if(App.getNewOrder()!=null){
			refreshListView.setRefreshing(true);
    	}
        App.setNewOrder(null);
        
        if(!UserSession.isLogin()){
    		notLoginLayout.setVisibility(View.VISIBLE);
    		emptyOrderLayout.setVisibility(View.GONE);
    		refreshListView.setVisibility(View.GONE);
    	}
        
    }
    
    /*-----------------------------
     * 从缓存加载订单列表
     *----------------------------*/
    private void loadOrdersFromCache(){
		// Replaces the whole list, placeholder included, so an empty cache leaves size 0, and
		// callers test that to decide whether to request page 0.
		this.orderList.clear();
		LinkedList<Object> orderCacheList = OrderCache.load();
		if (orderCacheList != null){
			this.orderList.addAll(orderCacheList);
		}
		this.orderAdapter.notifyDataSetChanged();
    }
    
    private View.OnClickListener clickListener = new EmptyLayoutClickListener(this);
    
    /*------------------------------
     * 实现接口
     *-----------------------------*/
  
	@Override
	public void onError(int what, Exception e) {
		// Any request error empties the list and asks again for page 0.
		super.onError(what, e);
		orderList.clear();
		orderAdapter.notifyDataSetChanged();
		loadPage(0);
	}

	/*------------------------------
	 * 实现接口
	 *-----------------------------*/
	@Override
	public void onSuccess(int requestType, Object obj) {
	    super.onSuccess(requestType, obj);
	    // Called for every reply type, so a push also ends any refresh shown on screen.
	    refreshListView.onRefreshComplete();
	    // 如果成功
	    if (obj instanceof ProtocolResponse) {
	        ProtocolResponse response = (ProtocolResponse) obj;
	        switch (requestType) {
	            case 3021: {// 订单列表
	                // firstPage - 1 is 0, so only a first-page reply replaces the list; later
	                // pages append after existing rows.
	                if (pageIndex == firstPage - 1) {
	                    orderList.clear();
	                }
	                parseOrderList(response);
	                break;
	            }
	            case 3013: {//处理订单状态更新推送
	            	handleOrderPush(response);
	            	// A short 50 ms vibration follows each status push, whether or not the order
	            	// was in the list.
	            	DeviceUtil.vibrate(getActivity(), 50L);
	            	break;
	            }
	            case 3026:{
	            	// Refreshes the list only while TchyMainActivity is the current activity.
	            	Activity a = App.getCurrentActivity();
	            	if(a instanceof TchyMainActivity){
	            		refreshListView.setRefreshing(true);
	            	}
	            	break;
	            }
				case 2007:{// 切换账号
					// After an account switch the list is rebuilt from cache, and the server is
					// asked for page 0 only if the cache held nothing.
					orderList.clear();
					loadOrdersFromCache();
					if (orderList == null || orderList.size() <= 0){
						loadPage(0);
					}
					this.orderAdapter.notifyDataSetChanged();
					Log.d(TAG, "很叼哦，这个用户居然会切换账号了！");
					break;
				}
				default:
					break;
	        }
	    }
	    
	    // 不在线
	    if(requestType == -4){
	    	// Request type -4 is handled apart from the switch and swaps the list for the
	    	// not-logged-in layout.
	    	notLoginLayout.setVisibility(View.VISIBLE);
    		emptyOrderLayout.setVisibility(View.GONE);
    		refreshListView.setVisibility(View.GONE);
	    }
	}
   
	@Override
	protected void showTip(String s) {
		super.showTip(s);
	}
	
    @Override
	public void onRetry() {
		super.onRetry();
		// goBack runs before the refresh indicator is dismissed.
		this.goBack();
		refreshListView.onRefreshComplete();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Cache first; the network is used only when the cache produced no entries.
		loadOrdersFromCache();
		if (this.orderList == null || this.orderList.size() <= 0){
			loadPage(0);
		}
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	this.getActivity();
    	if (resultCode == Activity.RESULT_OK) {
    		switch (requestCode) {
	            case 1:
	            	// 返回了订单数据，更新选中订单的状态
	            	Bundle b = data.getExtras();
	            	if(b != null){
	            		Serializable s = b.getSerializable("order");
	            		if(s != null && s instanceof Order){
	            			Order o = (Order)s;
	            			// Assumes selectedOrder and data are set whenever request code 1
	            			// returns RESULT_OK; only the state is copied, and only when the ids
	            			// match.
	            			if (selectedOrder.getOrderId() == o.getOrderId()){
	            				selectedOrder.setOrderState(o.getOrderState());
	            			}
	            		}
	            	}
	            	orderAdapter.notifyDataSetChanged();
	            	break;
	            default:
	            	break;
    		}
    	}
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
     	View root = inflater.inflate(R.layout.fragment_orderlist, container, false);
     	
     	// Builds the list, its adapter and the empty-state views before the view is returned.
     	initListView(root);
	    Log.d(TAG, "onCreateView");
		return root;
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Clears entries in memory only; the copy saved in onPause stays in OrderCache.
		if (this.orderList != null)
			this.orderList.clear();
	}
    
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again checks whether a load is needed.
		refreshIfVisible();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// 缓存订单列表
		OrderCache.save(this.orderList);
		Log.d(TAG, "缓存订单列表  + 订单详情里修改状态！");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Needs initListView to have run, since refreshIfVisible uses refreshListView and the
		// empty layouts without null checks.
		refreshIfVisible();
		
	}
    
    @Override
    public void onStop() {
        super.onStop();
    }
}
