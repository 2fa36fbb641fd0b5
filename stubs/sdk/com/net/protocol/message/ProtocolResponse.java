// Stand-in for an in-house protocol library's reply type. Every reply-type name of those libraries is the same
// sequential reader of a message body; the app's one reader, socket.io.impl.MessageInputStreamImpl, implements
// them all. Each get reads the next field: status byte, UTF text, long.
package com.net.protocol.message;

public interface ProtocolResponse {
	byte getStatus();

	String getMessage();

	long getOrderId();
}
