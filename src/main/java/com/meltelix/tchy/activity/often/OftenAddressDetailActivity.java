/*
 * Shows one saved shipping route (start, end, waypoints, truck type, services and remark) and lets
 * the user either delete it or reuse it for a new order. The FrequentAddress arrives as a
 * serializable extra, is read in initView and rendered by setData. Deleting goes through a confirm
 * dialog and a socket request, and the reply is posted to the handler as message 7002; success
 * returns RESULT_OK with "isRefash" set so the caller reloads. Reusing copies the fields into an
 * Order for SendCargoActivity, and an OK result from there is passed straight back to this
 * screen's caller.
 */
package com.meltelix.tchy.activity.often;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.CarTypeEnum;
import com.meltelix.tchy.OtherServicesEnum;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.sendorder.SendCargoActivity;
import com.meltelix.tchy.model.FrequentAddress;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.view.CustomDialog;
import com.meltelix.tchy.view.GeneralTopView;

public class OftenAddressDetailActivity extends BaseActivity {

	private GeneralTopView topView;
	private Bundle bundle;
	private LinearLayout detail_pass_root;	
	/**
	 * Request code for SendCargoActivity, matched in onActivityResult to forward its result.
	 */
	public final int REUSLT_SEND_ORDER =5003 ;
	/**
	 * Set once in initView from the launching intent; the other methods read it, and only onClick
	 * checks it for null.
	 */
	private FrequentAddress frequentAddress;

	private void initHandler() {
		setHandlerProcess(new HandlerProcess() {
			public void excuteHandler(Message msg) {
				MessageInputStream in =(MessageInputStream) msg.obj;
				byte errCode;
				String errMsg;
				// Reply to the delete request is a status byte then a message string, read in that
				// order; status 0 means the address was removed, and any other value shows the
				// server's message.
				switch (msg.what) {
				case 7002://删除常用地址
					errCode = in.readByte();
					errMsg = in.readUTF();
					if (errCode==0) {
						Intent data = new Intent();
						Bundle dataBund = new Bundle();
						// The list screen reads this flag to clear its rows and reload from page 0
						// instead of closing itself.
						dataBund.putBoolean("isRefash", true);
						data.putExtras(dataBund);
						setResult(RESULT_OK, data);
						finish();
					}else {
						makeToast(errMsg);
					}
					break;
				}
			}
		});
	}
	
	private void removeAddress() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("删除常用地址");
		builder.setMessage("您是否确认删除常用地址?");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	removeOftenAddress();
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });
        builder.create().show();
	}
	
	final void removeOftenAddress() {

		// Sends the delete by address id; the reply is handed to baseHandler as 7002 so the
		// handler set in initHandler processes it, while a timeout only closes the loading
		// indicator and leaves the screen open.
		socketSendMessage(LogicSocketRequest.removeFrequentAddress(frequentAddress.getAddressId()),new CallBackMsg() {
			public void excuteHandlerMsg(MessageInputStream in) {
				baseHandler.sendWhatAndObj(7002,in);
			}
			public void excuteHandlerTimeOut() {
				closeLoading();
			}
		}, true, "删除常用地址中...", false);
	}

	@Override
	public void initData() {
		setData(frequentAddress);
	}

	@Override
	public void initView() {
		topView=(GeneralTopView) findViewById(R.id.com_title_bar);
		topView.setTitle("发货地址详情");
		detail_pass_root =(LinearLayout) findViewById(R.id.detail_pass_root);
		// The key is "order_id" though the value is a FrequentAddress; it must match the key
		// OftenAddressListActivity uses. getExtras() is dereferenced directly, so the activity
		// must be started with extras.
		frequentAddress=(FrequentAddress) getIntent().getExtras().getSerializable(
				"order_id");

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Only OK results matter; a cancelled order screen leaves this screen open.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case REUSLT_SEND_ORDER:
					// Hands SendCargoActivity's data up unchanged; the list screen reads
					// "isRefash" from it, which reads as false when absent, so the list closes as
					// well.
					setResult(RESULT_OK, data);
					finish();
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
		case R.id.detail_status_option:
			// Reuse needs a start latitude: a missing address or an empty latitude stops here with
			// a toast instead of opening the order screen.
			if (frequentAddress==null||TextUtils.isEmpty(frequentAddress.getStartLatitude())) {
				makeToast("对不起该地址异常,请重新常用地址");
			}else {
				userAddress();
			}
			break;
		case R.id.remove_status_option:
			removeAddress();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_detail);
		// initView must run before initData, since setData reads frequentAddress and
		// detail_pass_root, which initView assigns.
		initView();
		initData();
		initHandler();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setCurActivity(this);
	}

	public void setData(FrequentAddress frequentAddress) {

		String start_name = frequentAddress.getOriginContact();
		String start_phone = frequentAddress.getOriginContactNumber();

		// Each place line is city, district and street joined with no separator. The contact line
		// is added only when a phone number is present, after an HTML line break so Html.fromHtml
		// renders two lines: the address, then the name, a tab and the phone.
		String details_place1 = frequentAddress.getStartCity()+ frequentAddress.getStartDistrict() + frequentAddress.getStartAddress();
		if (null != start_phone && !"".equals(start_phone)) {
			details_place1 += "<br />" + start_name + "\t" + start_phone;
		}

		String end_name = frequentAddress.getTerminalContact();
		String end_phone = frequentAddress.getTerminalContactNumber();
		String details_place2 = frequentAddress.getTargetCity() + frequentAddress.getTargetDistrict()+ frequentAddress.getTargetAddress();
		if (null != end_phone && !"".equals(end_phone)) {
			details_place2 += "<br />" + end_name + "\t" + end_phone;
		}

		TextView txt_start_place_detail = (TextView) findViewById(R.id.txt_start_place_detail);
		txt_start_place_detail.setText(Html.fromHtml(details_place1));

		TextView txt_end_place_detail = (TextView) findViewById(R.id.txt_end_place_detail);
		txt_end_place_detail.setText(Html.fromHtml(details_place2));

		// The truck type code maps to a display name through CarTypeEnum, and the services int is
		// turned into text by OtherServicesEnum.
		String cartype= CarTypeEnum.get(frequentAddress.getCarType()).getCarName();
		((TextView) findViewById(R.id.detail_cartype)).setText(cartype);
		String otherServices= OtherServicesEnum.getOtherServicesStr(frequentAddress.getOrderServices());
		((TextView) findViewById(R.id.detail_request)).setText(otherServices);

		// the waypoints are taken from the activity's own address
		if (this.frequentAddress.getOrderWays()!=null&&this.frequentAddress.getOrderWays().size()>0) {
			detail_pass_root.setVisibility(View.VISIBLE);
			for (int i = 0; i < this.frequentAddress.getOrderWays().size(); i++) {
				// One inflated row per waypoint is appended to detail_pass_root, which keeps the
				// visibility its layout gave it when there are no waypoints.
				View passView = Utility.inflaterView(this,R.layout.pass_root);
				TextView pass_name = (TextView) passView.findViewById(R.id.pass_name);
				
				String pointAddress = this.frequentAddress.getOrderWays().get(i).getPointAddress();
				String pointCity = this.frequentAddress.getOrderWays().get(i).getPointCity();
				String pointDirect = this.frequentAddress.getOrderWays().get(i).getPointDirect();
				// Null city and district parts become empty so they don't print as "null"; e.g.
				// city null, district "D" and address "S" give "DS".
				String  text_point=pointCity==null?"":pointCity;
				if (pointDirect==null) {
					pointDirect="";
				}
				text_point = text_point + pointDirect + pointAddress;
				
				String contactName = this.frequentAddress.getOrderWays().get(i).getPointContactName();
				String contactNumber = this.frequentAddress.getOrderWays().get(i).getPointContactMobileNum();
				
				if (null != contactNumber&& !"".equals(contactNumber)) {
					text_point +="<br />" +contactName+"\t"+contactNumber;
				}
				pass_name.setText(Html.fromHtml(text_point));
				detail_pass_root.addView(passView);
			}
		}

		String remarkInfo = frequentAddress.getRemark();
		// The remark view keeps its layout text when the remark is null or empty.
		if (null != remarkInfo && !"".equals(remarkInfo)) {
			String remark ="补充信息\t" + frequentAddress.getRemark();
			((TextView) findViewById(R.id.msg_status_option)).setText(Html.fromHtml(remark));
		}
		
	}

	/**
	 * Builds a new Order from the saved address: start and target places, coordinates, contacts,
	 * truck type, services, waypoints and remark. It goes to SendCargoActivity under
	 * "serial_order_info" and is started for a result so onActivityResult can forward the outcome.
	 */
	public void userAddress() {
		Intent intent = new Intent(OftenAddressDetailActivity.this,SendCargoActivity.class);
		bundle = new Bundle();
		Order order =new Order();
		order.setStartDetailAddress(frequentAddress.getStartAddress());
		order.setStartCity(frequentAddress.getStartCity());
		order.setStartDistrict(frequentAddress.getStartDistrict());
		
		order.setStartLatitude(frequentAddress.getStartLatitude());
		order.setStartLongitude(frequentAddress.getStartLongitude());
		order.setOrderServices(frequentAddress.getOrderServices());
		
		order.setContactName(frequentAddress.getOriginContact());
		order.setContactNumber(frequentAddress.getOriginContactNumber());
		
		order.setAppointmentTruckType(frequentAddress.getCarType());
		
		order.setTargetCity(frequentAddress.getTargetCity());
		
		order.setTargetDetailAddress(frequentAddress.getTargetAddress());
		
		order.setTargetLatitude(frequentAddress.getTargetLatitude());
		order.setTargetLongitude(frequentAddress.getTargetLongitude());
		order.setTargetDistrict(frequentAddress.getTargetDistrict());
		order.setReceiveContactName(frequentAddress.getTerminalContact());
		order.setReceiveContactNumber(frequentAddress.getTerminalContactNumber());
		order.setOrderRouteWays(frequentAddress.getOrderWays());
		order.setRemark(frequentAddress.getRemark());
		
		Log.e(OftenAddressDetailActivity.class.getSimpleName(), order.toString());
		bundle.putSerializable("serial_order_info", order);
		intent.putExtras(bundle);
		startActivityForResult(intent, REUSLT_SEND_ORDER);

	}

}
