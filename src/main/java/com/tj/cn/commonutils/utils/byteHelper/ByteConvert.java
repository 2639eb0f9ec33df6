/*
 * Converts between primitive values and raw byte arrays, reading values from a buffer at an offset
 * and writing ints, longs, floats and doubles into newly allocated arrays. The integer readers
 * assemble little-endian values with shifts, while the float, double and long readers use
 * ByteBuffer in a caller-chosen order. Callers must leave enough bytes after the offset, otherwise
 * an index exception is thrown. Each writer comes in a pair with opposite byte orders, noted on
 * each method.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteConvert {
    /**
     * Little-endian: data[index] is the low byte, so {0x34, 0x12} gives 0x1234; a high byte of
     * 0x80 or above yields a negative short.
     */
    public static short toInt16(byte[] data, int index)
    {
        return (short)((short)data[index] & 0xff |  ((short)data[index + 1] << 8 & 0xffff));
    }
    /**
     * Little-endian signed int from four bytes; masking each byte with 0xff stops sign extension,
     * so {0xFF, 0, 0, 0} gives 255 rather than -1.
     */
    public static int toInt32(byte[] data, int index)
    {
        return ( int)data[index] & 0xff | (((int)data[index + 1] & 0xff) << 8) | (((int)data[index + 2] & 0xff) << 16) | (((int)data[index + 3] & 0xff) << 24);
    }
    /**
     * Reads eight bytes little-endian over shifts 0 to 56; advancing the index parameter changes
     * only the local copy, and a top byte of 0x80 or above gives a negative Java long.
     */
    public static long toUInt64(byte[] data, int index)
    {
        long resValue = 0;
        for (int i = 0; i <= 56; index++, i += 8)
            resValue |= (long)(data[index] & 0xff) << i;
        return resValue;
     }
    /**
     * The long offset is narrowed to int, and wrap limits the view to 4 bytes from that offset.
     */
    public static float toSingle(byte[] data, long index, ByteOrder byteOrder)
    {
        ByteBuffer buffer = ByteBuffer.wrap(data, (int)index, 4);
        buffer.order(byteOrder);
        return buffer.getFloat();
    }
    /**
     * No order is set, so ByteBuffer's default big-endian order applies.
     */
    public static double toDouble(byte[] data, long index)
    {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data, (int)index, 8);
        return byteBuffer.getDouble();
    }
    public static double toDouble(byte[] data, long index, ByteOrder byteOrder)
    {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data, (int)index, 8);
        byteBuffer.order(byteOrder);

        return byteBuffer.getDouble();
    }

    public static long toLong(byte[] data, long index, ByteOrder byteOrder)
    {
        ByteBuffer buffer = ByteBuffer.wrap(data, (int)index, 8);
        buffer.order(byteOrder);
        return buffer.getLong();
    }

    /**
     * Big-endian, most significant byte first: 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] getLBytes(int s){

        byte[] buf = new byte[ 4 ];
             buf[0] = (byte)(( s >> 24 ) & 0xff);
             buf[1] = (byte)(( s >> 16 ) & 0xff);
             buf[2] = (byte)(( s >> 8 ) & 0xff);
             buf[3] = (byte)( s & 0xff);
        return buf;
    }
    /**
     * Little-endian: 0x01020304 gives {4, 3, 2, 1}; the arithmetic shift is harmless because each
     * byte is masked.
     */
    public static byte[] getBytes(int s){
        int temp = s;
        byte[] b=new byte[4];
        for(int i=0;i<b.length;i++){
            b[i] = (byte)(temp & 0xff);
            temp = temp >> 8;
        }
        return b;
    }

    /**
     * Big-endian IEEE 754 bits; the int bits are widened to long, but only the low 32 bits are
     * shifted out.
     */
    public static byte[] getBytes(float data)
    {
        byte[] b=new byte[4];
        long value = Float.floatToIntBits(data);
        b[0] = (byte)(value >>> 24);
        b[1] = (byte)(value >>> 16);
        b[2] = (byte)(value >>> 8);
        b[3] = (byte)(value >>> 0);

        return b;
    }


    /**
     * Little-endian counterpart of getBytes(float): same bits, bytes reversed.
     */
    public static byte[] getLBytes(float data)
    {
        byte[] b=new byte[4];
        long value = Float.floatToIntBits(data);
        b[3] = (byte)(value >>> 24);
        b[2] = (byte)(value >>> 16);
        b[1] = (byte)(value >>> 8);
        b[0] = (byte)(value >>> 0);

        return b;
    }
    /**
     * Big-endian, most significant byte at index 0.
     */
    public static byte[] getLBytes(long s){
        byte[] buf = new byte[ 8 ];

        buf[0] = (byte)(( s >> 56 ) & 0xff);
        buf[1] = (byte)(( s >> 48 ) & 0xff);
        buf[2] = (byte)(( s >> 40 ) & 0xff);
        buf[3] = (byte)(( s >> 32 ) & 0xff);
        buf[4] = (byte)(( s >> 24 ) & 0xff);
        buf[5] = (byte)(( s >> 16 ) & 0xff);
        buf[6] = (byte)(( s >> 8 ) & 0xff);
        buf[7] = (byte)(s & 0xff);

        return buf;
    }
    /**
     * Little-endian, lowest byte at index 0.
     */
    public static byte[] getBytes(long s){
        long temp = s;
        byte[] b = new byte[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = new Long(temp & 0xff).byteValue();//将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }

        return b;
    }
    /**
     * Big-endian IEEE 754 double bits.
     */
    public static byte[] getLBytes(double data)
    {
        byte[] b=new byte[8];
        long value = Double.doubleToLongBits(data);
        b[0] = (byte)(value >>> 56);
        b[1] = (byte)(value >>> 48);
        b[2] = (byte)(value >>> 40);
        b[3] = (byte)(value >>> 32);
        b[4] = (byte)(value >>> 24);
        b[5] = (byte)(value >>> 16);
        b[6] = (byte)(value >>> 8);
        b[7] = (byte)(value >>> 0);

        return b;
    }
    /**
     * Little-endian double bits, least significant byte at index 0.
     */
    public static byte[] getBytes(double data)
    {
        byte[] b=new byte[8];
        long value = Double.doubleToLongBits(data);
        b[7] = (byte)(value >>> 56);
        b[6] = (byte)(value >>> 48);
        b[5] = (byte)(value >>> 40);
        b[4] = (byte)(value >>> 32);
        b[3] = (byte)(value >>> 24);
        b[2] = (byte)(value >>> 16);
        b[1] = (byte)(value >>> 8);
        b[0] = (byte)(value >>> 0);
        return b;
    }
}
