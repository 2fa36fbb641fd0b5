package com.meltelix.tchy.assembly;

import com.meltelix.tchy.module.Order;

/**
 * What MeltelixOrderState's buttons ask of its screen.
 */
public interface OrderStateCallback {

	void onCallDriver(Order order);

	void onCancelOrder(Order order);

	void onConfirmReceipt(Order order);

	void onEvaluate(Order order);
}
