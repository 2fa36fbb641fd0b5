package com.meltelix.tchy.assembly;

/**
 * What MeltelixOrderService's confirm hands to its screen.
 */
public interface OrderServiceCallback {

	void onServiceSelected(int state, String description);
}
