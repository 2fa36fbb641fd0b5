package com.meltelix.tchy.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.meltelix.tchy.assembly.AlertDialogBuilder;
import com.meltelix.tchy.data.UserSession;

/**
 * 解除绑定: after a confirmation the account is forgotten and the connection dropped, so that it comes back
 * without a login; the page then shows the logged-out state.
 */
class ReleaseBoundClickListener implements View.OnClickListener {

	private final PersonalCenterFragment fragment;

	ReleaseBoundClickListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		new AlertDialogBuilder(fragment.getActivity()).setMessage("是否解除绑定？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UserSession.logout();
						if (fragment.getHelper() != null) {
							fragment.getHelper().disconnect();
						}
						fragment.showUserState();
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
