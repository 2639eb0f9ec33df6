package com.tj.cn.commonutils.utils.mathHelper;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;

public class MathTool {
    /**
     * 获取象限角
     *
     * @param o
     * @return
     */
    public static double GetQuadrantAngle(Point2D o, Point2D a) {
        // Direction of o→a in radians, counterclockwise from +X.
        double dx = a.getX() - o.getX();
        double dy = a.getY() - o.getY();
        return GetQuadrantAngle(dx,dy);
    }

    private static double GetQuadrantAngle(double dx,double dy) {
        // atan only covers -π/2..π/2, so 2π is added in the fourth quadrant and π in the second
        // and third. Example: dx=-1, dy=1 gives -π/4+π = 3π/4. Points on an axis return 0, π/2, π
        // or 3π/2 on the matching axis. dx=dy=0 gives NaN.
        double a = Math.atan(dy / dx);
        if (dx > 0&&dy > 0) {
            return a;
        }
        else if (dx > 0&&dy < 0) {
            return Math.PI * 2 + a;
        }
        else if (dx < 0&&dy > 0) {
            return Math.PI + a;
        }
        else if (dx < 0&&dy < 0) {
            return Math.PI + a;
        }
        else {
            if (dx < 0) {
                return Math.PI;
            }
            if (dy < 0) {
                return Math.PI * 1.5;
            }
            return a;
        }
    }

    /**
     * 根据三点坐标，求向量o→a与向量a→b的夹角(弧度)
     *
     * @param o
     * @param a
     * @param b
     *
     */
    public static double GetIncludedAngel(Point2D o, Point2D a, Point2D b) {

        // Unsigned turn from o→a to a→b, in 0..π, where 0 means straight on. Consecutive
        // coincident points give NaN.
        double dx1 = a.getX() - o.getX();
        double dx2 = b.getX() - a.getX();
        double dy1 = a.getY() - o.getY();
        double dy2 = b.getY() - a.getY();
        double angle = Math
            .acos((dx1 * dx2 + dy1 * dy2)
                / (Math
                    .sqrt(Math.pow(dx1, 2) + Math.pow(dy1, 2))
                    * Math.sqrt(Math.pow(dx2, 2)
                    + Math.pow(dy2, 2))));

        return angle;

    }

    public static double GetDistance(Point2D a, Point2D b) {
        return Math.sqrt(Math.pow(a.getX() - b.getX(), 2) + Math.pow(a.getY() - b.getY(), 2));

    }

    //只按x、y计算平面距离
    public static double GetDistance(Point3D a, Point3D b) {
        // Z is ignored. The subtraction order does not matter because hypot squares both terms.
        return Math.hypot(a.x - b.x, b.y - a.y);
    }

}
