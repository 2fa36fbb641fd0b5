package com.meltelix.tchy.socket.io;

/**
 * Adds the message header fields (id, sequence, type) on top of body writing.
 */
public interface MessageOutputStream extends ByteOutputStream {

    public short getMsgId();

    public int getMsgSequence();

    public byte getMsgType();
}
