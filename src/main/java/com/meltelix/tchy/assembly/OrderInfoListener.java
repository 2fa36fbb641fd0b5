package com.meltelix.tchy.assembly;

import com.meltelix.tchy.module.Driver;

/**
 * What MeltelixOrderInfo's buttons ask of its screen.
 */
public interface OrderInfoListener {

	void onCallDriver(Driver driver);

	void onAddOftenDriver(Driver driver);
}
