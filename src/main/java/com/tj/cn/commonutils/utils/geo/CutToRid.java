/*
 * Converts metre coordinates to tile ids on a 30 m grid and back: the northing index fills the
 * high 32 bits of a long, the easting index fills the low 32, and the id travels as a decimal
 * string.
 */
package com.tj.cn.commonutils.utils.geo;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * 米的整型坐标转瓦片id
 */
public class CutToRid {

    private static final int R_LEN = 30; // 整型坐标转长整型瓦片号运行长度(米)

    /**
     * 米的整型坐标<400*10^7 转换成对应的长整型格式的瓦片号
     * 高32位：北面 
     * 低32位：东面 
     * 瓦片运行长度 R_LEN * 间隔
     * 
     * @param easting 东面（米）
     * @param northing 北面（米）
     * @return 长整型瓦片id
     */
    public static String combine2Rid(double easting, double northing) {

        // Easting 95 and northing 61 give indices 3 and 2, so the id is 2·2^32 + 3 = 8589934595.
        return combineInt2Rid(north2High(northing), east2Low(easting));
    }

    /**
     * 整型转瓦片号
     */
    public static String combineInt2Rid(int nHigh, int nLow) {
        long nLShl32 = (long) nHigh << 32;
        // Masking keeps a negative low index from sign-extending into the high half.
        long nLowTemp = (long) nLow & 0xFFFFFFFFl;
        long nLongLow = (nLShl32 & 0xFFFFFFFF00000000l) | nLowTemp;
        return String.valueOf(nLongLow);
    }

    public static Point2D rid2combine(String RID) {

        long lRid = Long.parseLong(RID);

        Point2D point = new Point2D();
        // Decoding multiplies by R_LEN, so 8589934595 gives Y 60 and X 90, the grid corner at or
        // below the input 95, 61.
        point.Y = (((int) (lRid >>> 32)) * R_LEN);

        lRid &= 0x00000000FFFFFFFFL;
        point.X = (((int) (lRid)) * R_LEN);

        return point;
    }

    /**
     * 转成瓦片东
     */
    public static int east2Low(double Easting) {
        return (int) (Easting / R_LEN);
    }

    /**
     * 转成瓦片北
     */
    public static int north2High(double Northing) {
        return (int) (Northing / R_LEN);
    }
}
