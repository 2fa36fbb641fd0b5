package com.meltelix.tchy.assembly;

import android.content.Context;

import com.meltelix.tchy.view.CustomDialog;

/**
 * 提示对话框 (made by AlertDialogBuilder): the app's CustomDialog.
 */
public class MeltelixAlertDialog extends CustomDialog {

	public MeltelixAlertDialog(Context context, int theme) {
		super(context, theme);
	}
}
