/*
 * Shows one order received under "serial_order_info" and lets the user act on it according to its
 * status code, 0 to 3. initData reads the order, fills the fields and registers a broadcast
 * receiver. initView and refreshByOrder then set which controls show and what they say, and
 * refreshByOrder asks for the accepting user's profile when an accepting user id is set. Request
 * callbacks in onUpdate and the photo download in ImageLoadTask both hand their results to
 * mHandler, which applies them. A broadcast for the same order id replaces mOrder and redraws the
 * status area, and OK results from screens started with REUSLT_EXCUTE_ORDER are passed to this
 * screen's caller before it closes.
 */
package com.meltelix.tchy;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.request.Event;
import com.meltelix.tchy.request.ReqCancelOrder;
import com.meltelix.tchy.request.ReqFinishedOrder;
import com.meltelix.tchy.request.ReqGetUser;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;
import com.meltelix.tchy.utils.TmpPhotoCache;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.view.CustomDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class OrderDetailActivity extends BaseActivity{
	/**
	 * Request code shared by every screen started for a result here; onActivityResult matches it
	 * to forward that screen's result.
	 */
	public final int REUSLT_EXCUTE_ORDER = 1002;
	/**
	 * Replaced in initData by the order from the intent and again by matching broadcasts; every
	 * status check, request and click handler reads this field.
	 */
	private Order mOrder = new Order();
	ImageView imageview_getUrl;
	/**
	 * Set true in initData as soon as a photo download starts; a tap opens the viewer only when
	 * this is true and bmpCargo is also set.
	 */
	Boolean isImageview = false;
	/**
	 * Stays null until a download succeeds, so a tap before then does nothing.
	 */
	private Bitmap bmpCargo = null;
	/**
	 * Runs on the thread that created the activity, so request callbacks and the photo download
	 * reach the views only through this handler.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what){
			// msg.obj is the Bitmap decoded in ImageLoadTask.onPostExecute; keeping it in bmpCargo
			// lets a tap on the image open the viewer.
			case MSG_DOWNLOAD_SUCCESS:{
				imageview_getUrl.setImageBitmap((Bitmap) msg.obj);
				bmpCargo = (Bitmap) msg.obj;
				Log.e("-------------------setImageBitmap--------------------:","setImageBitmap");
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Message codes sent by ImageLoadTask; mHandler acts only on the success code.
	 */
	public static final int MSG_DOWNLOAD_SUCCESS = 100; 
	public static final int MSG_DOWNLOAD_FAILED = 101; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.a_activity_order_detail);
		// initData must run first because initView branches on mOrder's status, which initData
		// loads from the intent.
		initData();
		initView();
	}

	@Override
	public void onUpdate(final int event, final Request req) {
		super.onUpdate(event, req);
		// Posting to mHandler keeps the view changes and finish calls below on the main thread.
		mHandler.post(new Runnable() {
			public void run() {
				switch (event) {
				case 2027:
				case 2033: // 已发货 taken by the server
					finish();
					break;
				case 2028:
					toShow("请求发送失败,请重新发送.");
					break;
				case 2034:
					toShow("请求发送失败,请重新发送.");
					break;
				case 2037:
					// Answer to the ReqGetUser sent by refreshByOrder. An empty phone string shows
					// a placeholder; otherwise the string itself is shown.
					ReqGetUser reqGetUser = (ReqGetUser) req;
					mOrder.setUser(reqGetUser.getUser());
					if("".equals(mOrder.getUser().getUserCall())){
						((TextView)findViewById(R.id.txt_car_name)).setText("获取中...");
					}else{
						((TextView)findViewById(R.id.txt_car_name)).setText(mOrder.getUser().getUserCall());
					}
					
					// Shows the phone button once the accepting user is known, even if initView
					// had hidden it.
					findViewById(R.id.btn_telephone).setVisibility(View.VISIBLE);
					break;
				case Event.EVENT_REQUEST_TIME_OUT:
					toShow("网络请求超时,请检查网络。");
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		try {
			super.onActivityResult(requestCode, resultCode, intent);
			// Only an OK result from a screen started with REUSLT_EXCUTE_ORDER is handled. Its
			// intent is passed on unchanged, and OrderListActivity reads the order from it.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case REUSLT_EXCUTE_ORDER: {
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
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
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_car_detail: {
			// Owner details open only for status 1 or 2, the statuses for which initView shows the
			// accepting-user block.
			if(mOrder.getStatus() == 1 || mOrder.getStatus() == 2){
				Intent intent = new Intent(this, CarsOwnerInformationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("serial_user_info", mOrder.getUser());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
		case R.id.btn_telephone:
			if(mOrder.getStatus() == 1 || mOrder.getStatus() == 2){
				// The accepting user's username is used as the number to dial.
				if(mOrder.getUser() != null && !mOrder.getUser().equals("")){
					Intent callphone = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + mOrder.getUser().getUsername()));
					startActivity(callphone);
				}else{
					Toast.makeText(this, "无法拨号", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.imageview_getUrl:{
			// The viewer opens once the photo shows.
			if(isImageview && bmpCargo != null){
				Intent intent = new Intent(OrderDetailActivity.this, UEImageViewActivity.class);
				Bundle bundle = new Bundle(); 
				// TmpPhotoCache writes the Bitmap out, and only the returned path goes into the
				// bundle.
				bundle.putString("bitmap_path", TmpPhotoCache.saveForViewer(this, bmpCargo));
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}
		case R.id.btn_excute_order: {// 执行订单
			// Status 0 reopens the order for editing, 1 sends a finish request whose reply comes
			// to onUpdate, and 2 or 3 starts a new order from this one as a template.
			if (mOrder.getStatus() == 0) {
				Intent intent = new Intent(this, SendCargoReserveActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("serial_order_info", mOrder);
				intent.putExtras(bundle);
				startActivityForResult(intent, REUSLT_EXCUTE_ORDER);
			} else if (mOrder.getStatus() == 1) {
				ReqFinishedOrder finishOrderReq = new ReqFinishedOrder(mOrder.getOrderid());
				addReqListenser(finishOrderReq, this);
			} else if (mOrder.getStatus() == 2 || mOrder.getStatus() == 3){
				Intent intent = new Intent(this, SendCargoReserveActivity.class);
				Bundle bundle = new Bundle();
				// A deep copy, so clearing the id, consignee and accepting user for the new order
				// leaves mOrder and the shown fields untouched.
				Order template = copyOrder(mOrder);
				template.setOrderid("");
				template.setConsignee("");
				template.setUseridAccept(0);
				bundle.putSerializable("serial_order_info", template);
				intent.putExtras(bundle);
				startActivityForResult(intent, REUSLT_EXCUTE_ORDER);
			}
			break;
		}
		case R.id.txt_action: {// 取消订单
			// Status 0 confirms in a dialog and cancels directly, 1 opens a cancel screen for a
			// result, and 2 opens the complaint form with no result expected.
			if (mOrder.getStatus() == 0) {
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(
						this);
				customBuilder.setTitle("取消订单");
				String content = "您是否确认取消订单?";
				customBuilder.setMessage(content);
				customBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The activity listens to this request, so the server's reply
								// arrives through onUpdate.
								ReqCancelOrder req = new ReqCancelOrder(UserSession.getUserid(), mOrder.getOrderid(), "自行取消");
								req.addListener(OrderDetailActivity.this);
								RequestManager.instance().addRequest(req);
							}

						});
				customBuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								return;
							}
						});
				Dialog noticeDialog = customBuilder.create();
				noticeDialog.show();
			} else if (mOrder.getStatus() == 1) {
				Intent intent = new Intent(this, CancelOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("serial_order_info", mOrder);
				intent.putExtras(bundle);
				startActivityForResult(intent, REUSLT_EXCUTE_ORDER);
			} else if (mOrder.getStatus() == 2) {// 投诉
				Bundle b = new Bundle();
				b.putSerializable("serial_order_info", mOrder);
				Intent intent1 = new Intent(this, ComplainFormlActivity.class);
				intent1.putExtras(b);
				startActivity(intent1);
			}
			break;
		}
			
		}
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_excute_order).setOnClickListener(this);
		findViewById(R.id.ctn_car_detail).setOnClickListener(this);
		findViewById(R.id.btn_telephone).setOnClickListener(this);
		// For status 0 or 3 the accepting-user block and phone button are hidden, and for any
		// other status they are shown.
		if (mOrder.getStatus() == 3 || mOrder.getStatus() == 0) {
			findViewById(R.id.ctn_car_detail).setVisibility(View.GONE);
			findViewById(R.id.txt_car_detail).setVisibility(View.GONE);
			findViewById(R.id.txt_car_name).setVisibility(View.GONE);
			findViewById(R.id.btn_telephone).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ctn_car_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.txt_car_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.txt_car_name).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_telephone).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.txt_title)).setText("订单详情");
		
		// Every field below is read from this order. The try block catches anything the view setup
		// throws, so a failure leaves the screen partly filled.
		mOrder = (Order) getIntent().getSerializableExtra("serial_order_info");
		// Listens for the MY_BROADCAST action; onDestroy unregisters it.
		receiver = new OrderBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_BROADCAST");
		App.registerOwnReceiver(this, receiver, filter);
		try {
			((TextView) findViewById(R.id.txt_order_id)).setText(mOrder
					.getOrderid());
			((TextView) findViewById(R.id.txt_created_time)).setText(Utility.convertDate2String(mOrder
					.getCreatetime()));
			((TextView) findViewById(R.id.txt_appoint_time)).setText(Utility.convertDate2String(mOrder
					.getAppointmentDatetime()));
			((TextView) findViewById(R.id.txt_start_place)).setText(mOrder
					.getSourceCity()
					+ mOrder.getSourceAddress());
			((TextView) findViewById(R.id.txt_end_place)).setText(mOrder
					.getTargetCity()
					+ mOrder.getTargetAddress());
			((TextView) findViewById(R.id.txt_cargo_info)).setText(mOrder.getRemark());
			((TextView) findViewById(R.id.txt_distance))
					.setText("" + mOrder.getMileageKm());
			imageview_getUrl = (ImageView) findViewById(R.id.imageview_getUrl);
			// The images field is used as a download URL. Null, an empty string or the literal
			// text "null" means no photo, so no task starts and isImageview stays false.
			if(mOrder.getImages() != null && !mOrder.getImages().equals("") && !mOrder.getImages().equals("null")){
				new ImageLoadTask().execute(mOrder.getImages());
				isImageview = true;
			}
			((TextView) findViewById(R.id.txt_distance)).setText(Html.fromHtml("<a>订单里程: <b><font color='red'>" +mOrder
					.getMileageKm() + "</b></font>公里</a>"));
			((TextView) findViewById(R.id.txt_amount)).setText(Html.fromHtml("<a>订单金额: <b><font color='red'>" + mOrder
					.getActualamount() + "</b></font> 元</a>"));
			findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_back).setOnClickListener(this);
			// Runs last so the status text and action buttons match the order that was just
			// loaded.
			refreshByOrder(mOrder);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the order to an in-memory stream and reads it back, giving a copy that shares no
	 * objects with the source; any failure is rethrown unchecked.
	 */
	private Order copyOrder(Order order) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(order);
			// Closing flushes the stream, so bos holds the whole object before it is read back.
			oos.close();
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			return (Order) ois.readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads mOrder throughout rather than the parameter; both callers pass mOrder, so the two are
	 * the same object.
	 */
	private void refreshByOrder(Order order) {
		((TextView) findViewById(R.id.txt_status)).setText(Html
				.fromHtml("<a><font color='red'>" + mOrder
						.getStatusStr() + "</font></a>"));
		findViewById(R.id.txt_action).setOnClickListener(this);
		findViewById(R.id.btn_excute_order).setOnClickListener(this);
		// Status 0 shows both controls, with cancel and re-edit labels. 1 and 2 show both with
		// their own labels. 3 hides txt_action and keeps the re-edit button, and any other code
		// leaves both controls as they were.
		switch (mOrder.getStatus()) {
		case 0:
			findViewById(R.id.txt_action).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_action)).setText("取消订单");
			findViewById(R.id.btn_excute_order).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_excute_order)).setText("重新编辑");
			break;
		case 1:
			findViewById(R.id.txt_action).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_excute_order).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_action)).setText("未发货");
			((Button) findViewById(R.id.btn_excute_order)).setText("已发货");
			break;
		case 2:
			findViewById(R.id.txt_action).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_excute_order).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_action)).setText("投诉");
			((Button) findViewById(R.id.btn_excute_order)).setText("使用模板");
			break;
		case 3:
			findViewById(R.id.txt_action).setVisibility(View.GONE);
			findViewById(R.id.btn_excute_order).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_excute_order)).setText("重新编辑");
			break;
		default:
			break;
		}
		
		//订单接单人信息
		if(mOrder.getUseridAccept() != null && mOrder.getUseridAccept() != 0){
			// The reply comes to onUpdate. There it fills the name and shows the phone button, so
			// each broadcast refresh for an accepted order sends this request again.
			ReqGetUser reqGetUser = new ReqGetUser(mOrder.getUseridAccept());
			addReqListenser(reqGetUser, this);
		}
	}
	
	private OrderBroadcastReceiver receiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData, which always runs in onCreate, so the receiver
		// is always set here.
		unregisterReceiver(receiver);
	}
	
	/**
	 * Fetches the URL passed as the first argument on a background thread. onPostExecute then runs
	 * on the main thread and passes the result to mHandler as a message.
	 */
	public class ImageLoadTask extends AsyncTask<String, Integer, byte[]>{

		@Override
		protected byte[] doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			byte[] result = null;
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				
				// Only a 200 response yields bytes; any other status, or an IOException, returns
				// null.
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					result = EntityUtils.toByteArray(httpResponse.getEntity()); 
					Log.e("-------------------result--------------------:",result.toString());
				}
				
			} catch (IOException e) {
				if(e != null){
					e.printStackTrace();
				}
			} finally{
				// A new client is made on each call, so its connection manager is shut down in
				// finally on every path.
				httpClient.getConnectionManager().shutdown();
			}
			return result;
		}
		@Override
		protected void onPostExecute(byte[] result) {
			
			// Null or empty bytes, from a failed or non-200 download, send MSG_DOWNLOAD_FAILED
			// instead of decoding.
			if(result != null && result.length > 0){
				super.onPostExecute(result);
				
				Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
				Message msgMessage = mHandler.obtainMessage(MSG_DOWNLOAD_SUCCESS);
				msgMessage.obj = bitmap;
				msgMessage.sendToTarget();
				Log.e("-------------------ok--------------------:","ok");
			} else {
				Message msgMessage = mHandler.obtainMessage(MSG_DOWNLOAD_FAILED);
				msgMessage.sendToTarget();
				Log.e("-------------------failed----------------:","failed");
			}
			
		}
	}
	
	/**
	 * Replaces mOrder only with an order whose id matches it. A broadcast with no order, or one
	 * for a different order, is ignored.
	 */
	private class OrderBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Order order = (Order) bundle.getSerializable("serial_order_info");
			if (order == null || !order.getOrderid().equals(mOrder.getOrderid())) // 车主到达的广播不带订单; 另一订单的不管
				return;
			mOrder = order;
			// Redraws the status text and action controls; if the new order has an accepting user,
			// that user is fetched again.
			refreshByOrder(mOrder);
		}
	}

}
