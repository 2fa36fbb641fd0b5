/*
 * Shows the bound user's orders in a paged pull-to-refresh list, and from that list opens an
 * order's details or the new-shipment screen. obtainOrders sends a socket request for one page and
 * posts the reply to the handler as message 3007. That handler parses each order into orderList
 * and calls setAdapter to redraw. orderList is the adapter's backing list, so refresh, load-more,
 * detail results and refreshOrderList all change it in place and then notify the adapter.
 * currentPage holds the last page requested: refresh sets it to 0, load-more adds one, and a
 * timeout on a later page steps it back.
 */
package com.meltelix.tchy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.sendorder.SendCargoActivity;
import com.meltelix.tchy.adapter.CommonAdapter;
import com.meltelix.tchy.adapter.ViewHolder;
import com.meltelix.tchy.model.OrderItem;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.view.GeneralTopView;
import com.meltelix.tchy.view.wheel.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Request code for OrderDetailActivity; its RESULT_OK carries "order_id" of an order to drop
     * from the list.
     */
    public final int START_ACTIVITY_RESULT_ORDERDETAIL = 1001;
    /**
     * Request code for SendCargoActivity; its RESULT_OK is passed on to this activity's caller.
     */
    public final int START_ACTIVITY_RESULT_SENDORDER = 1002;
    public static int dataPostion=0;
    private CommonAdapter commonAdapter;
    /**
     * Backing list handed to CommonAdapter in setAdapter, so it is only ever cleared or edited in
     * place, never replaced.
     */
    public List<OrderItem> orderList = new ArrayList<OrderItem>();
    XListView orderListView;
    OrderItem orderBean;
    View emptyLayTipView;
    /**
     * Zero-based index of the page last requested.
     */
    int currentPage = 0;
    /**
     * Page size sent with every request.
     */
    private final int PAGE_NO = 10;
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy.
     */
    public static OrderListActivity instance;
    private GeneralTopView topView;

    /**
     * Ends both the refresh and load-more indicators and stamps the refresh time as "just now";
     * callers run it right after sending a request, not when the reply arrives.
     */
    final void onLoad() {
        orderListView.stopRefresh();
        orderListView.stopLoadMore();
        orderListView.setRefreshTime("刚刚");
    }

    @Override
    public void initData() {
        // A user id of -1 means no phone is bound, so no request is sent.
        if (Utility.getUserId() == -1) {
            makeToast("未绑定联系手机，请先绑定。");
        } else {
            showLoading();
            setLoadTitle("获取订单列表数据中...");
            // Starts from page 0 with an empty list so the reply's items are not appended to old
            // ones.
            currentPage = 0;
            orderList.clear();
            obtainOrders(currentPage);
        }
    }

    public void initHandler() {
        setHandlerProcess(new HandlerProcess() {

            @Override
            public void excuteHandler(Message msg) {
                // The stream was placed in msg.obj by obtainOrders' callback.
                MessageInputStream inStream = (MessageInputStream) msg.obj;
                switch (msg.what) {
                    case 3007:
                        // Reply layout: a status byte where 0 means success, then on success an
                        // item count; on failure a UTF message follows instead.
                        if (inStream.readByte() == 0) {
                            int total = inStream.readInt();
                            // Fields are read in wire order (id, appointment time, start, target,
                            // price, distance, state); reordering these reads would misparse every
                            // later field.
                            for (int i = 0; i < total; i++) {
                                orderBean = new OrderItem();
                                orderBean.setOrderId(inStream.readLong());
                                orderBean.setAppointTime(inStream.readLong());
                                orderBean.setStartAddress(inStream.readUTF());
                                orderBean.setTargeAddress(inStream.readUTF());
                                orderBean.setPrice(inStream.readInt());
                                orderBean.setOrderDistance(inStream.readUTF());
                                orderBean.setOrderState(inStream.readByte());
                                orderList.add(orderBean);
                            }

                            // An empty list after parsing means there are no orders at all; a
                            // non-empty list with a zero count means a load-more page came back
                            // empty, e.g. page 3 after 25 orders.
                            if (orderList.size() == 0) {
                                emptyLayTipView.setVisibility(View.VISIBLE);
                                makeToast("您还没有订单数据");
                            } else {
                                if (total == 0) {
                                    makeToast("已经到底了");
                                } else {
                                    // New items were appended to the adapter's own list, so only a
                                    // notify is needed.
                                    setAdapter();
                                }
                            }
                        } else {
                            ToastUtil.showMessage(App.mApp, inStream.readUTF());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        topView = (GeneralTopView) findViewById(R.id.com_title_bar);
        topView.setTitle("我的订单");
        emptyLayTipView = findViewById(R.id.emptyLayTip);
        emptyLayTipView.setVisibility(View.GONE);
        orderListView = (XListView) findViewById(R.id.list_order);
        // Both pull gestures report to this activity through onRefresh and onLoadMore.
        orderListView.setPullLoadEnable(true);
        orderListView.setPullRefreshEnable(true);
        orderListView.setXListViewListener(this);
        // Builds the adapter over the still-empty list; later setAdapter calls only notify it.
        setAdapter();
        orderListView.setOnItemClickListener(this);
    }

    /**
     * 方法描述：请求订单列表数据 <br>
     * 业务参数：
     * <p>
     * page 页码
     * </p>
     */
    protected void obtainOrders(final int page) {
        // Asks for PAGE_NO orders of the given page; the reply is not parsed here but forwarded to
        // the handler as message 3007 together with its stream.
        socketSendMessage(LogicSocketRequest.getOrderList(page, PAGE_NO), new CallBackMsg() {

            @Override
            public void excuteHandlerMsg(MessageInputStream inStream) {
                baseHandler.sendWhatAndObj(3007, inStream);
            }

            @Override
            public void excuteHandlerTimeOut() {
                // On timeout the loading dialog is closed and a load-more page is stepped back,
                // so the same page is requested again next time.
                closeLoading();
                // Example: a load-more for page 2 times out while currentPage is 2, so it drops to
                // 1 and the next load-more asks for page 2 again; page 0 and superseded requests
                // leave it unchanged.
                if (page > 0 && currentPage == page) {
                    currentPage = page - 1;
                }
            }

        }, true, "获取订单列表数据中...", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case START_ACTIVITY_RESULT_ORDERDETAIL:
                        // A missing extra gives 0, which matches no order id unless an order
                        // really has id 0.
                        long mOrderId = data.getLongExtra("order_id", 0);
                        for (OrderItem os : orderList) {
                            if (os.getOrderId() == mOrderId) {
                                // Only the first match is removed, and the loop breaks at once
                                // because continuing a for-each after removing from the list would
                                // throw.
                                orderList.remove(os);
                                break;
                            }
                        }
                        // Redraws and shows the empty tip if that was the last order.
                        setAdapter();
                        break;

                    case START_ACTIVITY_RESULT_SENDORDER:
                        // Passes the new-shipment result up unchanged and closes the list.
                        setResult(RESULT_OK, data);
                        finish();
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendCargoNowBtn:
                Intent intent = new Intent(this, SendCargoActivity.class);
                Bundle extras = new Bundle();
                // Opens a plain new shipment, with no existing order to prefill; its result
                // returns under START_ACTIVITY_RESULT_SENDORDER.
                extras.putBoolean("free", false);
                extras.putSerializable("serial_order_info", null);
                intent.putExtras(extras);
                startActivityForResult(intent, START_ACTIVITY_RESULT_SENDORDER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_);
        initView();
        initData();
        initHandler();
        orderList.clear();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
        // Drops the 2-second refresh and load-more runnables still queued on mHandler so they do
        // not run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        // Only clears the static handle if it still points at this instance, so a newer instance
        // is not cleared.
        if (instance == this) {
            instance = null;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
            // The tapped position counts one row ahead of orderList, so index position - 1 is
            // used; any out-of-range tap is caught below.
            intent.putExtra("obj", orderList.get(position - 1));
            startActivityForResult(intent, START_ACTIVITY_RESULT_ORDERDETAIL);
            AnimUtils.zoom_inAndOut(OrderListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // After a 2-second delay, requests the next page; the reply appends to orderList.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = currentPage + 1;
                obtainOrders(currentPage);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // With at least a full page (10 items) loaded, load-more is re-enabled and its
                // button state reset before reloading.
                if (orderList.size() >= PAGE_NO) {
                    orderListView.setPullLoadEnable(true);
                    currentPage = 0;
                    orderListView.setButtonState(false);
                    orderListView.setPullLoadEnable(true);

                }
                orderList.clear();
                // The adapter is notified right after clearing so the old rows disappear before
                // page 0 comes back.
                commonAdapter.notifyDataSetChanged();
                currentPage = 0;
                obtainOrders(currentPage);
                onLoad();
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().setCurActivity(this);
    }


    /**
     * Updates the state of the first order whose id matches and redraws; it does nothing until the
     * adapter exists.
     */
    public void refreshOrderList(long mOrderId, byte mOrderState) {
        if(orderList==null||commonAdapter==null){
            return;
        }
        for (int i = 0; i < orderList.size(); i++) {
            if (mOrderId == orderList.get(i).getOrderId()) {
                orderList.get(i).setOrderState(mOrderState);
                commonAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void setAdapter() {
        // After the first call, only notifies the adapter and toggles the empty tip based on the
        // list size.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
            if (orderList.size() != 0) {
                emptyLayTipView.setVisibility(View.GONE);
            } else {
                emptyLayTipView.setVisibility(View.VISIBLE);
            }
        } else {
            commonAdapter = new CommonAdapter<OrderItem>(this, orderList, R.layout.list_item_order, false) {

                @Override
                public void convert(ViewHolder h, OrderItem t) {
                    // Binds one OrderItem to a row. The list keeps the same list object, so rows
                    // reflect later in-place changes once notified.
                    h.setText(R.id.txt_service_time,"预约时间："+ Utility.convertDate2Long(t.getAppointTime()));
                    h.setText(R.id.txt_start_place, t.getStartAddress());
                    h.setText(R.id.txt_end_place, t.getTargeAddress());
                    h.setText(R.id.txt_amount_detail_item, t.getPrice() + "元");
                    h.setText(R.id.txt_order_num, "订单编号：" + t.getOrderId());
                    h.setText(R.id.txt_distance,"里程：" + t.getOrderDistance());
                    // States 0 and 2 label the price as an estimated fee; states 1 and 3 to 6
                    // label it as the fee. States 3 and 4 show the same status.
                    switch (t.getOrderState()) {
                        case 0:
                            h.setText(R.id.txt_status, "待抢单");
                            h.setText(R.id.txt_amount_detail_item_left, "预计资费：");
                            break;
                        case 1:
                            h.setText(R.id.txt_status, "待出发");
                            h.setText(R.id.txt_amount_detail_item_left, "资费：");
                            break;
                        case 2:
                            h.setText(R.id.txt_status, "已取消");
                            h.setText(R.id.txt_amount_detail_item_left, "预计资费：");
                            break;
                        case 3:
                            h.setText(R.id.txt_status, "运货中");
                            h.setText(R.id.txt_amount_detail_item_left, "资费：");
                            break;
                        case 4:
                            h.setText(R.id.txt_status, "运货中");
                            h.setText(R.id.txt_amount_detail_item_left, "资费：");
                            break;
                        case 5:
                            h.setText(R.id.txt_status, "等待货主确认收货");
                            h.setText(R.id.txt_amount_detail_item_left, "资费：");
                            break;
                        case 6:
                            h.setText(R.id.txt_status, "已完成");
                            h.setText(R.id.txt_amount_detail_item_left, "资费：");
                            break;
                    }
                }
            };

            orderListView.setAdapter(commonAdapter);
        }

    }
}
