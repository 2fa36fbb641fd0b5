/*
 * Lets the user pick a reason for cancelling the order passed in through the intent extra
 * "serial_order_info". The reason is one of two fixed texts or free text. The radio group records
 * the choice as an index, and submitting turns that index into text through getContent. It then
 * sends a ReqCancelOrder with the session user id and the order id. On success (2027), the order's
 * status is set to 3 and the order is returned to the caller with RESULT_OK before the screen
 * closes.
 */
package com.meltelix.tchy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.log.LogInfo;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.request.Event;
import com.meltelix.tchy.request.ReqCancelOrder;
import com.meltelix.tchy.request.ReqLogData;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;

public class CancelOrderActivity extends BaseActivity {

	/** 订单反馈内容 */
	private String feedbackContent = "";
	/** 当前是反馈选项 */
	private int currentIndex = 0;
	/** 双方协商 */
	RadioButton rb_cancel_order_both;
	/** 对方违约 */
	RadioButton rb_cancel_order_single;
	/** 其他 */
	RadioButton rb_cancel_order_complain;

	/** 当前订单 */
	private Order mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order);
		initData();
		initView();
	}

	@Override
	public void onUpdate(final int event, final Request req) {
		super.onUpdate(event, req);
		// If posting the handler throws, the exception is sent to the server as a ReqLogData, with
		// this activity as listener, and printed.
		try {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					switch (event) {
					/** 取消订单成功 */
					case 2027:

						Intent it = new Intent();
						Bundle b = new Bundle();
						// Status 3 is written into the local order, which goes back under the same
						// key it arrived with, so the caller can read the updated order from the
						// result.
						mOrder.setStatus(3);
						b.putSerializable("serial_order_info", mOrder);
						it.putExtras(b);
						setResult(RESULT_OK, it);
						finish();

						break;

					// request timed out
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

	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		/** 返回 */
		case R.id.btn_back:
			finish();
			break;
		/** 提交投诉 */
		case R.id.btn_submit_complain: {

			/** 提交取消原因 */
			ReqCancelOrder req = new ReqCancelOrder(UserSession.getUserid(),
					mOrder.getOrderid(), getContent());
			req.addListener(this);
			RequestManager.instance().addRequest(req);

		}
			break;
		default:
			break;
		}

	}

	@Override
	public void initView() {

		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		/** 提交取消原因 */
		findViewById(R.id.btn_submit_complain).setOnClickListener(this);
		RadioGroup genderGroup = (RadioGroup) findViewById(R.id.rg_feeckbacks);

		rb_cancel_order_both = (RadioButton) findViewById(R.id.rb_cancel_order_both);
		rb_cancel_order_single = (RadioButton) findViewById(R.id.rb_cancel_order_single);
		rb_cancel_order_complain = (RadioButton) findViewById(R.id.rb_cancel_order_complain);

		/** 订单反馈单选框变化的监听器 */
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Matches the checked id against each button's id to map the choice to index 0, 1
				// or 2; an unmatched id leaves the index unchanged.
				if (checkedId == rb_cancel_order_both.getId()) {
					currentIndex = 0;
				} else if (checkedId == rb_cancel_order_single.getId()) {
					currentIndex = 1;
				} else if (checkedId == rb_cancel_order_complain.getId()) {
					currentIndex = 2;
				}
			}
		});

	}

	@Override
	public void initData() {
		// Expects the starting intent to carry a serializable Order under this key. onCreate calls
		// this before initView, so mOrder is set before any click can submit.
		mOrder = (Order) getIntent().getExtras().getSerializable(
				"serial_order_info");
	}

	/**
	 * Get content of feedback
	 * 
	 * @return feedbackContent
	 */
	private String getContent() {
		// Indexes 0 and 1 give fixed texts. Index 2 reads the free-text field, which may be empty.
		if (currentIndex == 0) {
			feedbackContent = "货协商一致，取消订单。";
		} else if (currentIndex == 1) {
			feedbackContent = "对方违约，单方面取消订单。";
		} else if (currentIndex == 2) {
			feedbackContent = ((TextView) findViewById(R.id.txt_other_feedback))
					.getText().toString();
		}

		return feedbackContent;
	}

}
