/*
 * A byte reader that also exposes the message's id, sequence number and type.
 */
package com.meltelix.tchy.socket.io;

public interface MessageInputStream extends ByteInputStream {

    public short getMsgId();

    public int getMsgSequence();

    public byte getMsgType();
}
