/*
 * Declares a writer of typed values, UTF strings and raw byte ranges with a movable write index.
 * It can export what was written as an array, optionally given a head size, and can be reset or
 * released.
 */
package com.meltelix.tchy.socket.io;

public interface ByteOutputStream {

    public void writeByte(int value);

    public void writeBoolean(boolean value);

    public void writeChar(char value);

    public void writeShort(int value);

    public void writeInt(int value);

    public void writeFloat(float value);

    public void writeLong(long value);

    public void writeDouble(double value);

    public void writeUTF(String value);

    public void writeBytes(byte[] value);

    public void writeBytes(byte[] value, int offset, int length);

    public byte[] toBytes();
    public byte[] toBytes(int headSize);

    public void reset();
    /**
     * 用于设置写入的位置
     */
    public void setIndex(int position);
    public int getIndex();

    public int getBodyDataSize();


    public void setPrintln(boolean print);


    public void release();
}
