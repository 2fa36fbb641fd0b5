package com.meltelix.tchy.aplipay;

import android.app.Activity;
import android.text.TextUtils;

import standin.PayPartner;

/**
 * 在线支付: hands the charge (known by the server's notify URL) to the payment partner off the main thread; the
 * server's 8002 push then tells the payment result.
 */
public class AlipayHelper {

	/** False when there is no charge to pay; else the partner's answer reaches the callback later. */
	public static boolean pay(final Activity activity, final String notifyUrl, final AlipayCallback callback) {
		if (TextUtils.isEmpty(notifyUrl)) {
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean paid = PayPartner.pay(notifyUrl);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onPayResult(paid);
					}
				});
			}
		}, "alipay").start();
		return true;
	}
}
