package com.meltelix.tchy.assembly;

import android.content.Context;
import android.content.DialogInterface;

import com.meltelix.tchy.module.Driver;

/**
 * 选择司机: asks to confirm the driver; either answer closes it.
 */
public class SelectDriverDialog {

	private final Context context;
	private Driver driver;
	private DialogInterface.OnClickListener cancelListener;
	private DialogInterface.OnClickListener confirmListener;

	public SelectDriverDialog(Context context) {
		this.context = context;
	}

	public SelectDriverDialog setDriver(Driver driver) {
		this.driver = driver;
		return this;
	}

	public SelectDriverDialog setCancelListener(DialogInterface.OnClickListener listener) {
		this.cancelListener = listener;
		return this;
	}

	public SelectDriverDialog setConfirmListener(DialogInterface.OnClickListener listener) {
		this.confirmListener = listener;
		return this;
	}

	public MeltelixAlertDialog create() {
		return new AlertDialogBuilder(context)
				.setMessage("确定选择司机 " + driver.getUserName() + "<br />车牌号:" + driver.getCarNumber() + " ?")
				.setPositiveButton("确 定", closing(confirmListener)).setNegativeButton("取 消", closing(cancelListener))
				.create();
	}

	static DialogInterface.OnClickListener closing(final DialogInterface.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		};
	}
}
