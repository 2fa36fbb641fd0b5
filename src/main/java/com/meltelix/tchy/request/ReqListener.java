package com.meltelix.tchy.request;

/**
 * Request listener
 * 
 * @see Request
 */
public interface ReqListener {
	/**
	 * Called when a request reports a result.
	 * 
	 * @param msgId
	 *            message ID.
	 * @param object
	 *            Request.
	 */
	void onUpdate ( int msgId, Request object );
}
