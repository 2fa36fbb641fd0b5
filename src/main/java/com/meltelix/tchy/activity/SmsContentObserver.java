package com.meltelix.tchy.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.meltelix.tchy.controller.VerifyCodeManager;

/**
 * The SMS store: when the user has sent a code (the one of 1009) to a service number, the callback hears it.
 * The main program's VerifyCodeManager watches the same store for its own code messages.
 */
class SmsContentObserver extends VerifyCodeManager {

	private final UserBoundActivity activity;
	private final String[] senders;
	private SmsReceiver.CodeCallback callback;
	private long lastId = -1;

	SmsContentObserver(UserBoundActivity activity, Handler handler, String[] senders) {
		super(handler, activity, activity.codeEdit);
		this.activity = activity;
		this.senders = senders;
	}

	void setCallback(SmsReceiver.CodeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/sent"),
				new String[] { "_id", "address", "body" }, null, null, "_id desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst() && cursor.getLong(0) != lastId && SmsReceiver.isSender(senders, cursor.getString(1))) {
				lastId = cursor.getLong(0);
				String code = getDynamicPassword(cursor.getString(2));
				if (!code.isEmpty() && callback != null) {
					callback.onCode(code);
				}
			}
		} finally {
			cursor.close();
		}
	}
}
