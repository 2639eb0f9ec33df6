/*
 * Computes three plan-view points for a wheel mark from a machine point and a truck point: a
 * center point pushed past the truck along the machine-to-truck direction, and two points offset
 * sideways from it. calPosition drives the flow, first extending the line with getVectorPoint and
 * then building the sideways pair with CalculateCornerPoints, and packs the results into a
 * WheelMarkData. All methods are static and share no state beyond the log tag. Coincident points
 * or a thrown exception surface as a null result.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.WheelMarkData;

public class WheelMarkUtil {
    private static final String TAG = "WheelMarkUtil";


    /**
     * Returns null when the two points coincide or when any step throws, for example on a null
     * point argument; the exception is only logged.
     */
    public static WheelMarkData calPosition(Point2D machinePoint, Point2D truckPoint, double carWidth, double carLength, double machineWheelLength) {
        WheelMarkData result = null;
        try {
            Point2D WPt = new Point2D(machinePoint.getX(), machinePoint.getY());
            // CPt lies on the ray from the machine point through the truck point,
            // machineWheelLength beyond the truck; a negative length moves it back toward the
            // machine.
            Point2D CPt = getVectorPoint(WPt, new Point2D(truckPoint.getX(), truckPoint.getY()), machineWheelLength);

            if (CPt == null) {
                return null;
            }
            Point2D[] pts = CalculateCornerPoints(WPt, CPt, carWidth, carLength);
            if (pts != null) {
                WheelMarkData wheelMarkData = new WheelMarkData();
                wheelMarkData.CPt = CPt;
                wheelMarkData.LPt = pts[0];
                wheelMarkData.RPt = pts[1];
                result = wheelMarkData;
            }
        } catch (Exception ex) {
            Log.e(TAG, "calPosition Exception:" + ex.getMessage());
        }
        return result;
    }

    /// <summary>
    /// 计算两点之间延长线的点
    /// </summary>
    private static Point2D getVectorPoint( Point2D WPt, Point2D CPt, double ExtraLength)
    {
        double WCLength = Math.sqrt((CPt.getX() - WPt.getX()) * (CPt.getX() - WPt.getX()) + (CPt.getY() - WPt.getY()) * (CPt.getY() - WPt.getY()));
        // Coincident points have no direction; returning null here makes calPosition return null
        // instead of carrying NaN coordinates.
        if (WCLength == 0) return null;
        // Adds the unit direction from W to C scaled by ExtraLength; e.g. W=(0,0), C=(3,4) and
        // ExtraLength 5 give a length of 5 and the point (6,8).
        double X = CPt.getX() + (CPt.getX() - WPt.getX()) * ExtraLength / WCLength;
        double Y = CPt.getY() + (CPt.getY() - WPt.getY()) * ExtraLength / WCLength;
        return new Point2D(X,Y);
    }

    /// <summary>
    /// 根据投影矢量和车身左右长度计算两个点坐标
    /// </summary>
    /// <param name="carWidth">车身宽度</param>
    /// <param name="carLength">车身左右长度</param>
    private static  Point2D[] CalculateCornerPoints( Point2D WPt, Point2D CPt, double carWidth, double carLength) {
        Point2D[] pts = new Point2D[2];
        try {
            Point2D left = null;
            Point2D right = null;
            double length = Math.sqrt(Math.pow(CPt.getX() - WPt.getX(), 2) + Math.pow(CPt.getY() - WPt.getY(), 2));
            // With zero length the array holds two nulls, which calPosition still accepts because
            // it checks only the array itself.
            if (length == 0) return pts;

            // 计算左边和右边的点坐标
            double leftX = CPt.getX() - (CPt.getY() - WPt.getY()) * carWidth / length;
            // Left takes the W-to-C direction rotated 90 degrees counterclockwise and scaled to
            // carWidth; with W=(0,0), C=(6,8) and carWidth 2 the length is 10 and left is (4.4,
            // 9.2).
            double leftY = CPt.getY() + (CPt.getX() - WPt.getX()) * carWidth / length;
            left = new Point2D(leftX, leftY);

            // Right uses the clockwise perpendicular scaled by carLength, so carLength 2 with the
            // same inputs gives (7.6, 6.8); the two offsets are independent, so unequal values
            // give an off-center pair.
            double rightX = CPt.getX() + (CPt.getY() - WPt.getY()) * carLength / length;
            double rightY = CPt.getY() - (CPt.getX() - WPt.getX()) * carLength / length;
            right = new Point2D(rightX, rightY);
            pts[0] = left;
            pts[1] = right;
        } catch (Exception e) {
            Log.e(TAG, "CalculateCornerPoints:" + e.getMessage());
        }
        return pts;
    }

    /**
     * Same construction as CalculateCornerPoints with the sides swapped: left takes the clockwise
     * perpendicular scaled by carWidth and right the counterclockwise one scaled by carLength, so
     * W=(0,0), C=(6,8) and both sizes 2 give left (7.6, 6.8) and right (4.4, 9.2).
     */
    private static  Point2D[] CalculateCornerPointsWCS( Point2D WPt, Point2D CPt, double carWidth, double carLength) {
        Point2D[] pts = new Point2D[2];
        try {
            Point2D left = null;
            Point2D right = null;
            double length = Math.sqrt(Math.pow(CPt.getX() - WPt.getX(), 2) + Math.pow(CPt.getY() - WPt.getY(), 2));
            if (length == 0) return pts;

            // 计算左边和右边的点坐标
            double leftX = CPt.getX() + (CPt.getY() - WPt.getY()) * carWidth / length;
            double leftY = CPt.getY() - (CPt.getX() - WPt.getX()) * carWidth / length;

            left = new Point2D(leftX, leftY);

            double rightX = CPt.getX() - (CPt.getY() - WPt.getY()) * carLength / length;
            double rightY = CPt.getY() + (CPt.getX() - WPt.getX()) * carLength / length;

            right = new Point2D(rightX, rightY);

            pts[0] = left;
            pts[1] = right;

        } catch (Exception e) {
            Log.e(TAG, "CalculateCornerPoints:" + e.getMessage());
        }
        return pts;
    }
}
