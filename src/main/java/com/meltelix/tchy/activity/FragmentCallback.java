package com.meltelix.tchy.activity;

/**
 * What a fragment hears from its BaseActivity: connection events, errors, and replies by message id
 * (a reply reaches the fragment's onSuccess).
 */
public interface FragmentCallback {

	void onError(int requestCode, Exception e);

	void onSuccess(int requestCode, Object payload);

	default void onConnected() {
	}

	default void onDisconnected() {
	}

	default void onClosed() {
	}

	default void onResponse(int requestCode, Object payload) {
		onSuccess(requestCode, payload);
	}
}
