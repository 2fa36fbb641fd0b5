/*
 * Converts primitive values to and from byte arrays at a caller-given offset, high byte first, and
 * encodes length-prefixed strings. writeUTF and utfLength agree on byte counts, and readUTF
 * decodes that layout. No method checks bounds, so an array that is too short throws
 * ArrayIndexOutOfBoundsException; readUTF alone clamps a declared length that runs past the array.
 */
package com.meltelix.tchy.socket.io;

public class ByteUtil {
    /**
     * Assembles four bytes high byte first, and masking each with 0xff stops sign extension, so
     * bytes 0x80 0x00 0x00 0x01 give 0x80000001.
     */
    public static int readInt(byte[] data, int offset) {
        int x = data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        return x;
    }

    public static long readLong(byte[] data, int offset) {
        long x = data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        return x;
    }

    /**
     * Returns a signed short, so callers wanting 0 to 65535 must mask with 0xFFFF, as readUTF
     * does.
     */
    public static short readShort(byte[] data, int offset) {
        int x = data[offset++] & 0xff;
        x <<= 8;
        x += data[offset++] & 0xff;
        return (short) x;
    }


    /**
     * offset应指向字符串的长度数据的高字节位置(高字节在前,低字节在后(即大端模式))
     */
    public static String readUTF(byte[] data, int offset) {
        int strLen = readShort(data, offset) & 0xFFFF;
        offset += 2;
        // A declared length past the array end is logged and cut down: with a 5-byte array, offset
        // 0 and declared length 10, available is 3 and only 3 bytes are decoded.
        int available = Math.max(0, data.length - offset);
        if (strLen > available) {
            System.out.println("malformed input: string length " + strLen
                    + " exceeds available " + available);
            strLen = available;
        }
        byte tmpdata[] = new byte[strLen];
        // One char per byte is the most a valid encoding can yield, since each char uses at least
        // one byte.
        char tmppdata[] = new char[strLen];
        System.arraycopy(data, offset, tmpdata, 0, strLen);

        int c, char2, char3;
        int count = 0;
        int chars_count = 0;

        // Copies leading bytes below 0x80 straight to chars and stops at the first byte above 127,
        // leaving the rest to the general decoder.
        while (count < strLen) {
            c = (int) tmpdata[count] & 0xff;
            if (c > 127) {
                break;
            }
            count++;
            tmppdata[chars_count++] = (char) c;
        }
        while (count < strLen) {
            c = (int) tmpdata[count] & 0xff;
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    /* 0xxxxxxx */
                    count++;
                    tmppdata[chars_count++] = (char) c;
                    break;
                case 12:
                case 13:
                    /* 110x xxxx 10xx xxxx */
                    count += 2;
                    if (count > strLen) {
                        System.out
                                .println("malformed input: partial character at end");
                        break;
                    }
                    char2 = (int) tmpdata[count - 1];
                    if ((char2 & 0xC0) != 0x80) {
                        System.out
                                .println("malformed input around byte " + count);
                    }
                    tmppdata[chars_count++] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));
                    break;
                case 14:
                    /* 1110 xxxx 10xx xxxx 10xx xxxx */
                    count += 3;
                    if (count > strLen) {
                        System.out
                                .println("malformed input: partial character at end");
                        break;
                    }
                    char2 = (int) tmpdata[count - 2];
                    char3 = (int) tmpdata[count - 1];
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                        System.out
                                .println("malformed input around byte "
                                        + (count - 1));
                    }
                    tmppdata[chars_count++] = (char) (((c & 0x0F) << 12)
                            | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
                    break;
                // Stray continuation bytes and leads starting 1111 produce no char and are skipped
                // one at a time.
                default:
                    /* 10xx xxxx, 1111 xxxx */
                    System.out.println("malformed input around byte " + count);
                    // skip the malformed byte
                    count++;
            }
        }
        // Only chars_count slots are filled, so the unused tail of the array is left out of the
        // String.
        return new String(tmppdata, 0, chars_count);
    }

    /**
     * Writes four bytes high first, the layout that readInt reads back.
     */
    public static void writeInt(byte[] data, int offset, int value) {
        data[offset++] = (byte) ((value >>> 24) & 0xFF);
        data[offset++] = (byte) ((value >>> 16) & 0xFF);
        data[offset++] = (byte) ((value >>> 8) & 0xFF);
        data[offset++] = (byte) ((value >>> 0) & 0xFF);
    }

    public static void writeLong(byte[] data, int offset, long value) {
        data[offset++] = (byte) (value >>> 56);
        data[offset++] = (byte) (value >>> 48);
        data[offset++] = (byte) (value >>> 40);
        data[offset++] = (byte) (value >>> 32);
        data[offset++] = (byte) (value >>> 24);
        data[offset++] = (byte) (value >>> 16);
        data[offset++] = (byte) (value >>> 8);
        data[offset++] = (byte) (value >>> 0);
    }

    /**
     * Only the low 16 bits of value are stored.
     */
    public static void writeShort(byte[] data, int offset, int value) {
        data[offset++] = (byte) ((value >>> 8) & 0xFF);
        data[offset++] = (byte) ((value >>> 0) & 0xFF);
    }


    /**
     * 与readUTF对应：先写2字节无符号长度，再写modified UTF-8(同DataOutputStream.writeUTF)，
     * null按""写入。dst从offset起须有2 + utfLength(value)个字节。
     */
    public static void writeUTF(byte[] dst, int offset, String value) {
        if (value == null) {
            value = "";
        }
        int utfLen = utfLength(value);
        // The byte count must fit the unsigned 2-byte prefix that readUTF reads back.
        if (utfLen > 65535) {
            throw new IllegalArgumentException("encoded string too long: " + utfLen + " bytes");
        }
        writeShort(dst, offset, utfLen);
        offset += 2;
        for (int i = 0; i < value.length(); i++) {
            int c = value.charAt(i);
            // Char 0 fails this test and falls to the two-byte branch, giving C0 80, so an encoded
            // string holds no zero byte; utfLength counts it as 2 to match.
            if (c >= 0x0001 && c <= 0x007F) {
                dst[offset++] = (byte) c;
            } else if (c > 0x07FF) {
                dst[offset++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
                dst[offset++] = (byte) (0x80 | ((c >> 6) & 0x3F));
                dst[offset++] = (byte) (0x80 | (c & 0x3F));
            } else {
                dst[offset++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                dst[offset++] = (byte) (0x80 | (c & 0x3F));
            }
        }
    }

    /**
     * writeUTF写入的字符串字节数(不含2字节长度)，null按""计
     */
    public static int utfLength(String value) {
        if (value == null) {
            return 0;
        }
        int utfLen = 0;
        for (int i = 0; i < value.length(); i++) {
            int c = value.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                utfLen++;
            } else if (c > 0x07FF) {
                utfLen += 3;
            } else {
                utfLen += 2;
            }
        }
        return utfLen;
    }

}
