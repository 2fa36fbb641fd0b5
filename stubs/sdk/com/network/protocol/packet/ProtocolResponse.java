// Stand-in for an in-house protocol library's reply reader (see com.net.protocol.message.ProtocolResponse):
// the app's socket.io.impl.MessageInputStreamImpl implements it.
package com.network.protocol.packet;

public interface ProtocolResponse {
	byte readByte();

	String readString();

	long readLong();

	int readInt();
}
