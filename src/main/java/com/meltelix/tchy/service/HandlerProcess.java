/*
 * Contract for code that handles an Android Message passed to it.
 */
package com.meltelix.tchy.service;

import android.os.Message;

public interface HandlerProcess {
	public void excuteHandler(Message message);
}
