package com.meltelix.tchy;

/**
 * What a screen of the shared connection (activity.BaseActivity) hears from ActivityHelper: connection
 * events, replies and pushes by message id, and the end of a platform request.
 */
public interface RequestCallback {

	void notifyConnected();

	void notifyDisconnected();

	void notifyClosed();

	void notifyError(int method, Exception e);

	void notifyResponse(int method, Object result);

	void onRequestDone(int method, Object result);

	void onRequestAborted(int method, Object exception);
}
