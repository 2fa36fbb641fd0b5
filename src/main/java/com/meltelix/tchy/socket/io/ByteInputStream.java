/*
 * Declares a reader of typed values, UTF strings and byte ranges from a body with a movable read
 * index, along with its body size, reset, a print toggle and release.
 */
package com.meltelix.tchy.socket.io;

public interface  ByteInputStream {

    public byte readByte();

    public boolean readBoolean();

    public char readChar();

    public short readShort();

    public int readInt();

    public float readFloat();

    public long readLong();

    public double readDouble();

    public String readUTF();

    public void readBytes(byte[] dst);

    public void readBytes(byte[] dst, int offset, int length);

    public int getBodyDataSize();


    public void reset();

    /**
     * 用于设置读取的位置
     */
    public void setIndex(int position);

    public int getIndex();

    public void setPrintln(boolean print);

    public void release();

}
