/*
 * Shows a confirm dialog with a title and a phone number. Confirm closes it and opens the dialer
 * through Utility.takePhone, while cancel or a touch outside only closes it.
 */
package com.meltelix.tchy.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meltelix.tchy.R;

/**
 * 拨打电话确认框
 */
public class PhoneDialogUtil {

	/**
	 * 显示标题与号码, 确定后拨打
	 */
	public static void showTakePhoneView(final Context context,
			final String phone, String title) {
		View view = Utility.inflaterView(context, R.layout.dialog_phone);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		((TextView) view.findViewById(R.id.phone_title)).setText(title);
		((TextView) view.findViewById(R.id.phone_number)).setText(phone);
		view.findViewById(R.id.phone_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// This only opens the dialer with the number filled in; the user still
						// places the call there.
						Utility.takePhone(context, phone);
					}
				});
		view.findViewById(R.id.phone_cansle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
