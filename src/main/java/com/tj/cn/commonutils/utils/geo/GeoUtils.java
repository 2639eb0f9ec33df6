package com.tj.cn.commonutils.utils.geo;

public class GeoUtils {
    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * 角度转 度:分:秒 字符串
     */
    public static String formatDegree(double degree) {
        // Goes through the minute-digit reading of convert(double): 30.5 gives "30:50:0.0".
        DegreeUtils dgr = DegreeUtils.convert(degree);
        return String.format("%s:%s:%s", dgr.getDegree(), dgr.getMin(), dgr.getSec());
    }

    /**
     * 角度字符串（度:分:秒）转double 形式
     */
    public static double parseFormat(String formatDegree) {
        // Needs "d:m:s" with integer d and m. Missing parts or non-numeric text throw.
        String[] strs = formatDegree.split(":");
        return DegreeUtils.convert(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]), Double.parseDouble(strs[2]));
    }
}
