package com.meltelix.tchy.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Plans the freight detail's route again, on the main thread, after the route search asked to wait.
 */
class RouteHandler extends Handler {

	private final OrderFreightDetailFragment fragment;

	RouteHandler(OrderFreightDetailFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.planRoute(fragment.order);
	}
}
