/*
 * Drives the resend-code countdown button of the bind screen on the main looper, so the Timer
 * thread only posts messages and never touches views.
 */
package com.meltelix.tchy.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码倒计时: -1 starts it (60 s, one tick a second from the screen's timer), 0 is a tick, 1 stops it.
 */
class UserBoundHandler extends Handler {

	private final UserBoundActivity activity;

	UserBoundHandler(UserBoundActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			activity.countdown = 60;
			activity.countDownButton.setEnabled(false);
			activity.countDownButton.setText(activity.countdown + "秒后重发");
			// A cancelled Timer cannot schedule again, so it is replaced; a second start therefore
			// never leaves two tickers running.
			activity.timer.cancel();
			activity.timer = new Timer();
			activity.timer.schedule(new TimerTask() {
				@Override
				public void run() {
					sendEmptyMessage(0);
				}
			}, 1000, 1000);
			break;
		case 0:
			// Ignores ticks that arrive after the count reached zero, such as one already queued
			// when the timer was cancelled.
			if (activity.countdown <= 0) {
				break;
			}
			activity.countdown--;
			// Going from 1 to 0 skips this branch, so control falls into the stop case and
			// re-enables the button.
			if (activity.countdown > 0) {
				activity.countDownButton.setText(activity.countdown + "秒后重发");
				break;
			}
			// falls through: the countdown is over
		case 1:
			activity.timer.cancel();
			activity.countdown = 0;
			activity.countDownButton.setEnabled(true);
			activity.countDownButton.setText("重新发送");
			break;
		}
	}
}
