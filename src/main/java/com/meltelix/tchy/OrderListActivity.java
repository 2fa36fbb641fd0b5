/*
 * Lists the signed-in consignor's orders and opens a tapped order in OrderDetailActivity.
 * orderList is shared by the list reply in onUpdate, the detail screen's result and the broadcast
 * receiver. Each of these changes it and then gives it back to the adapter. A fresh list is
 * requested on every onResume. A detail result or a broadcast moves the changed order to the top.
 * The receiver is registered only when UserSession holds a user id other than -1.
 */
package com.meltelix.tchy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltelix.tchy.adapter.IBaseAdapter;
import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.log.LogInfo;
import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.request.Event;
import com.meltelix.tchy.request.ReqGetMyOrderList;
import com.meltelix.tchy.request.ReqLogData;
import com.meltelix.tchy.request.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 * 
 */
public class OrderListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView orderListView;// 订单列表
	/**
	 * Request code for the detail screen; an OK result from it carries the updated order.
	 */
	public final int START_ACTIVITY_RESULT_ORDERDETAIL = 1001;
	/**
	 * Replaced outright by each list reply and changed in place by onActivityResult and the
	 * receiver; the adapter is always handed it again afterwards.
	 */
	private List<IData> orderList = new ArrayList<IData>();// 订单列表

	private OrderListAdapter orderListAdapter;

	private OrderBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		// initView builds the adapter before initData registers the receiver, whose onReceive uses
		// that adapter.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the first, so a reply here replaces any reordering made
		// by onActivityResult just before.
		obtainOrders();
	}

	@Override
	public void onUpdate(final int event, final Request req) {
		super.onUpdate(event, req);

		try {
			// Posted so the adapter and view updates run on the main thread; any exception is
			// logged to the server through LogInfo.
			mHandler.post(new Runnable() {
				public void run() {
					switch (event) {
					case 2013: {
						ReqGetMyOrderList getOrdersReq = (ReqGetMyOrderList) req;
						
						// The reply's list becomes the shared orderList, so later moves act on it
						// directly.
						orderList = getOrdersReq.getOrderList();
						
						orderListAdapter.setList(orderList);
						orderListAdapter.notifyDataSetChanged();
						findViewById(R.id.list_order).setVisibility(View.VISIBLE);
						break;
					}
					case Event.EVENT_REQUEST_TIME_OUT:
						toShow("网络请求超时,请检查网络。");
						break;
					default:
						break;
					}

				}
			});

		} catch (Exception e) {
			ReqLogData reqLogData = LogInfo.LogToServer(e);
			addReqListenser(reqLogData, this);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.txt_title)).setText("订单列表");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);

		// 订单列表
		orderListView = (ListView) findViewById(R.id.list_order);
		orderListAdapter = new OrderListAdapter(this);
		orderListAdapter.setList(orderList);
		orderListView.setAdapter(orderListAdapter);
		orderListView.setOnItemClickListener(this);
	}

	/**
	 * 订单列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			IBaseAdapter.ViewHolder tag = (IBaseAdapter.ViewHolder) view.getTag();
			// The item at the tapped position is cast to Order and sent to the detail screen under
			// the key that screen reads.
			Order data = (Order) orderListAdapter.getItem(position);

			Intent intent = new Intent(this, OrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("serial_order_info", data);
			intent.putExtras(bundle);
			startActivityForResult(intent, START_ACTIVITY_RESULT_ORDERDETAIL);
		} catch (Exception e) {
			ReqLogData reqLogData = LogInfo.LogToServer(e);
			addReqListenser(reqLogData, this);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		try {
			super.onActivityResult(requestCode, resultCode, intent);
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// The returned order replaces the entry with the same id and moves to index 0; an
				// id not found is inserted at index 0. Example: ids A, B, C with a result for C
				// become C, A, B.
				case START_ACTIVITY_RESULT_ORDERDETAIL: {//更新当前订单
					Order mOrder = (Order) intent.getExtras().getSerializable(
							"serial_order_info");
					boolean isExist = false;
					for (int i = 0; i < orderList.size(); i++) {
						Order tOrder = (Order) orderList.get(i);
						if (tOrder.getOrderid().equals(mOrder.getOrderid())) {
							orderList.remove(i);
							orderList.add(0, mOrder);
							isExist = true;
							break;
						}
					}

					if (!isExist) {
						orderList.add(0, mOrder);
					}
					orderListAdapter.setList(orderList);
					orderListAdapter.notifyDataSetChanged();
					break;
				}
				default:
					break;
				}
			}
		} catch (Exception e) {
			ReqLogData reqLogData = LogInfo.LogToServer(e);
			addReqListenser(reqLogData, this);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initData() {

		// With user id -1 only a prompt shows and receiver stays null, which onDestroy checks
		// before unregistering.
		if (UserSession.getUserid() == -1) {
			toShow("未绑定联系手机，请先绑定。");
		} else {
			// Register the receiver for order updates
			receiver = new OrderBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.MY_BROADCAST");
			App.registerOwnReceiver(this, receiver, filter);
		}
	}
	
	public void obtainOrders(){
		// Asks for the current user's orders as consignor, with the status filter listing the
		// codes 0 to 3 that OrderDetailActivity branches on.
		ReqGetMyOrderList reqGetOrders = new ReqGetMyOrderList(UserSession.getUserid()+"", User.TYPE_USER_CONSIGNOR+"", 0, 10,
				"0,1,2,3");
		addReqListenser(reqGetOrders, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is only registered when a user is bound
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class OrderBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Order order = (Order) bundle.getSerializable("serial_order_info");
			if (order == null) // 车主到达的广播不带订单
				return;
			// A matching order moves to index 0. For example, A, B, C with an update for B become
			// B, A, C. An id not in the list is not added, unlike in onActivityResult.
			for (int i = 0; i < orderList.size(); i++) {
				Order item = (Order) orderList.get(i);
				if (item.getOrderid().equals(order.getOrderid())) {
					orderList.remove(i);
					orderList.add(0, order);
				}
			}
			orderListAdapter.setList(orderList);
			orderListAdapter.notifyDataSetChanged();

		}
	}

}
