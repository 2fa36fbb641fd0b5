package com.meltelix.tchy.assembly;

import android.content.Context;

import com.meltelix.tchy.view.CustomDialog;

/**
 * 等待司机的对话框 (made by WaitingDialogBuilder): three answers, one to a button.
 */
public class WaitingDialog extends CustomDialog {

	public WaitingDialog(Context context, int theme) {
		super(context, theme);
	}
}
