// Stand-in for an in-house network library's reply type (see com.net.protocol.message.ProtocolResponse): each
// get reads the next field (code byte, UTF text, long); socket.io.impl.MessageInputStreamImpl implements it.
package com.core.net.protocol;

public interface ProtocolResponse {
	byte getCode();

	String getMessage();

	long getUserId();
}
