/*
 * Holds a degree, minute and second triple and converts between it, decimal values and
 * colon-separated strings.
 */
package com.tj.cn.commonutils.utils.geo;

public class DegreeUtils {
    private int degree;
    private int min;
    private double sec;

    public DegreeUtils() {
    }

    public DegreeUtils(int d, int m, double s) {
        this.degree = d;
        this.min = m;
        this.sec = s;
    }

    public static double convert(DegreeUtils dgr) {
        return convert(dgr.degree, dgr.min, dgr.sec);
    }

    public static DegreeUtils convert(double value) {
        int degree = (int) value;
        // The fraction is read as minutes times 100, not as a fraction of a degree, so 30.5 gives
        // 30 degrees, 50 minutes and 0 seconds.
        double minTemp = ((value - degree) * 100);
        int min = (int) (minTemp);
        double sec = (minTemp - min) * 60;
        return new DegreeUtils(degree, min, sec);
    }

    public static String longlatToTimeStr(double lon) {
        //把 double 类型转换成 度:分:秒 字符串；
        String temp = lon + "";
        String degree = null;
        String min = null;
        String sec = null;
        try {
            degree = temp.split("\\.")[0];
            // Works on the decimal text: 30.5 gives minutes "30.0" and seconds "0.0", so the
            // result is "30:30:0.0".
            String minTemp = Double.parseDouble("0." + temp.split("\\.")[1]) * 60 + "";
            min = minTemp.split("\\.")[0];
            sec = Double.parseDouble("0." + minTemp.split("\\.")[1]) * 60 + "";
        } catch (Exception e) {
        }
        // If any step throws, the parts not yet set stay null and print as "null".
        temp = degree + ":" + min + ":" + sec;
        return temp;
    }


    public int getDegree() {
        return degree;
    }

    public int getMin() {
        return min;
    }

    public double getSec() {
        return sec;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setSec(double sec) {
        this.sec = sec;
    }

    /**
     * 度分秒转角度
     */
    public static double convert(int degree, int min, double sec) {
        // The sign follows degree alone, so -30 degrees and 30 minutes give -30.5.
        return degree >= 0 ? degree + (double) min / 60 + sec / 3600 : degree - (double) min / 60 - sec / 3600;
    }
}
