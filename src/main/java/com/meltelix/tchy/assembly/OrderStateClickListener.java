package com.meltelix.tchy.assembly;

import android.view.View;

import com.meltelix.tchy.R;

/**
 * MeltelixOrderState's buttons: call the driver, cancel the order, confirm the receipt (after asking), evaluate.
 */
class OrderStateClickListener implements View.OnClickListener {

	private final MeltelixOrderState state;

	OrderStateClickListener(MeltelixOrderState state) {
		this.state = state;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.status_sending_sure) {
			state.showSubmitDialog();
		} else if (state.callback != null) {
			if (id == R.id.status_accept_call_deriver) {
				state.callback.onCallDriver(state.order);
			} else if (id == R.id.status_accept_layout_cancle_btn) {
				state.callback.onCancelOrder(state.order);
			} else if (id == R.id.status_finish_sure) {
				state.callback.onEvaluate(state.order);
			}
		}
	}
}
