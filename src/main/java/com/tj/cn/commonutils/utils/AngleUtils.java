/*
 * Turns a heading angle in degrees into a Chinese compass description, and rotates a 2D point by
 * building a 2x2 rotation matrix and multiplying it through jfzMatLib.MatMul. The two static
 * methods share no state.
 */
package com.tj.cn.commonutils.utils;

import com.tj.cn.commonutils.utils.mathHelper.jfzMatLib;

import java.util.Locale;

public class AngleUtils {

    private static final String TAG = "AngleUtils";

    /**
     * 角度转换到对应方向名称
     * @param angle 目前的方向角度
     */
    public static String judgeDirection(double angle){
        String des = null;
        if(angle == Double.NaN){
            return  des;
        }
        // Multiples of 90 pick a cardinal name: 0 and 360 give north, 90 east, 180 south, and any
        // other multiple gives west (so 270, but also -90 or 450). Other angles outside 0..360
        // match no branch and return null.
        if(angle % 90 == 0){ // D= N,S,E,W
            des = (angle==0 || angle== 360 ) ? "北方向" : (angle == 90 ? "东方向" : (angle == 180 ? "南方向" :  "西方向"));
        }else if( (angle > 0) && (angle <90) ){   // D=北偏东
            des = String.format(Locale.CHINA,"北偏东%.2f",angle);
        }else if( (angle> 90) && (angle < 180) ){ // D= 东偏南
            // Worked example: 135 lands here and prints its offset from east, 135 - 90 = 45, as
            // 东偏南45.00.
            des = String.format(Locale.CHINA,"东偏南%.2f",angle-90);
        }else if( (angle> 180) && (angle<270) ){ // D=南偏西
            des = String.format(Locale.CHINA,"南偏西%.2f",angle-180);
        }else if( (angle >270) && angle< 360){
            // This quadrant measures back from north, so 300 gives 360 - 300 = 60, printed with
            // two decimals.
            des = String.format(Locale.CHINA,"北偏西%.2f",360 - angle);
        }
        return des;
    }

    /**
     *
     * @param original 原始点 (2x1)
     * @param angle 旋转角度
     * @param orientation  顺时针 or  逆时针
     * @return 返回旋转后结果
     */
    public static double[] rotationMatrix2D(double[] original,float angle,int orientation){
        // The point is passed to MatMul as a 2x1 column, so it needs at least two entries.
        if ( (original == null) || (original.length < 2) ){
            return null;
        }
        double[] rotateM;
        // Orientation 0 builds the row-major matrix [cos, sin; -sin, cos] and any other value
        // builds its transpose; angle 90 with point (1,0) gives (0,-1) for 0 and (0,1) otherwise.
        if(orientation == 0){//顺时针
            rotateM = new double[4];
            rotateM[0] = Math.cos(Math.toRadians(angle));
            rotateM[1] = Math.sin(Math.toRadians(angle));
            rotateM[2] = -1 * Math.sin(Math.toRadians(angle));
            rotateM[3] = Math.cos(Math.toRadians(angle));
        }else{
            rotateM = new double[4];
            rotateM[0] = Math.cos(Math.toRadians(angle));
            rotateM[1] = -1 * Math.sin(Math.toRadians(angle));
            rotateM[2] = Math.sin(Math.toRadians(angle));
            rotateM[3] = Math.cos(Math.toRadians(angle));
        }
        //get result of rotation
        return jfzMatLib.MatMul(rotateM, 2, 2, original, 2, 1);
    }

}
