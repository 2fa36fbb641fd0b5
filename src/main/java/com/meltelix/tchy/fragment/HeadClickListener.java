/*
 * Shows a dialog on a head-image click that offers to pick a new image from the gallery; the pick
 * comes back to PersonalCenterFragment under request code 1.
 */
package com.meltelix.tchy.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.meltelix.tchy.assembly.AlertDialogBuilder;

/**
 * 点头像: asks whether to change it, then picks an image from the gallery (request code 1).
 */
class HeadClickListener implements View.OnClickListener {

	private final PersonalCenterFragment fragment;

	HeadClickListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The dialog is built once and kept on the fragment, so later clicks show the same
		// instance.
		if (fragment.pickerDialog == null) {
			fragment.pickerDialog = new AlertDialogBuilder(fragment.getActivity()).setMessage("更换头像")
					.setPositiveButton("从相册选择", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Starting it through the fragment, not its activity, delivers the
							// result to the fragment.
							fragment.startActivityForResult(
									new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
						}
					}).setNegativeButton("取消", null).create();
		}
		fragment.pickerDialog.show();
	}
}
