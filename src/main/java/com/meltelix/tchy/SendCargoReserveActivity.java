/*
 * Builds a reserved or free cargo-delivery order from an Order passed in the launching intent. The
 * user picks the send time, start and end places, truck type and a cargo photo through child
 * activities, and onActivityResult copies each answer into the shared mOrderDTO. A change of place
 * or truck type calls countDistance, which asks AMapNavi for a driving route. The route listener,
 * attached only between onResume and onPause, then writes the mileage and the estimated fee back
 * into the order and the screen. The send button checks the distance and hands the order to
 * CargoAndPhoneActivity, whose OK result is returned to this screen's caller.
 */
package com.meltelix.tchy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.meltelix.tchy.activity.TimePickerActivity;
import com.meltelix.tchy.common.ConstantInfos;
import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.log.LogInfo;
import com.meltelix.tchy.model.CalculatePriceModel;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.model.UESpinnerData;
import com.meltelix.tchy.model.UESpinnerListData;
import com.meltelix.tchy.request.Event;
import com.meltelix.tchy.request.ReqLogData;
import com.meltelix.tchy.request.ReqSendOrder;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.utils.TmpPhotoCache;
import com.meltelix.tchy.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Nearly every handler reads or writes mOrderDTO, so initData must have filled it before any
 * click, route callback or activity result arrives.
 */
public class SendCargoReserveActivity extends BaseActivity{
	/**
	 * Shows the user-adjusted fee. The minus and add handlers switch it to the dispatch_fee_format
	 * string when the new amount matches the budget.
	 */
	private TextView dispatchFee; // 运费
	private ImageView dispatchMinus;
	private ImageView dispatchAdd;
	
	private TextView txtSendTime;
	private TextView txtStartPlace;
	private TextView txtEndPlace;
	private TextView txtConsignor;
	private TextView txtCargoDesc;
	
	/**
	 * PlaceInfo returned by the address picker under "UEAddressData"; forwarded unchanged to
	 * CargoAndPhoneActivity.
	 */
	private PlaceInfo mStartAddressData;
	/**
	 * Cleared and refilled with exactly one point on each start-place result; countDistanceGD does
	 * nothing while this or mEndPoints is empty.
	 */
	private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();//起点，可以多个点
	private PlaceInfo mEndAddressData;
	private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();//终点，可以多个点
	
	/**
	 * Order taken from the intent extra "serial_order_info". The route listener, the fee buttons
	 * and the send step all update this one object.
	 */
	private Order mOrderDTO;
	private AMapNavi mAMapNavi;
	
	private ImageView imgCargo;
	private ImageButton imageButton;
	/**
	 * Null means no photo has been chosen yet, so tapping the image opens the chooser popup
	 * instead of the viewer.
	 */
	private Bitmap bmpCargo = null;
	/**
	 * Set once in initData from the "free" extra. When true, route results leave the actual amount
	 * untouched.
	 */
	private Boolean isfree;
	/**
	 * Request codes for startActivityForResult despite the RESULT_ prefix; 1 is the time picker
	 * and 2 is the CargoAndPhoneActivity step.
	 */
	private static int RESULT_GET_TIME = 1;
	private static int RESULT_SUBMIT_ORDER = 2;
	
	/**
	 * What codes for mHandler messages; handleMessage acts only on MSG_DOWNLOAD_SUCCESS. These
	 * share no space with request codes, so the value 100 used in both places does not collide.
	 */
	public static final int MSG_DOWNLOAD_SUCCESS = 100;
	public static final int MSG_DOWNLOAD_FAILED = 101;
	
	private LinearLayout parent;// 根布局
	/**
	 * Bottom popup with the capture and local-picture buttons, built once in initView and shown by
	 * showPopUpView.
	 */
	private PopupWindow pop;
	private static final int REQUEST_CODE_SELECT_LOCAL_PIC = 100; // 选择本地图片
	private static final int REQUEST_CODE_CAPTURE = 101; // 拍照
	/**
	 * File behind the current photo, either the camera output file or the picked gallery file. The
	 * viewer is given this path when it is set; otherwise the bitmap is written out first.
	 */
	private File tmpPhotoFile;
	/** The photo path in use before startPhoto, restored if the camera is cancelled or fails. */
	private File prevPhotoFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData writes into the views initView looks
		// up. mAMapNavi is assigned here, before onResume first uses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_send_cargo);

		initView();
		initData();
		mAMapNavi = AMapNavi.getInstance(SendCargoReserveActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the removal in onPause, so this screen listens for route results only while
		// it is in the foreground.
		mAMapNavi.setAMapNaviListener(mAMapNaviListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAMapNavi.removeAMapNaviListener(mAMapNaviListener);
	}

	/**
	 * Only the two route-calculation callbacks do any work; every other navigation event is
	 * ignored.
	 */
	private AMapNaviListener mAMapNaviListener = new AMapNaviListener(){
		@Override
		public void onInitNaviFailure() {}
		@Override
		public void onInitNaviSuccess() {}
		@Override
		public void onStartNavi(int type) {}
		@Override
		public void onTrafficStatusUpdate() {}
		@Override
		public void onLocationChange(AMapNaviLocation location) {}
		@Override
		public void onGetNavigationText(int type, String text) {}
		@Override
		public void onEndEmulatorNavi() {}
		@Override
		public void onArriveDestination() {}
		@Override
		public void onReCalculateRouteForYaw() {}
		@Override
		public void onReCalculateRouteForTrafficJam() {}
		@Override
		public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {}
		@Override
		public void onGpsOpenStatus(boolean enabled) {}
		@Override
		public void onArrivedWayPoint(int wayId) {}
		@Override
		public void onCalculateRouteFailure(int errorInfo) {
			log("导航回调失败->"+errorInfo);
			Toast.makeText(SendCargoReserveActivity.this, "建议使用附近其它地址", 1000).show();
    	}
		@Override
		public void onCalculateRouteSuccess() {
			log("导航回调成功");
			AMapNaviPath naviPath = mAMapNavi.getNaviPath();
			// A missing path returns early and keeps the previously shown distance and fee.
			if (naviPath == null) {
				return;
			}
			// 获取整条路径的长度
			int length = naviPath.getAllLength();
			// Converts metres to km. The price is computed from the unrounded value, and only the
			// display and stored mileage are rounded to two places: 12345 m gives 12.345, shown
			// and stored as 12.35.
			double kmLength = length/1000d;
			// Passes the truck model id and km to CalculatePriceModel.caculatePrice and uses its
			// result as the estimated total.
			double totalCount = CalculatePriceModel.caculatePrice(mOrderDTO.getTruckModel(), kmLength);
			kmLength = BigDecimal.valueOf(kmLength).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			((TextView)findViewById(R.id.txt_distance)).setText(kmLength+"公里");
			
			//total freight fee
			BigDecimal bg = BigDecimal.valueOf(totalCount);
			// The fee is rounded HALF_UP to one decimal, so 37.25 becomes 37.3.
			totalCount = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			((TextView)findViewById(R.id.txt_expected_total_count)).setText(totalCount+"元");
			
			// Mileage and budget are always replaced. For non-free orders the actual amount is
			// reset to the new estimate, which discards any earlier plus or minus adjustments.
			mOrderDTO.setMileageKm(kmLength);
			mOrderDTO.setBudgetAmount(totalCount);
			if(!isfree) {
				((TextView)findViewById(R.id.txt_total_count)).setText(Utility.formatDouble(totalCount, 1)+"元");
				mOrderDTO.setActualamount(totalCount);
			}
		}
	};

	/**
	 * Created as a field of the activity, so its messages and posted runnables run on the main
	 * thread. That lets the download task and onUpdate touch views through it.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DOWNLOAD_SUCCESS: 
				imgCargo.setImageBitmap((Bitmap)msg.obj);
				imageButton.setVisibility(View.GONE);//hide 'add' btn
				
				// Keeping the bitmap here makes later taps on the image open the viewer instead of
				// the chooser.
				bmpCargo = (Bitmap)msg.obj;
				Log.e("-------------------setImageBitmap--------------------:", "setImageBitmap");
				break;
			}
		}
	};
	
	//download the cargo picture from its network address
	public class ImageLoadTask extends AsyncTask<String, Integer, byte[]> {
		// 只有doInBackground在子线程做
		@Override
		protected byte[] doInBackground(String... params) {
			// A new client is made for each download and shut down in finally, so no connection
			// outlives the call.
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			byte[] result = null;
			try {
				HttpResponse httpResp = httpClient.execute(httpGet);
				// Only a 200 response body is kept. Any other status, or an IOException, leaves
				// result null.
				if (httpResp.getStatusLine().getStatusCode() == 200) {//状态码
					result = EntityUtils.toByteArray(httpResp.getEntity());
					Log.e("-------------------result--------------------:", result.toString());
				}
			}catch (IOException e) {
				 if (e != null) {
	                    e.printStackTrace();
	                }
			}finally {
				//确保所有的连接得到释放
				httpClient.getConnectionManager().shutdown();
            }
			return result;
		}

		// onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		@Override
		protected void onPostExecute(byte[] result) {
			// A null or empty body sends MSG_DOWNLOAD_FAILED instead of decoding.
			if (result!= null && result.length > 0) {
				super.onPostExecute(result);
				Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0,
						result.length);
				Message msgMessage = mHandler
						.obtainMessage(MSG_DOWNLOAD_SUCCESS);
				msgMessage.obj = bitmap;
				msgMessage.sendToTarget();
				
				Log.e("-------------------ok--------------------:", "ok");
			}else {
				Message msgMessage = mHandler
						.obtainMessage(MSG_DOWNLOAD_FAILED);
				msgMessage.sendToTarget();
				
				Log.e("-------------------failed----------------:", "failed");
			}
		}
	}

	@Override
	public void onUpdate(final int event,final Request req) {
		super.onUpdate(event, req);
		// Posts to mHandler so the switch below runs on the main thread, whatever thread called
		// onUpdate.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (event) {
				// 1011 returns the order held by the ReqSendOrder as the result extra
				// "serial_order_info" and closes the screen. 1012 and a timeout only show a toast.
				case 1011:// 订单提交成功
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("serial_order_info",((ReqSendOrder) req).getmOrderDTO());
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				case 1012:// 发送失败
					toShow("订单发送失败，请重新发送。");
					break;
				case Event.EVENT_REQUEST_TIME_OUT:// 网络超时
					toShow("网络请求超时,请检查网络。");
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ctn_send_time:
			Intent intent = new Intent(SendCargoReserveActivity.this,TimePickerActivity.class);
			// The picker's reply is read in onActivityResult under the keys "time" and "date".
			startActivityForResult(intent,RESULT_GET_TIME);
			break;
		case R.id.ctn_start_place:
			Intent startIntent = new Intent(SendCargoReserveActivity.this,AddressPickerActivity.class);
			Bundle stratBundle = new Bundle();
			// The city is passed only when non-empty, so the picker can search within it. The
			// end-place picker below is also given the source city.
			if (!mOrderDTO.getSourceCity().equals("")) {
				stratBundle.putString("city", mOrderDTO.getSourceCity());//auto search
			}
			stratBundle.putBoolean("isOpenSendCargoNowActivity", false);
			// The request id is repeated inside the bundle so the picker can tell which place it
			// is choosing.
			stratBundle.putInt("requestId", ConstantInfos.REQ_CODE_GET_START_PLACE);
			startIntent.putExtras(stratBundle);
			startActivityForResult(startIntent, ConstantInfos.REQ_CODE_GET_START_PLACE);
			break;
		case R.id.ctn_end_place:
			Intent endIntent = new Intent(SendCargoReserveActivity.this,AddressPickerActivity.class);
			Bundle endbuddle = new Bundle();
			if (!mOrderDTO.getSourceCity().equals("")) {
				endbuddle.putString("city", mOrderDTO.getSourceCity());//auto search
			}
			endbuddle.putBoolean("isOpenSendCargoNowActivity", false);
			endbuddle.putInt("requestId", ConstantInfos.REQ_CODE_GET_END_PLACE);
			endIntent.putExtras(endbuddle);
			startActivityForResult(endIntent, ConstantInfos.REQ_CODE_GET_END_PLACE);
			break;
		case R.id.ctn_car_type:
			UESpinnerListData listData = new UESpinnerListData();
			// The ids "1" to "4" come back as the truck model through REQ_CODE_CAR_TYPE, which also
			// recalculates the route.
			listData.spinnerDataList.add(new UESpinnerData("1","微型(小面包车)"));
			listData.spinnerDataList.add(new UESpinnerData("2","小型(大面包车/小型厢货)"));
			listData.spinnerDataList.add(new UESpinnerData("3","中型(货车3.6-4.5m)"));
			listData.spinnerDataList.add(new UESpinnerData("4","大型(货车4.6-7.5m)"));
			
			// SelectPicPopupWindow receives the list as "req_select" and replies with the chosen
			// UESpinnerData as "response_select".
			Intent typeIntent = new Intent(SendCargoReserveActivity.this, SelectPicPopupWindow.class);
			Bundle typeBundle = new Bundle();
			typeBundle.putSerializable("req_select", listData);
			typeIntent.putExtras(typeBundle);
			startActivityForResult(typeIntent, ConstantInfos.REQ_CODE_CAR_TYPE);
			break;
		case R.id.img_cargo_photo:
			// Without a photo the tap opens the capture/gallery chooser; with one it opens
			// UEImageViewActivity.
			if(bmpCargo == null){
				showPopUpView();
			}else{
				Intent cargoIntent = new Intent(SendCargoReserveActivity.this,UEImageViewActivity.class);
				Bundle bundle1 = new Bundle();
				// The viewer gets the photo's file, or the bitmap written to one.
				if (tmpPhotoFile != null)
					bundle1.putString("bitmap_path", tmpPhotoFile.getPath());
				else
					bundle1.putString("bitmap_path", TmpPhotoCache.saveForViewer(this, bmpCargo));
				cargoIntent.putExtras(bundle1);
				startActivity(cargoIntent);
			}
			break;
		case R.id.btn_cargo_photo:
			showPopUpView();
			break;
		case R.id.minus://价格减少
			// Steps down by 5 with a floor at 0: 12.5 becomes 7.5 and 3.0 becomes 0.0.
			Double actualMinusFee = mOrderDTO.getActualamount();
			if(actualMinusFee >= 5) {
				actualMinusFee = actualMinusFee - 5;
			}else{
				actualMinusFee = 0d;
			}
			if(actualMinusFee == mOrderDTO.getBudgetAmount()) {
				dispatchFee.setText(R.string.dispatch_fee_format);
			}else {
				// DecimalFormat("0") drops the decimals using half-even rounding, so 12.5 shows as
				// "12". The total line below keeps one decimal.
				dispatchFee.setText(new DecimalFormat("0").format(actualMinusFee));
			}
			mOrderDTO.setActualamount(actualMinusFee);
			((TextView)findViewById(R.id.txt_total_count)).setText(Utility.formatDouble(mOrderDTO.getActualamount(),1)+"元");
			break;
		case R.id.add://价格添加
			Double actualAddFee = mOrderDTO.getActualamount();
			// Steps up by 5 with no upper bound.
			actualAddFee = actualAddFee + 5;
			if(actualAddFee == mOrderDTO.getBudgetAmount()) {
				dispatchFee.setText(R.string.dispatch_fee_format);
			}else {
				dispatchFee.setText(new DecimalFormat("0").format(actualAddFee));
			}
			mOrderDTO.setActualamount(actualAddFee);
			((TextView)findViewById(R.id.txt_total_count)).setText(Utility.formatDouble(mOrderDTO.getActualamount(),1)+"元");
			break;
		case R.id.btn_send_order:
			// Checks run in order: empty end place, then missing or zero mileage, then 101 km or
			// more. The first failure shows a toast and leaves the order unchanged.
			String endplace = txtEndPlace.getText().toString(); //收货地址 Consignment address
			String contact = txtConsignor.getText().toString(); //联系电话 contact
			String sendPhon = ((EditText)findViewById(R.id.txt_contact_phone)).getText().toString(); //联系电话 phone number
			if("".equals(endplace)){
				Toast.makeText(SendCargoReserveActivity.this, "收货地址不能为空。", Toast.LENGTH_SHORT).show();
				break;
			}else if(mOrderDTO.getMileageKm() == null || mOrderDTO.getMileageKm() == 0) {
				Toast.makeText(SendCargoReserveActivity.this, "未能正确计算距离，请修改发货起点和终点。", Toast.LENGTH_SHORT).show();
				break;
			}else if(mOrderDTO.getMileageKm() >= 101) {
				Toast.makeText(SendCargoReserveActivity.this, "已超出100公里,请修改发货起点和终点。", Toast.LENGTH_SHORT).show();
				break;
			}else {
				mOrderDTO.setStatus(0);
				// The consignor comes from the txt_contact_phone field, the same view txtConsignor
				// refers to.
				mOrderDTO.setConsignor(((EditText)findViewById(R.id.txt_contact_phone)).getText().toString());
				mOrderDTO.setRemark(txtCargoDesc.getText().toString());
				mOrderDTO.setUseridSend(UserSession.getUserid());	
				mOrderDTO.setCreatetime(new Date());
				Intent registerIntent = new Intent(this,CargoAndPhoneActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("startAddressData", mStartAddressData);
				bundle.putSerializable("endAddressData", mEndAddressData);
				bundle.putSerializable("serial_order_info", mOrderDTO);
				registerIntent.putExtras(bundle);
				// The result arrives under RESULT_SUBMIT_ORDER. On OK it is passed straight back
				// to this screen's caller.
				startActivityForResult(registerIntent,RESULT_SUBMIT_ORDER);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception in a result handler is reported to the server through LogInfo and
		// addReqListenser rather than crashing the screen.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// A cancelled or failed camera run restores the photo path saved in startPhoto before
			// any OK handling.
			if (resultCode != Activity.RESULT_OK && requestCode == REQUEST_CODE_CAPTURE) {
				tmpPhotoFile = prevPhotoFile;
			}
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == RESULT_SUBMIT_ORDER) {
					setResult(Activity.RESULT_OK, data);
					finish();
				}
				if (requestCode == ConstantInfos.REQ_CODE_CAR_TYPE) {
					// Stores the spinner id ("1" to "4") as the truck model and recomputes the
					// route so the fee follows the new truck.
					UESpinnerData sltData = (UESpinnerData) data.getExtras().getSerializable("response_select");
					mOrderDTO.setTruckModel(sltData.getId());
					((TextView) findViewById(R.id.txt_car_type)).setText(sltData.getName());
					countDistance();
				}
				if (requestCode == ConstantInfos.REQ_CODE_GET_START_PLACE) {
					Bundle m_bundle = data.getExtras();
					// State and city both come from the "city" extra. A missing lat or lng
					// defaults to 0.
					mOrderDTO.setSourceState(m_bundle.getString("city"));//当前市州city
					mOrderDTO.setSourceCity(m_bundle.getString("city"));//当前城市区县city
					mOrderDTO.setSourcecounty(m_bundle.getString("district"));//当前区县district
					mOrderDTO.setSourceAddress(m_bundle.getString("address"));//当前出发点地址
					txtStartPlace.setText(mOrderDTO.getSourceCity()+mOrderDTO.getSourceAddress());
					// Clearing first keeps a single start point, so the route always runs from the
					// latest pick.
					mStartPoints.clear();
					NaviLatLng sPoint = new NaviLatLng(m_bundle.getDouble("lat",0), m_bundle.getDouble("lng",0));
					mStartPoints.add(sPoint);
					mStartAddressData = (PlaceInfo) m_bundle.getSerializable("UEAddressData");
					countDistance();
				}
				if (requestCode == ConstantInfos.REQ_CODE_GET_END_PLACE) {
					Bundle m_bundle = data.getExtras();
					mOrderDTO.setTargetState(m_bundle.getString("city"));//目的地市州city
					mOrderDTO.setTargetCity(m_bundle.getString("city"));//目的地城市区县city
					mOrderDTO.setTargetcounty(m_bundle.getString("district"));//目的地区县district
					mOrderDTO.setTargetAddress(m_bundle.getString("address"));//目的地地址
					txtEndPlace.setText(mOrderDTO.getTargetCity()+mOrderDTO.getTargetAddress());
					mEndPoints.clear();
					NaviLatLng ePoint = new NaviLatLng(m_bundle.getDouble("lat", 0), m_bundle.getDouble("lng", 0));
					mEndPoints.add(ePoint);
					mEndAddressData = (PlaceInfo) m_bundle.getSerializable("UEAddressData");
					countDistance();
				}
				// tmp holds the previous bitmap, so it can be restored if decoding fails or
				// recycled once the new one is shown.
				if (requestCode == REQUEST_CODE_CAPTURE || requestCode == REQUEST_CODE_SELECT_LOCAL_PIC) {
					Bitmap tmp = bmpCargo;
					if(requestCode == REQUEST_CODE_CAPTURE){
						// Camera results are read from tmpPhotoFile when one was prepared;
						// otherwise the thumbnail in the "data" extra is used.
						bmpCargo = getBitmapFromIntent(data);
					}else{
						//这里先获得圖片的文件
						File picked = getFileFromUri(data.getData());
						//通过图片缓存获取位图进行显示
						bmpCargo = TmpPhotoCache.getBitmapFromCache(this, picked);
						// The gallery file becomes the photo path only when it decoded, so a
						// failed pick keeps the old path.
						if (bmpCargo != null) {
							tmpPhotoFile = picked;
						}
					}
					// On failure the old bitmap, and for the camera the old path, are restored,
					// and the method returns without changing the view.
					if(bmpCargo == null){
						bmpCargo = tmp;
						if (requestCode == REQUEST_CODE_CAPTURE) {
							tmpPhotoFile = prevPhotoFile;
						}
						return;
					}
					// Stored as Base64 so the image travels inside the serializable order to
					// CargoAndPhoneActivity and back through initData.
					mOrderDTO.base64Bitmap = bitmapToBase64(bmpCargo);
					imgCargo.setImageBitmap(bmpCargo);
					imageButton.setVisibility(View.GONE);//hide 'add' btn
					
					// The old bitmap is recycled only after the ImageView has been given the new
					// one, so the view never draws a recycled bitmap.
					if(tmp != null){
						tmp.recycle();
					}
				}
				if (RESULT_GET_TIME == requestCode) {
					Bundle m_bundle = data.getExtras();
					// The display string and the Date come back separately; only the Date goes
					// into the order.
					String strTime = m_bundle.getString("time");
					Date date = (Date) m_bundle.getSerializable("date");
					txtSendTime.setText(strTime);
					mOrderDTO.setAppointmentDatetime(date);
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

	//convert bitmap to base64 string
	public static String bitmapToBase64(Bitmap bitmap) {
	      String result = null;
	      ByteArrayOutputStream baos = null;
	      try {
	          if (bitmap != null) {
	              baos = new ByteArrayOutputStream();
	              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

	              baos.flush();
	              baos.close();

	              byte[] bitmapBytes = baos.toByteArray();
	              result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
	          }
	      } catch (IOException e) {
	          if (e != null) {
	              e.printStackTrace();
	          }
	      }finally{
	          try {
	              if(baos != null){
	            	  baos.flush();
	            	  baos.close();
	              }
	          } catch (IOException e) {
	              if (e != null) {
	                  e.printStackTrace();
	              }
	          }
	      }
	      return result;
	}
	
	/**
	 * A route is requested only when source and target address and city are all non-empty strings.
	 */
	protected void countDistance() {//计算搬家距离公里数
		if (!mOrderDTO.getSourceAddress().equals("") && !mOrderDTO.getSourceCity().equals("") && 
				!mOrderDTO.getTargetAddress().equals("") && !mOrderDTO.getTargetCity().equals("")) {//不为空时才计算price
			countDistanceGD();
		}
	}
	
	private void countDistanceGD(){//通过高德进行距离计算
		log("start point:"+mStartPoints);
		log("end point:"+mEndPoints);
		// Both point lists must hold a point. For a new user this means the start place must be
		// picked, even though initData prefills the source address.
		if(mStartPoints.size()!=0 && mEndPoints.size()!=0){
			// Requests the shortest-distance driving route. The boolean only tells whether the
			// request was accepted; the result arrives in mAMapNaviListener.
			boolean result = mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null,AMapNavi.DrivingShortDistance);
			if(result){
				log("导航成功");
			}else{
				log("导航失败");
			}
		}
	}
	
	private void log(String string) {
		// Routes the activity's debug text to the app's own logger.
		com.meltelix.tchy.utils.log.Log.d(string);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		txtSendTime = (TextView) findViewById(R.id.txt_send_time);
		
		txtStartPlace = (TextView) findViewById(R.id.txt_start_place);
		txtEndPlace = (TextView) findViewById(R.id.txt_end_place);
		// The contact field is an EditText prefilled with the session username; the cast to
		// TextView keeps its editing.
		txtConsignor = (EditText) findViewById(R.id.txt_contact_phone);
		txtConsignor.setText(UserSession.getUsername());
		txtConsignor.setSelected(true);//跑马灯效果
		
		txtCargoDesc = (EditText) findViewById(R.id.txt_cargo_info);
		
		imgCargo = (ImageView)findViewById(R.id.img_cargo_photo);
		imgCargo.setOnClickListener(this);
		imageButton = (ImageButton)findViewById(R.id.btn_cargo_photo);
		imageButton.setOnClickListener(this);
		
		dispatchFee = (TextView)findViewById(R.id.dispatch_fee_btn);
		dispatchMinus = (ImageView)findViewById(R.id.minus);
		dispatchMinus.setOnClickListener(this);
		
		dispatchAdd = (ImageView)findViewById(R.id.add);
		dispatchAdd.setOnClickListener(this);
		
		parent = (LinearLayout) findViewById(R.id.parent);//根布局
		View view = LayoutInflater.from(this).inflate(R.layout.popup_photo_choose, null);
		Button btnAddInfo = (Button) view.findViewById(R.id.pop_btn_capture);
		Button btnIgnore = (Button) view.findViewById(R.id.pop_btn_local_picture);
		
		btnAddInfo.setOnClickListener(onClickPopListener);
		btnIgnore.setOnClickListener(onClickPopListener);
		
		// The popup is focusable, fills the width and wraps its height. With a background set,
		// touching outside dismisses it.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));	//设置背景
		pop.setOutsideTouchable(true);	//点击外部关闭
		
		pop.setAnimationStyle(R.style.AnimBottom);					//设置动画
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry an Order under "serial_order_info"; without it every
		// later handler fails.
		mOrderDTO = (Order)bundle.getSerializable("serial_order_info");
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		// The appointment time is reset to now, whatever value the incoming order held.
		mOrderDTO.setAppointmentDatetime(date);
		isfree = bundle.getBoolean("free", false); //True means applied for free delivery.
		
		findViewById(R.id.ctn_change_fee).setVisibility(View.GONE);
		
		// The "free" flag selects the order type and the title; free orders later keep their
		// actual amount when routes are recalculated.
		if(isfree) { //申请免费送货
			mOrderDTO.setOrdertype(Order.ORDER_TYPE_FREE);//添加免费下单标识
			((TextView)findViewById(R.id.txt_title)).setText("申请免费");
		}else {	//我要订单
			mOrderDTO.setOrdertype(Order.ORDER_TYPE_RESERVE);//添加预约下单标识
			((TextView)findViewById(R.id.txt_title)).setText("下单");
		}
				// A useridSend of 0 starts a fresh order: micro truck, with the source city and
				// address and the target city taken from the session. The target address stays as
				// it came, so countDistance waits for an end-place pick.
				if(mOrderDTO.getUseridSend() == 0) {//非注册用户下单从当前位置出发
					((Button)findViewById(R.id.btn_send_order)).setText("下一步");
					((TextView)findViewById(R.id.txt_car_type)).setText("微型(小面包车)");
					mOrderDTO.setTruckModel(ConstantInfos.CAR_TYPE_MICRO);
					mOrderDTO.setSourceState(UserSession.getCity());//current state
					mOrderDTO.setSourceCity(UserSession.getCity());//current city
					mOrderDTO.setSourceAddress(UserSession.getAddress());//current relevant location address
					mOrderDTO.setTargetState(UserSession.getCity());//target state
					mOrderDTO.setTargetCity(UserSession.getCity());//target city
				}else {
					((Button)findViewById(R.id.btn_send_order)).setText("下一步");
					// Otherwise the existing order is shown as it stands, including its stored
					// distance, budget and actual amount.
					txtStartPlace.setText(mOrderDTO.getSourceCity()+mOrderDTO.getSourceAddress());
					txtEndPlace.setText(mOrderDTO.getTargetCity()+mOrderDTO.getTargetAddress());
					txtConsignor.setText(mOrderDTO.getConsignor());
					txtCargoDesc.setText(mOrderDTO.getRemark());
					
					// Maps the stored truck model constant back to the same labels the car-type
					// spinner offers.
					if(mOrderDTO.getTruckModel().equals(ConstantInfos.CAR_TYPE_MICRO)){
						((TextView)findViewById(R.id.txt_car_type)).setText("微型(小面包车)");
					}else if(mOrderDTO.getTruckModel().equals(ConstantInfos.CAR_TYPE_LITTLE)){
						((TextView)findViewById(R.id.txt_car_type)).setText("小型(大面包车/小型厢货)");
					}else if(mOrderDTO.getTruckModel().equals(ConstantInfos.CAR_TYPE_MIDDLE)) {
						((TextView)findViewById(R.id.txt_car_type)).setText("中型(货车3.6-4.5m)");
					}else if(mOrderDTO.getTruckModel().equals(ConstantInfos.CAR_TYPE_LARGE)) {
						((TextView)findViewById(R.id.txt_car_type)).setText("大型(货车4.6-7.5m)");
					}
					((TextView)findViewById(R.id.txt_distance)).setText(mOrderDTO.getMileageKm()+"公里");
					((TextView)findViewById(R.id.txt_expected_total_count)).setText(mOrderDTO.getBudgetAmount()+"元");
					((TextView)findViewById(R.id.txt_total_count)).setText(mOrderDTO.getActualamount()+"元");
					
					// A photo URL is preferred over an embedded Base64 image. The literal text
					// "null" is treated like no value.
					if(mOrderDTO.getImages()!= null && !mOrderDTO.getImages().equals("") && !mOrderDTO.getImages().equals("null")){
						// 定义下载任务，mOrderDTO.getImages()为该笔订单的发货时图片地址
						ImageLoadTask task = new ImageLoadTask();
						task.execute(mOrderDTO.getImages());
					}else if(mOrderDTO.getBase64Bitmap() != null && !mOrderDTO.getBase64Bitmap().equals("null")
							&& !mOrderDTO.getBase64Bitmap().equalsIgnoreCase("")){//convert string base64 encode string to bitmap, if not null
						bmpCargo = base64ToBitmap(mOrderDTO.getBase64Bitmap());
						imgCargo.setImageBitmap(bmpCargo);
						imageButton.setVisibility(View.GONE);//hide 'add' btn
					}
				}
	}
	
	/**
	 * show bottom popup windows
	 */
	private void showPopUpView() {
		// Anchors the chooser to the bottom of the root layout.
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 开始拍照
	 */
	private void startPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Saves the current path so onActivityResult can restore it if the camera is cancelled or
		// returns no usable image.
		prevPhotoFile = tmpPhotoFile;
		tmpPhotoFile = TmpPhotoCache.getSavePhotoPicFile();
		// Without an output file, the camera returns only a thumbnail in the "data" extra, which
		// getBitmapFromIntent reads.
		if (tmpPhotoFile != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpPhotoFile));
		}
		startActivityForResult(intent,REQUEST_CODE_CAPTURE );
	}
	
	/**
	 * 开始选择本地图片
	 */
	private void startSelectLocalPicture(){
		// Picks from external images. The returned content URI is turned into a file by
		// getFileFromUri.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清除缓存
		TmpPhotoCache.clear();
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener onClickPopListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before either child activity starts.
			pop.dismiss();
			switch (v.getId()) {
				case R.id.pop_btn_capture:
					startPhoto();
					break;
				case R.id.pop_btn_local_picture:
					startSelectLocalPicture();
					break;
			}
		}
	};
	
	/**
	 * get the file of the picture the uri points to
	 * @param uri
	 * @return
	 */
	private File getFileFromUri(Uri uri){
		String [] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        String img_path;
        try {
            int actual_image_column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            img_path = cursor.moveToFirst() ? cursor.getString(actual_image_column_index) : "";
        } finally {
            cursor.close();
        }
        return new File(img_path);
	}
	
	/**
	 * 从相机回来后获得获取图片数据
	 * @param intent
	 * @return
	 */
	private Bitmap getBitmapFromIntent(Intent intent) {
		Bitmap mBitmap = null;
		if(tmpPhotoFile != null){
			mBitmap =  TmpPhotoCache.getBitmapFromCache(this,tmpPhotoFile);		
		}else if(intent != null){	
			//获取小图对应的bitmap
			mBitmap = (Bitmap) intent.getParcelableExtra("data");
		}
        return mBitmap;
    }
	
	/**
	 * Reverses bitmapToBase64: decodes the Base64 text to bytes, then the bytes to a bitmap.
	 */
	public static Bitmap base64ToBitmap(String base64Data){//convert string base64 encode string to bitmap
	    byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
	    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	
	/**
	 * True only when the session holds a non-empty call number, normal address and username.
	 */
	private boolean isRegisterMember() {//check whether its a registered user
		return (!TextUtils.isEmpty(UserSession.getUserCall()) && 
				!TextUtils.isEmpty(UserSession.getNormalAddress()) && 
				(!TextUtils.isEmpty(UserSession.getUsername())));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
