package com.meltelix.tchy.aplipay;

/**
 * What AlipayHelper.pay tells the screen, on the main thread: whether the partner has the charge paid.
 */
public interface AlipayCallback {

	void onPayResult(boolean paid);
}
