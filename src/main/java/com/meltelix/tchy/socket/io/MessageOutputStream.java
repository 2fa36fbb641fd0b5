package com.meltelix.tchy.socket.io;

/**
 * Adds the message header fields (id, sequence, type) on top of body writing. It is also the outgoing
 * message that version C's screens send (Request, OutgoingMessage).
 */
public interface MessageOutputStream extends ByteOutputStream, com.core.net.request.Request {

    public short getMsgId();

    public int getMsgSequence();

    public byte getMsgType();
}
