/*
 * Shows the confirm dialog for adding a driver as a regular driver. It sets the given title.
 * Confirm closes the dialog and passes the phone to OrderDetailActivity.addDirver, while cancel or
 * a touch outside only closes it.
 */
package com.meltelix.tchy.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.OrderDetailActivity;

/**
 * 订单详情中"添加为常用司机"的确认框
 */
public class NoticeDialogUtil {

	/**
	 * 确定后由订单详情界面发送添加常用司机请求
	 */
	public static void showNoticeDialog(final Context context, String title,
			final String phone) {
		View view = Utility.inflaterView(context, R.layout.dialog_notice);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		((TextView) view.findViewById(R.id.notice_title)).setText(title);
		view.findViewById(R.id.notice_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// context must be an OrderDetailActivity, because the cast on the next
						// line throws ClassCastException on confirm otherwise; the dialog is
						// closed first, so it is gone before the request starts.
						dialog.dismiss();
						((OrderDetailActivity) context).addDirver(phone);
					}
				});
		view.findViewById(R.id.notice_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
