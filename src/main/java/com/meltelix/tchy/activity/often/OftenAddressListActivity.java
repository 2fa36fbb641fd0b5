/*
 * Lists the user's saved shipping routes page by page over the socket connection and opens the
 * detail screen for a tapped entry. obtainOrders requests a page of pageSize entries; the reply
 * comes back to the handler as message 7001, is decoded record by record and appended to
 * frequentAddressList, the single list the adapter shows. Pull-to-refresh clears the list and
 * starts again at page 0, while load-more asks for the next page index. When the detail screen
 * reports a deletion the list is reloaded from page 0, and any other OK result is passed back to
 * this screen's caller.
 */
package com.meltelix.tchy.activity.often;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.CarTypeEnum;
import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.CommonAdapter;
import com.meltelix.tchy.adapter.ViewHolder;
import com.meltelix.tchy.model.FrequentAddress;
import com.meltelix.tchy.model.OrderWays;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.view.GeneralTopView;
import com.meltelix.tchy.view.wheel.XListView;

import java.util.ArrayList;
import java.util.List;

public class OftenAddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener ,XListView.IXListViewListener{

	private GeneralTopView topView;
	public final int START_ACTIVITY_RESULT_COMMONORDERDETAIL = 1002;
	private CommonAdapter commonAdapter;
	/**
	 * Backs the adapter; pages are appended to it, and it is cleared only on refresh or after a
	 * deletion.
	 */
	List<FrequentAddress> frequentAddressList = new ArrayList<FrequentAddress>();
	XListView frequentListView;
	/**
	 * Zero-based index of the last page requested; onLoadMore increments it and refresh resets it
	 * to 0.
	 */
	private int pageNo=0;
	private int pageSize=15;
	View emptyLayTipView;
	/**
	 * Scratch fields filled while decoding a reply; each record and waypoint gets a new object, so
	 * entries in the list never share them.
	 */
	ArrayList<OrderWays> wayList;
	FrequentAddress frequentAddress;
	OrderWays orderWay;


	public void initHandler() {
		setHandlerProcess(new HandlerProcess() {
			public void excuteHandler(Message msg) {
				MessageInputStream in =(MessageInputStream) msg.obj;
				switch (msg.what) {
				// Page reply: an entry count, then for each entry a fixed sequence of fields, a
				// waypoint count with eight strings per waypoint, then item type, services and
				// remark. Every value is read by position, so the reads must follow the server's
				// field order exactly.
				case 7001://常用地址 列表
					// Stops the pull-to-refresh and load-more indicators before decoding.
					onLoad();
					int size=in.readInt();
					Log.e("size:"+size);
					for (int i = 0; i < size; i++) {
						frequentAddress =new FrequentAddress();
						frequentAddress.setAddressId(in.readLong());
						frequentAddress.setStartCityCode(in.readInt());
						frequentAddress.setOriginContact(in.readUTF());
						frequentAddress.setOriginContactNumber(in.readUTF());
						frequentAddress.setStartProvince(in.readUTF());
						frequentAddress.setStartCity(in.readUTF());
						frequentAddress.setStartDistrict(in.readUTF());
						frequentAddress.setStartAddress(in.readUTF());
						frequentAddress.setStartLatitude(in.readUTF());
						frequentAddress.setStartLongitude(in.readUTF());
						
						frequentAddress.setTerminalContact(in.readUTF());
						frequentAddress.setTerminalContactNumber(in.readUTF());
						frequentAddress.setTargetProvince(in.readUTF());
						frequentAddress.setTargetCity(in.readUTF());
						frequentAddress.setTargetDistrict(in.readUTF());
						frequentAddress.setTargetAddress(in.readUTF());
						frequentAddress.setTargetLatitude(in.readUTF());
						frequentAddress.setTargetLongitude(in.readUTF());
						
						frequentAddress.setCarType(in.readByte());
						//途经点
						wayList=new ArrayList<OrderWays>();
						int sizeList=in.readInt();
						for (int j = 0; j< sizeList; j++) {
								orderWay=new OrderWays();
								orderWay.setPointProvice(in.readUTF());
								orderWay.setPointCity(in.readUTF());
								orderWay.setPointDirect(in.readUTF());
								orderWay.setPointAddress(in.readUTF());
								orderWay.setPointLatitude(in.readUTF());
								orderWay.setPointLongitude(in.readUTF());
								orderWay.setPointContactName(in.readUTF());
								orderWay.setPointContactMobileNum(in.readUTF());
							wayList.add(orderWay);
						}
						frequentAddress.setOrderWays(wayList);
						
						frequentAddress.setItemType(in.readByte());
						frequentAddress.setOrderServices(in.readInt());
						frequentAddress.setRemark(in.readUTF());
						
						android.util.Log.i("frequentAddress",frequentAddress.toString());
						
						frequentAddressList.add(frequentAddress);
					}
					setAdapter();
					// The empty tip shows only when no entries are loaded in total, not when just
					// this page is empty.
					if (frequentAddressList.size()!=0) {
						emptyLayTipView.setVisibility(View.GONE);
						frequentListView.setVisibility(View.VISIBLE);
					}else {
						emptyLayTipView.setVisibility(View.VISIBLE);
						frequentListView.setVisibility(View.GONE);
					}
					// An empty page means there is nothing more; this also shows on a refresh that
					// returns no entries.
					if (size==0) {
						makeToast("已经到底了");
					}
					break;
				}
			}
		});
	}
	
	final void onLoad() {
		frequentListView.stopRefresh();
		frequentListView.stopLoadMore();
		frequentListView.setRefreshTime("刚刚");
	}

	@Override
	public void initData() {
		// With no bound user id (-1) no request is sent, so the empty tip stays visible.
		if(Utility.getUserId() ==-1){
			makeToast("未绑定联系手机，请先绑定。");
		}else{
			obtainOrders(pageNo);
		}
	}

	
	@Override
	public void initView() {

		topView=(GeneralTopView) findViewById(R.id.com_title_bar);
		topView.setTitle("常用发货");
		
		emptyLayTipView=findViewById(R.id.emptyLayTip);
		// Stays visible until a reply brings at least one entry.
		emptyLayTipView.setVisibility(View.VISIBLE);
		frequentListView = (XListView) findViewById(R.id.list_often_address);
		frequentListView.setPullLoadEnable(true);
		frequentListView.setPullRefreshEnable(true);
		frequentListView.setXListViewListener(this);
		frequentListView.setOnItemClickListener(this);
	}

	public void obtainOrders(int pageIndex) {

		// The reply is routed through baseHandler as 7001 to the handler from initHandler; on
		// timeout the loading indicator and both list indicators are stopped.
		socketSendMessage(LogicSocketRequest.getFrequentAddress(pageIndex, pageSize),new CallBackMsg() {
			public void excuteHandlerMsg(MessageInputStream in) {
				baseHandler.sendWhatAndObj(7001,in);
			}
			public void excuteHandlerTimeOut() {
				closeLoading();
				onLoad();
				// a load-more page that got no answer is asked again next time, not skipped
				if (pageIndex > 0 && pageNo == pageIndex) {
					pageNo = pageIndex - 1;
				}
			}
		}, true, "正在努力获取常用地址...", true);
	}

	public void setAdapter() {
		// The adapter holds frequentAddressList itself, so after the first call only a
		// data-changed notice is needed.
		if (commonAdapter!=null) {
			commonAdapter.notifyDataSetChanged();
		} else {
			commonAdapter = new CommonAdapter<FrequentAddress>(
					OftenAddressListActivity.this, frequentAddressList, R.layout.list_item_sendgoods,false) {

				@Override
				public void convert(ViewHolder helper, FrequentAddress item) {

					// Any exception while filling a row is swallowed, so the row keeps whatever
					// text it had.
					try {
						helper.setText(R.id.txt_start_place, item.getStartCity()+item.getStartDistrict()+item.getStartAddress());
						helper.setText(R.id.txt_end_place, item.getTargetCity()+item.getTargetDistrict()+item.getTargetAddress());
						helper.setText(R.id.txt_end_cartype,CarTypeEnum.get(item.getCarType()).getCarName());
					} catch (Exception ex) {
					}
				}

			};
			frequentListView.setAdapter(commonAdapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case START_ACTIVITY_RESULT_COMMONORDERDETAIL:
					// isRefash is true only when the detail screen deleted the entry; otherwise
					// the OK result came from an order sent through the detail screen and is
					// passed on.
					boolean b = data.getExtras().getBoolean("isRefash");
					if (b) {
						frequentAddressList.clear();
						setAdapter();
						pageNo=0;
						obtainOrders(pageNo);
					}else{
						setResult(RESULT_OK, data);
						finish();
					}

					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_often_address);
		initView();
		initData();
		initHandler();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header can be tapped while a refresh has emptied the list: there is no row to open.
		if (frequentAddressList.isEmpty()) {
			return;
		}
		Intent intent = new Intent(OftenAddressListActivity.this,OftenAddressDetailActivity.class);
		Bundle bundle = new Bundle();
		// the list has a header view, so positions are shifted by one
		int index=position-1;
		// Clamps into range: the header at position 0 gives index -1, which becomes 0, and a
		// position past the end opens the last entry. E.g. position 1 opens entry 0.
		if (index<=0) {
			index=0;
		}if (index>=frequentAddressList.size()) {
			index=frequentAddressList.size()-1;
		}
		bundle.putSerializable("order_id", frequentAddressList.get(index));
		intent.putExtras(bundle);
		startActivityForResult(intent, START_ACTIVITY_RESULT_COMMONORDERDETAIL);
	}

	@Override
	public void onLoadMore() {
		// E.g. with pages 0 and 1 loaded, pageNo becomes 2 and that page is requested; a timeout
		// puts it back to 1.
		pageNo +=1;
		obtainOrders(pageNo);
	}

	@Override
	public void onRefresh() {
		pageNo=0;
		// Clearing and notifying before the request empties the visible list at once, so the new
		// page is not added to old rows.
		frequentAddressList.clear();
		setAdapter();
		obtainOrders(pageNo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setCurActivity(this);
	}
}
