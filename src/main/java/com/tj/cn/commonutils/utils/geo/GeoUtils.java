/*
 * Computes plane distance and converts between decimal angles and degree:minute:second text.
 */
package com.tj.cn.commonutils.utils.geo;

public class GeoUtils {
    public static double distance(double x1, double y1, double x2, double y2) {
        // Euclidean distance, so (0,0) to (3,4) gives 5.
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * 角度转 度:分:秒 字符串
     */
    public static String formatDegree(double degree) {
        // Splits the decimal angle into degrees, minutes and seconds: 30.5 gives "30:30:0.0".
        int deg = (int) degree;
        double minutes = (degree - deg) * 60;
        int min = (int) minutes;
        double sec = (minutes - min) * 60;
        return String.format("%s:%s:%s", deg, min, sec);
    }

    /**
     * 角度字符串（度:分:秒）转double 形式
     */
    public static double parseFormat(String formatDegree) {
        String[] strs = formatDegree.split(":");
        // Reverses formatDegree for non-negative angles, where "30:30:0.0" gives 30 + 30/60 =
        // 30.5; the minute part must be an integer string.
        return DegreeUtils.convert(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]), Double.parseDouble(strs[2]));
    }
}
