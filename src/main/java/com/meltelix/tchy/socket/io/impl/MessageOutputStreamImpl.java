/*
 * Builds a message body in a growable array, then toBytes() frames it with an 11-byte header. Each
 * write calls ensure for capacity, stores at the cursor, then calls written to move the cursor and
 * raise size. size is the furthest position written so far, so setIndex can rewrite an earlier
 * field in place without shrinking size.
 */
package com.meltelix.tchy.socket.io.impl;

import com.meltelix.tchy.socket.io.ByteUtil;
import com.meltelix.tchy.socket.io.MessageOutputStream;

import java.util.Arrays;

/**
 * 出消息：按大端写入消息体，toBytes()加上消息头
 * (I 长度=7+消息体长度, B 类型, S 消息ID, I 序号)
 */
public class MessageOutputStreamImpl implements MessageOutputStream {

    /**
     * 4-byte length, 1-byte type, 2-byte id and 4-byte sequence.
     */
    public static final int HEAD_SIZE = 11;

    private final byte msgType;
    private final short msgId;
    private final int msgSequence;
    private byte[] body = new byte[64];
    private int index = 0;// 写入位置
    private int size = 0;// 消息体长度
    private boolean print = false;

    public MessageOutputStreamImpl(byte msgType, short msgId, int msgSequence) {
        this.msgType = msgType;
        this.msgId = msgId;
        this.msgSequence = msgSequence;
    }

    /**
     * Grows to at least double the capacity, so repeated small writes rarely copy; for example, a
     * 64-byte buffer at index 60 that writes a long needs 68 bytes and becomes 128.
     */
    private void ensure(int length) {
        int need = index + length;
        if (need > body.length) {
            body = Arrays.copyOf(body, Math.max(need, body.length * 2));
        }
    }

    /**
     * size is a high-water mark, so moving back with setIndex and overwriting keeps the later
     * bytes counted.
     */
    private void written(int length) {
        index += length;
        if (index > size) {
            size = index;
        }
    }

    @Override
    public void writeByte(int value) {
        ensure(1);
        body[index] = (byte) value;
        written(1);
    }

    @Override
    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    @Override
    public void writeChar(char value) {
        writeShort(value);
    }

    @Override
    public void writeShort(int value) {
        ensure(2);
        ByteUtil.writeShort(body, index, value);
        written(2);
    }

    @Override
    public void writeInt(int value) {
        ensure(4);
        ByteUtil.writeInt(body, index, value);
        written(4);
    }

    @Override
    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    @Override
    public void writeLong(long value) {
        ensure(8);
        ByteUtil.writeLong(body, index, value);
        written(8);
    }

    @Override
    public void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    @Override
    public void writeUTF(String value) {
        // Space is reserved and the cursor moved as one block: the 2-byte prefix plus
        // ByteUtil.utfLength(value).
        int length = 2 + ByteUtil.utfLength(value);
        ensure(length);
        ByteUtil.writeUTF(body, index, value);
        written(length);
    }

    @Override
    public void writeBytes(byte[] value) {
        writeBytes(value, 0, value.length);
    }

    @Override
    public void writeBytes(byte[] value, int offset, int length) {
        ensure(length);
        System.arraycopy(value, offset, body, index, length);
        written(length);
    }

    @Override
    public byte[] toBytes() {
        byte[] data = toBytes(HEAD_SIZE);
        // The length counts the bytes after this int (1 type + 2 id + 4 sequence + body), hence
        // size + 7; an 8-byte body gives a 19-byte array whose first int is 15.
        ByteUtil.writeInt(data, 0, size + 7);
        data[4] = msgType;
        ByteUtil.writeShort(data, 5, msgId);
        ByteUtil.writeInt(data, 7, msgSequence);
        if (print) {
            System.out.println("发送消息，消息类型：" + msgType + " 消息ID：" + msgId
                    + " 消息序号：" + msgSequence + " 消息体长度：" + size);
        }
        return data;
    }

    /**
     * 返回消息体，前面空出headSize个字节
     */
    @Override
    public byte[] toBytes(int headSize) {
        // Only the first size bytes are copied, so spare capacity beyond them is dropped.
        byte[] data = new byte[headSize + size];
        System.arraycopy(body, 0, data, headSize, size);
        return data;
    }

    @Override
    public void reset() {
        // The buffer is kept for reuse, and old bytes are overwritten by later writes.
        index = 0;
        size = 0;
    }

    @Override
    public void setIndex(int position) {
        // Moving forward past capacity grows the buffer; moving back passes a negative length,
        // which never grows it.
        ensure(position - index);
        index = position;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getBodyDataSize() {
        return size;
    }

    @Override
    public void setPrintln(boolean print) {
        this.print = print;
    }

    @Override
    public void release() {
        // Later writes still work, because ensure grows an empty array to exactly what they need.
        body = new byte[0];
        reset();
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
}
