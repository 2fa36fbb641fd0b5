/*
 * Dialog button handler built with a driver: it dismisses the dialog and hands the driver to the
 * order info's listener. With no listener set, the click only closes the dialog.
 */
package com.meltelix.tchy.assembly;

import android.content.DialogInterface;

import com.meltelix.tchy.module.Driver;

/**
 * 添加常用司机: the screen adds the driver.
 */
class AddDriverClickListener implements DialogInterface.OnClickListener {

	private final MeltelixOrderInfo info;
	private final Driver driver;

	AddDriverClickListener(MeltelixOrderInfo info, Driver driver) {
		this.info = info;
		this.driver = driver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (info.orderInfoListener != null) {
			info.orderInfoListener.onAddOftenDriver(driver);
		}
	}
}
