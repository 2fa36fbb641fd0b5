package com.meltelix.tchy.assembly;

import android.view.View;

import com.meltelix.tchy.R;

/**
 * MeltelixOrderService's buttons: confirm hands the services on and closes, cancel closes; the boxes tick.
 */
class OrderServiceClickListener implements View.OnClickListener {

	private final MeltelixOrderService service;

	OrderServiceClickListener(MeltelixOrderService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.orderServiceSure) {
			if (service.callback != null) {
				service.callback.onServiceSelected(service.getDefaultState(), service.getDescription());
			}
			service.dismiss();
		} else if (v.getId() == R.id.orderServiceCancle) {
			service.dismiss();
		}
	}
}
