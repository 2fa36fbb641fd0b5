/*
 * Fetches the driver price offers for one order over the socket connection, shows them in a list,
 * and lets the user accept one. initData sends the list request, and its reply is forwarded to the
 * handler as code 3011. That code parses the records into bargainList and calls setAdapter.
 * Tapping a row's accept button stores that row in bargainBean and opens a confirm dialog.
 * Confirming sends the agree request, whose reply comes back as code 3010; on success the activity
 * returns RESULT_OK and finishes.
 */
package com.meltelix.tchy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.adapter.CommonAdapter;
import com.meltelix.tchy.adapter.ViewHolder;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.OrderBargain;
import com.meltelix.tchy.model.OrderDriverMsg;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.DelayedUtil;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.utils.log.LogUtil;
import com.meltelix.tchy.view.CustomDialog;

import java.util.ArrayList;

/**
 * 显示司机列表
 * 
 */
public class OrderBargainPriceListAcitvity extends BaseActivity {
	/**
	 * Read in initData from the launching intent's extras under "orderId", then reused by the
	 * agree request.
	 */
	public long     orderId;
	private ListView mPriceList;
	private Order    order = new Order();
	ArrayList<OrderBargain> bargainList;
	/**
	 * Holds the last record parsed in the 3011 loop until a row is tapped, which replaces it with
	 * that row's offer; the 3010 handler reads its driver fields.
	 */
	OrderBargain bargainBean;
	OrderDriverMsg driverMsg;
	
	private CommonAdapter commonAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs before initData so mPriceList exists before any reply can reach
		// setAdapter.
		initView();
		initData();
		initHandler();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_order_nogetiate_price_list);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView)findViewById(R.id.txt_title)).setText(R.string.consignee_nogetiate_price);
		mPriceList = (ListView) findViewById(R.id.list_price);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		bargainList = new ArrayList<OrderBargain>();
		//获取类表
		orderId = getIntent().getExtras().getLong("orderId");
		// The callback does not parse the reply; it hands the raw stream to baseHandler as 3011.
		// On timeout only the loading state is closed and the list stays empty.
		socketSendMessage(LogicSocketRequest.getBargainList(orderId), new CallBackMsg() {
			@Override
			public void excuteHandlerTimeOut() {
				closeLoading();
			}
			@Override
			public void excuteHandlerMsg(MessageInputStream msg) {
				baseHandler.sendWhatAndObj(3011, msg);
			}
		}, true, "正在获取议价列表数据...", true);
	}

	public void initHandler() {
		setHandlerProcess(new HandlerProcess() {
			@Override
			public void excuteHandler(Message msg) {
				// Every message reaching this processor must carry a MessageInputStream in obj, or
				// the cast fails.
				MessageInputStream in = (MessageInputStream) msg.obj;
				switch (msg.what) {
				case 3010:
					// Replies start with a status byte where 0 means success; any other value is
					// followed by a UTF error text, which is shown as a toast.
					if (in.readByte() == 0) {
						driverMsg = new OrderDriverMsg();
						driverMsg.setCarNumber(bargainBean.getCarNum());
						driverMsg.setMobileNumber(bargainBean.getDriverPhone());
						driverMsg.setNickName(bargainBean.getDriverNickName());
						// The result carries no data intent, only the OK code.
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						ToastUtil.showMessage(App.mApp, in.readUTF());
					}
					break;
					case 3011:
					// Record layout read in order: long userId, UTF nickname, UTF car number,
					// short grade, int hope price, byte status, int finish count, UTF rating. The
					// reads must match the sender's write order or every later field shifts.
					if (in.readByte() == 0) {
						int size = in.readInt();
						// An empty reply only shows a toast; setAdapter is not called, so the list
						// stays blank.
						if (0 == size) {
							makeToast("已经没有数据了");
							break;
						} else {
							// Records are appended, not replaced, so a repeated 3011 reply would
							// add its rows after the existing ones.
							synchronized (bargainList) {
								for (int i = 0; i < size; i++) {
									bargainBean = new OrderBargain();
									long userId = in.readLong();
									LogUtil.e("==========userId:======="+userId);
									bargainBean.setDriverUserId(userId);
									bargainBean.setDriverNickName(in.readUTF());
									bargainBean.setCarNum(in.readUTF());
									bargainBean.setGrade(in.readShort());
									bargainBean.setHopePrice(in.readInt());
									bargainBean.setStatus(in.readByte());
									bargainBean.setFinishCount(in.readInt());
									bargainBean.setValueRate(in.readUTF());
									bargainList.add(bargainBean);
								}
							}
							setAdapter();
						}
					} else {
						ToastUtil.showMessage(App.mApp, in.readUTF());
					}
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		final View view = v;
		// The click is posted to mHandler and handled after the current event. Back closes the
		// screen, then plays the zoom-out animation.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (view.getId()) {
				case R.id.btn_back:
					finish();
					AnimUtils.zoom_out(OrderBargainPriceListAcitvity.this);
					break;
				}
			}
		});
	}

	protected void agreeConsigneePrice(final OrderBargain bargain) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("确定要成交吗？").setMessage("将以司机提出的价格（￥"+bargain.getHopePrice()+"）成交").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The request is sent only while DelayedUtil.processFlag is true. After sending,
				// setProcessFlag is called and a DelayedUtil(2000) is started, so confirms made
				// while the flag is false send nothing.
				if(DelayedUtil.processFlag){
					agreeBargainState(bargain.getDriverUserId(), orderId);
					DelayedUtil.setProcessFlag();
					new DelayedUtil(2000).start();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void agreeBargainState(final long driverUserId ,long orderId) {
		// The reply is forwarded as code 3010, which the handler turns into success-and-finish or
		// an error toast.
		socketSendMessage(LogicSocketRequest.agreeBargainPrice(driverUserId, orderId), new CallBackMsg() {
			
			@Override
			public void excuteHandlerTimeOut() {
				closeLoading();
			}
			
			@Override
			public void excuteHandlerMsg(MessageInputStream msg) {
				baseHandler.sendWhatAndObj(3010, msg);
			}
		}, true, "正在发送同意议价请求...", true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setCurActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The first call builds the adapter over bargainList and attaches it. Later calls only notify
	 * it, which works because bargainList stays the same instance.
	 */
	public void setAdapter() {
		if (commonAdapter != null) {
			commonAdapter.notifyDataSetChanged();
		}else{
		commonAdapter = new CommonAdapter<OrderBargain>(this, bargainList, R.layout.list_item_price, false) {

			@Override
			public void convert(ViewHolder helper, final OrderBargain bargain) {
				helper.setText(R.id.txt_usename, bargain.getDriverNickName());
				helper.setText(R.id.txt_level, bargain.getGrade() + "星");
				helper.setText(R.id.txt_hope_price, "￥" + bargain.getHopePrice());
				helper.setText(R.id.txt_car_num, bargain.getCarNum());
				helper.setText(R.id.finishcount_and_valuerate, "完成:"+bargain.getFinishCount()+"单  好评率:"+bargain.getValueRate());
				 
				 ImageView[] stars = {
						 (ImageView)helper.getView(R.id.person_info_star_level1),
						 (ImageView)helper.getView(R.id.person_info_star_level2),
						 (ImageView)helper.getView(R.id.person_info_star_level3),
						 (ImageView)helper.getView(R.id.person_info_star_level4),
						 (ImageView)helper.getView(R.id.person_info_star_level5)
				 };
				 // Rows are recycled, so each star's original drawable is cached in its tag the
				 // first time the view is seen. For example, grade 3 turns stars 0–2 to star_true
				 // and restores stars 3–4 from the tag.
				 for(int i=0;i<stars.length;i++){
					 if(stars[i].getTag()==null){
						 stars[i].setTag(stars[i].getDrawable());
					 }
					 if(i<bargain.getGrade()){
						 stars[i].setImageResource(R.drawable.star_true);
					 }else{
						 stars[i].setImageDrawable((Drawable) stars[i].getTag());
					 }
				 }
				Log.e("-------------------eee", "stat:"+bargain.getStatus());
				// Status 2 marks the offer as already accepted and removes the click listener.
				// Other statuses reset the text, background and listener, since a recycled row may
				// still show the accepted state.
				if (2 == bargain.getStatus()) {
					helper.setText(R.id.btn_accept_nogetiate_price, "已成交");
					helper.getView(R.id.btn_accept_nogetiate_price).setBackgroundResource(R.drawable.btn_bg_pressed);
					helper.getView(R.id.btn_accept_nogetiate_price).setOnClickListener(null);
				} else {
					helper.setText(R.id.btn_accept_nogetiate_price, "成交");
					helper.getView(R.id.btn_accept_nogetiate_price).setBackgroundResource(R.drawable.btn_bg_selector);
					helper.getView(R.id.btn_accept_nogetiate_price).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Stored before the dialog opens so the 3010 handler reads this row's
							// driver.
							bargainBean=bargain;
							agreeConsigneePrice(bargain);
						}
					});
				}
			}
		};
		mPriceList.setAdapter(commonAdapter);
		}
	}
}
