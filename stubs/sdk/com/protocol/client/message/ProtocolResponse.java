// Stand-in for an in-house protocol library's reply type (see com.net.protocol.message.ProtocolResponse): each
// get reads the next field (status byte, UTF text, long, short); socket.io.impl.MessageInputStreamImpl implements it.
package com.protocol.client.message;

public interface ProtocolResponse {
	byte getStatus();

	String getText();

	long getLongValue();

	short getFlag();
}
