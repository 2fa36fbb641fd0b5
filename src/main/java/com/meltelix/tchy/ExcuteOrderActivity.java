/*
 * Shows an order that is waiting for shipment, using the Order and User passed in the extras. The
 * user can phone the other party, send an evaluation, or open CancelOrderActivity. When the cancel
 * screen returns OK, the order's status is set to 3 and the order is returned to this screen's
 * caller.
 */
package com.meltelix.tchy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.log.LogInfo;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.request.AddEvaluationRequest;
import com.meltelix.tchy.request.ReqLogData;
import com.meltelix.tchy.request.Request;

/**
 * @Description 等待发货
 * 
 */
public class ExcuteOrderActivity extends BaseActivity {

	/**
	 * Request code for CancelOrderActivity, checked in onActivityResult.
	 */
	private final int RESULT_CANCEL_ORDER = 1;
	private TextView txtAction;
	private Order mOrder;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excute_order);

		initView();
		initData();
	}

	@Override
	public void onUpdate(int event, Request req) {
		super.onUpdate(event, req);
		try {
			// Exceptions from posting are sent to the server through LogInfo.LogToServer and are
			// also printed.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		} catch (Exception e) {
			ReqLogData reqLog = LogInfo.LogToServer(e);
			addReqListenser(reqLog, this);
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_telephone:
			// ACTION_CALL dials the User's username directly, without the dialer screen. Android
			// requires the CALL_PHONE permission for this.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mUser.getUsername()));
			startActivity(intent);
			break;
		case R.id.btn_add_evaluation:
			// Sends an evaluation from the session user to the other user with the fixed value 80.
			AddEvaluationRequest orderRequest = new AddEvaluationRequest(mUser.getUserid(), UserSession.getUserid(),80);
			addReqListenser(orderRequest, this);
			break;
		case R.id.txt_action:
			Bundle bundle = new Bundle();
			bundle.putSerializable("serial_order_info", mOrder);
			Intent itentTmp = new Intent(this, CancelOrderActivity.class);
			itentTmp.putExtras(bundle);
			startActivityForResult(itentTmp, RESULT_CANCEL_ORDER);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case RESULT_CANCEL_ORDER:
			try {
				// Sets the status to 3 so the caller receives the updated order in
				// "serial_order_info" along with RESULT_OK.
				mOrder.setStatus(3);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("serial_order_info", mOrder);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} catch (Exception e) {
			}

			break;
		}

	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.txt_title)).setText("等待发货");

		// txt_action, labelled here, is the control that opens the cancel screen.
		txtAction = (TextView) findViewById(R.id.txt_action);
		txtAction.setText("未上车");
		txtAction.setVisibility(View.VISIBLE);
		txtAction.setOnClickListener(this);
		findViewById(R.id.btn_telephone).setOnClickListener(this);
		findViewById(R.id.btn_add_evaluation).setOnClickListener(this);
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		mOrder = (Order) bundle.getSerializable("serial_order_info");
		mUser = (User) bundle.getSerializable("serial_user_info");
	}

}
