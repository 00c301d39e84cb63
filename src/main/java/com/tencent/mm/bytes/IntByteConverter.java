/*
 * Splits an int into a four-byte little-endian array: for example 0x01020304 becomes {04, 03, 02,
 * 01}.
 */
package com.tencent.mm.bytes;

/**
 * 整形数字转换字节数组类
 */
public final class IntByteConverter {
    /**
     * 将int转为低字节在前，高字节在后的byte数组
     *
     * @param i intger value
     */
    public static byte[] intToBytes(int i) {
        byte[] result = new byte[4];

        for (int j = 0; j < 4; ++j)
            result[j] = (byte) ((i >> (j * 8)) & 0xff);

        return result;
    }
}
