/*
 * Callbacks that a socket session reports to: the connect, each received message, failures
 * carrying an error type, a message id and a text tag, the close and the timeout.
 */
package com.meltelix.tchy.socket.msghandler;

import com.meltelix.tchy.socket.io.MessageInputStream;

public interface MessageHandler {

    /**
     * 异常时调用
     *
     * @param e
     * @param type - ERROR_TYPE_READER或ERROR_TYPE_WRITER，或ERROR_TYPE_CONNECT
     */
    public void onException(Exception e, int type, int sqe, String tag);

    public void onMessageReceived(MessageInputStream mis);

    public void onSessionClosed();

    public void onSessionConnect();

    public void onSessionTimeout();
}
