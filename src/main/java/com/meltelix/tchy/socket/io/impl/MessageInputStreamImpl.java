/*
 * Reads fields in order from one received message body through a cursor that each read moves past
 * the field it read. The protocol-named getters are aliases that read the next byte, short, long
 * or string, so a reply must be read in its exact wire order; calling getStatus twice reads two
 * different bytes. reset and setIndex move the cursor to allow re-reading, and release drops the
 * body.
 */
package com.meltelix.tchy.socket.io.impl;

import com.meltelix.tchy.socket.io.ByteUtil;
import com.meltelix.tchy.socket.io.MessageInputStream;

/**
 * 入消息：按大端顺序读取消息体，读过消息体末尾时抛出异常。
 * It is also the one reply reader of version C's screens, under each name they give it; each get reads
 * the next field.
 */
public class MessageInputStreamImpl implements MessageInputStream, com.net.protocol.message.ProtocolResponse,
        com.net.protocol.packet.ProtocolResponse, com.network.protocol.packet.ProtocolResponse,
        com.protocol.client.message.ProtocolResponse, com.core.net.protocol.ProtocolResponse,
        com.client.net.packet.Packet {

    private final byte msgType;
    private final short msgId;
    private final int msgSequence;
    private byte[] content;
    private int index = 0;// 读取位置
    private boolean print = false;

    public MessageInputStreamImpl(byte msgType, short msgId, int seqNO, byte[] content) {
        this.msgType = msgType;
        this.msgId = msgId;
        this.msgSequence = seqNO;
        this.content = content;
    }

    @Override
    public byte readByte() {
        // Reading past the end throws ArrayIndexOutOfBoundsException from the array access, for
        // example index 10 on a 10-byte body.
        byte value = content[index];
        index++;
        return value;
    }

    @Override
    public boolean readBoolean() {
        // Any non-zero byte counts as true, not only 1.
        return readByte() != 0;
    }

    @Override
    public char readChar() {
        // Reads two bytes as a short and takes them as one UTF-16 code unit.
        return (char) readShort();
    }

    @Override
    public short readShort() {
        short value = ByteUtil.readShort(content, index);
        index += 2;
        return value;
    }

    @Override
    public int readInt() {
        int value = ByteUtil.readInt(content, index);
        index += 4;
        return value;
    }

    @Override
    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public long readLong() {
        long value = ByteUtil.readLong(content, index);
        index += 8;
        return value;
    }

    @Override
    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    public String readUTF() {
        String value = ByteUtil.readUTF(content, index);
        // readUTF截断超出消息体的长度，这里同样截断
        int length = ByteUtil.readShort(content, index) & 0xFFFF;
        index += 2;
        index += Math.min(length, content.length - index);
        if (print) {
            System.out.println("readUTF: " + value);
        }
        return value;
    }

    @Override
    public void readBytes(byte[] dst) {
        readBytes(dst, 0, dst.length);
    }

    @Override
    public void readBytes(byte[] dst, int offset, int length) {
        // The size is checked before copying, so a short body fails with the end position and the
        // body size in the message (for example "12 > 10"), and the cursor does not move.
        if (length > content.length - index) {
            throw new ArrayIndexOutOfBoundsException("读取超出消息体：" + (index + length) + " > " + content.length);
        }
        System.arraycopy(content, index, dst, offset, length);
        index += length;
    }

    @Override
    public int getBodyDataSize() {
        return content.length;
    }

    @Override
    public void reset() {
        index = 0;
    }

    @Override
    public void setIndex(int position) {
        // No bounds check here; a position outside the body fails only on the next read.
        index = position;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setPrintln(boolean print) {
        this.print = print;
    }

    @Override
    public void release() {
        // An empty array rather than null, so later reads fail with an index exception and
        // getBodyDataSize returns 0.
        content = new byte[0];
        index = 0;
    }

    @Override
    public short getMsgId() {
        return msgId;
    }

    @Override
    public int getMsgSequence() {
        return msgSequence;
    }

    @Override
    public byte getMsgType() {
        return msgType;
    }

    @Override
    public String readString() {
        return readUTF();
    }

    /**
     * Consumes the next byte, just as getCode does.
     */
    @Override
    public byte getStatus() {
        return readByte();
    }

    @Override
    public byte getCode() {
        return readByte();
    }

    @Override
    public String getMessage() {
        return readUTF();
    }

    @Override
    public String getText() {
        return readUTF();
    }

    @Override
    public long getOrderId() {
        return readLong();
    }

    @Override
    public long getUserId() {
        return readLong();
    }

    @Override
    public long getLongValue() {
        return readLong();
    }

    @Override
    public short getFlag() {
        return readShort();
    }
}
