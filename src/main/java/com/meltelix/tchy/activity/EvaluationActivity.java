/*
 * Hosts an EvaluationFragment where the user rates a paid order passed in the order extra.
 * evaluationConfirm copies the fragment's text and stars into the order and sends an evaluate
 * message under a loading dialog. A 3022 reply with status 0 counts the evaluation, updates the
 * app's copy of the order and returns it to the caller.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.net.protocol.message.OutgoingMessage;
import com.net.protocol.message.ProtocolResponse;
import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.protocol.CustomerRequests;
import com.meltelix.tchy.fragment.EvaluationFragment;
import com.meltelix.tchy.module.Order;

public class EvaluationActivity extends SingleFragmentActivity {

	/**
	 * Set in createFragment; evaluationConfirm reads the text and rating from it.
	 */
	private EvaluationFragment evaluationFragment;

	private Order order;

	private void handleEvaluateResponse(ProtocolResponse response) {
		// A non-zero status only shows the server message and keeps the screen open.
		if (response.getStatus() != 0) {
			showToast(response.getMessage());
		} else {
			response.getOrderId();
			// 客户端订单状态
			byte evaluateStatus = response.getStatus();
			order.setEvaluateStatus(evaluateStatus);
			// 评价计数加一
			int evaluationCount = UserSession.getEvaluationCount();
			// The session's evaluation count rises by one per successful reply; for example, 4
			// becomes 5.
			UserSession.setEvaluationCount(evaluationCount + 1);
			App.updateOrder(order);
			Bundle data = new Bundle();
			data.putSerializable("order", order);
			finishWithResult(data);
		}
	}

	@Override
	public void notifyResponse(int method, Object result) {
		super.notifyResponse(method, result);
		if (result instanceof ProtocolResponse) {
			ProtocolResponse response = (ProtocolResponse) result;
			switch (method) {
			case 3022:
				handleEvaluateResponse(response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected Fragment createFragment() {
		evaluationFragment = new EvaluationFragment();
		return evaluationFragment;
	}

	/** 提交评论 */
	public void evaluationConfirm(View view) {
		order.setEvaluateText(evaluationFragment.getEvaluationContent());
		order.setEvaluateStars(evaluationFragment.getRatingValue());
		OutgoingMessage message = CustomerRequests.createEvaluateMessage(order.getOrderId(), order.getEvaluateStars(), 1, order.getEvaluateText());
		showProgressWithMessage(message, "");
	}

	// *****************************************************
    //                         初始化
    // *****************************************************
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMeltelixActionBar().setHomeIcon(R.drawable.md_btn_backs);
		getMeltelixActionBar().setHomeText("");
		getMeltelixActionBar().setTitleText("付款成功请评价");
		getMeltelixActionBar().setSubMenuVisibility(View.INVISIBLE);
		// Read after super.onCreate; the launching intent must carry extras with a serializable
		// Order under order.
		order = (Order) getIntent().getExtras().getSerializable("order");
	}
}
