package com.meltelix.tchy.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉弹出框: shows one content view at a time, just below an anchor view and as wide as it.
 */
public class PopView {
	private static PopView instance;
	private PopupWindow mPopupWindow;

	public static PopView getInstance() {
		if (instance == null) {
			instance = new PopView();
		}
		return instance;
	}

	public void showPop(Context context, View contentView, View anchor) {
		canlsePop();
		// A content view reused from an earlier popup still hangs in that popup's frame.
		if (contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		mPopupWindow = new PopupWindow(contentView, anchor.getWidth() > 0 ? anchor.getWidth()
				: ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(anchor);
	}

	public void canlsePop() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mPopupWindow = null;
	}
}
