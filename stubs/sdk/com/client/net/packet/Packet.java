// Stand-in for an in-house network library's reply packet (see com.net.protocol.message.ProtocolResponse):
// the app's socket.io.impl.MessageInputStreamImpl implements it.
package com.client.net.packet;

public interface Packet {
	byte readByte();

	String readString();

	long readLong();

	int readInt();
}
