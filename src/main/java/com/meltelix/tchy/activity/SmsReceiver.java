/*
 * Broadcast receiver that splits an SMS-received intent into messages and keeps those whose sender
 * address ends with one of the given numbers. From each kept message it takes a code through
 * VerifyCodeManager.getDynamicPassword and passes any non-empty code to the callback set by
 * setCallback. SmsContentObserver reuses isSender on the sent-SMS store.
 */
package com.meltelix.tchy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.meltelix.tchy.controller.VerifyCodeManager;

/**
 * Incoming SMS: the code in a message from one of the service numbers goes to the callback.
 */
class SmsReceiver extends BroadcastReceiver {

	/** Hears a code read from an SMS. */
	interface CodeCallback {
		void onCode(String code);
	}

	private final String[] senders;
	private CodeCallback callback;

	SmsReceiver(String[] senders) {
		this.senders = senders;
	}

	void setCallback(CodeCallback callback) {
		this.callback = callback;
	}

	/**
	 * A suffix match, so an address with extra leading digits still matches. A null address
	 * matches nothing, and an empty senders array returns false.
	 */
	static boolean isSender(String[] senders, String address) {
		for (String sender : senders) {
			if (address != null && address.endsWith(sender)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		for (SmsMessage sms : messages) {
			if (sms == null || !isSender(senders, sms.getOriginatingAddress())) {
				continue;
			}
			String code = VerifyCodeManager.getDynamicPassword(sms.getMessageBody());
			if (!code.isEmpty() && callback != null) {
				callback.onCode(code);
			}
		}
	}
}
