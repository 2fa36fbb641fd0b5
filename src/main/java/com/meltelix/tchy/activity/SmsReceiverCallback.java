package com.meltelix.tchy.activity;

/**
 * The code of an incoming SMS fills the code box.
 */
class SmsReceiverCallback implements SmsReceiver.CodeCallback {

	private final UserBoundActivity activity;

	SmsReceiverCallback(UserBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCode(String code) {
		activity.codeEdit.setText(code);
		activity.codeEdit.setSelection(code.length());
	}
}
