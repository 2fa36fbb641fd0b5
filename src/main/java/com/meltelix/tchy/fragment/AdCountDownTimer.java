/*
 * A CountDownTimer that dismisses AdvertisingFragment when it finishes; each tick is ignored.
 */
package com.meltelix.tchy.fragment;

import android.os.CountDownTimer;

/**
 * Closes the advertisement when its time is up.
 */
class AdCountDownTimer extends CountDownTimer {

	private final AdvertisingFragment fragment;

	AdCountDownTimer(AdvertisingFragment fragment, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.fragment = fragment;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		// Only a dialog that exists and is still showing is dismissed, so one already closed by
		// the cancel view is left alone.
		if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
			fragment.dismiss();
		}
	}
}
