/*
 * Decimal arithmetic on doubles through BigDecimal: add, subtract and multiply parse each operand
 * from Double.toString, and their scale overloads pass that result to changeDecimal for half-up
 * rounding. Division rounds half-up inside BigDecimal itself.
 */
package com.tj.cn.commonutils.utils;

import java.math.BigDecimal;

public class DoubleOperationUtils {

    /**
     * @param V 保留小数到
     * @param newScale 第几位
     */
    public static double changeDecimal(double V,int newScale){
        // new BigDecimal(double) keeps the exact binary value, so 2.675 is really 2.67499999...
        // and rounds to 2.67 at scale 2. The Double.toString path used by the other methods does
        // not behave this way.
        return new BigDecimal(V).setScale(newScale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * @param V 保留小数到
     * @param newScale 第几位
     */
    public static float changeDecimalfloat(float V,int newScale){
        return new BigDecimal(V).setScale(newScale,BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 提供精确的加法运算。
     */
    public static Double doubleAdd(Double value1,Double value2){
        // Double.toString gives the shortest decimal text, so 0.1 + 0.2 adds exact 0.1 and 0.2 and
        // returns 0.3 rather than 0.30000000000000004. A null operand is unboxed and throws.
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));

        return b1.add(b2).doubleValue();
    }

    /**
     * 提供精确的加法运算。
     * @param scale 保留几位小数
     */
    public static Double doubleAdd(Double value1,Double value2,int scale){

        Double value = doubleAdd(value1,value2);

        return changeDecimal(value,scale);
    }

    /**
     * 提供精确的减法运算。
     */
    public static Double doubleSub(Double value1,Double value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));

        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的减法运算。
     * @param scale 保留几位小数
     */
    public static Double doubleSub(Double value1,Double value2,int scale) {

        Double value = doubleSub(value1,value2);

        return changeDecimal(value,scale);
    }

    /**
     * 提供精确的乘法运算。
     */
    public static Double doubleMul(Double value1,Double value2){
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.multiply(b2).doubleValue();
    }


    /**
     * 提供精确的乘法运算。
     * @param scale 保留几位小数
     */
    public static Double doubleMul(Double value1,Double value2,int scale){

        Double value = doubleMul(value1,value2);

        return changeDecimal(value,scale);
    }

    /*提供精确的除法运算，结果保留 scale 位小数*/
    public static Double doubleDiv(Double value1,Double value2,int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        // Rounding to scale digits happens during the division, so 1 / 3 at scale 2 gives 0.33. A
        // zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
