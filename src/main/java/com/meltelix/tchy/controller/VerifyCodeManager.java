/*
 * Watches whatever content URI it is registered on and, on each change, reads the newest unread
 * SMS in the inbox whose body contains a fixed phrase. It then pulls a six-character code out of
 * that body and puts it into the given EditText, with the cursor after the last character.
 */
package com.meltelix.tchy.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyCodeManager extends ContentObserver {

	public static final String SET_VERTIFICATION_CODE="10600000001060000001";// 设置验证码来源号码
	private Context context;
	private EditText editText;
	 private Cursor cursor = null;

	public VerifyCodeManager(Handler handler,Context mContext,EditText mEdittext) {
		super(handler);
		context=mContext;
		editText=mEdittext;
	}
	
	/**
	 * Finds every run of digits and dots and keeps the last run that is exactly six characters
	 * long. For example, "code 123456 ref 654321" gives "654321", and text with no such run gives
	 * the empty string.
	 */
	public static String getDynamicPassword(String str) {
		Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
		Matcher m = continuousNumberPattern.matcher(str);
		String dynamicPassword = "";
		while (m.find()) {
			if (m.group().length() == 6) {
				System.out.print(m.group());
				dynamicPassword = m.group();
			}
		}
		return dynamicPassword;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		 // The context must be an Activity because of the cast used for managedQuery. Rows are
		 // sorted newest first by _id, so the single row read below is the latest matching unread
		 // message.
		 cursor = ((Activity)context).managedQuery(
				 Uri.parse("content://sms/inbox"), new String[] { "_id", "address","read", "body" },
					" body LIKE ? and read=?",
					new String[] { "%1号货的%", "0" }, "_id desc");

		if (null != cursor && cursor.getCount() > 0) {
			ContentValues values = new ContentValues();
			values.put("read", "1");
			cursor.moveToNext();
			int smsbodyColumn = cursor.getColumnIndex("body");
			String smsBody = cursor.getString(smsbodyColumn);
			Log.e("smsBody = ", smsBody);
			Log.e("getDynamicPassword", getDynamicPassword(smsBody));
			String verifyCode = getDynamicPassword(smsBody);
			editText.setText(verifyCode);
			editText.setSelection(verifyCode.length());
		}
		if(Build.VERSION.SDK_INT<14) {
			cursor.close();
		}
	}

}
