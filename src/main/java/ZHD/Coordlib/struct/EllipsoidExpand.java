/*
 * Computes per-point corrections in latitude, longitude and height for moving from a reference
 * ellipsoid to a modified one, using one of four methods. All state is static. Init stores the
 * semi-major axis, the inverse flattening, a reference point (B0, L0) and the offset H0, derives
 * E1, and must run before any Get method. GetDeltaB and GetDeltaH call GetDeltaA and GetDeltaF,
 * which read the same fields, so a later Init changes every later result. Angles go straight into
 * sine and cosine, so they are in radians.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;

//类说明 单独椭球变换
public final class EllipsoidExpand implements Serializable {
    public static double A = 0.0;
    public static double F = 0.0;
    public static double E1 = 0.0;
    public static double B0 = 0.0;
    public static double L0 = 0.0;
    public static double H0 = 0.0;

    //椭球变换方法
    private static ExpandMethod expandmethod = ExpandMethod.unknow;

    //方法说明 初始化
    public static void Init(double A, double F0, double B0, double L0, double H0, ExpandMethod expand_method) {
        EllipsoidExpand.A = A;
        F = F0;
        //短半轴
        double b = (F0 - 1.0) / F0 * A;
        E1 = (A * A - b * b) / (A * A);
        EllipsoidExpand.B0 = B0;
        EllipsoidExpand.L0 = L0;
        EllipsoidExpand.H0 = H0;
        expandmethod = expand_method;
    }

    //方法说明 椭球形变下的长半轴之差
    public static double GetDeltaA() {
        // For expand the axis grows by H0·sqrt(1 − E1·sin²B0), which is exactly H0 at B0 = 0. The
        // final else covers unknow, and also a null method passed to Init.
        if (expandmethod == ExpandMethod.expand) return H0 * Math.sqrt(1 - E1 * Math.sin(B0) * Math.sin(B0));
        else if (expandmethod == ExpandMethod.translation) return 0.0;
        else if (expandmethod == ExpandMethod.morph) {
            // N is the prime-vertical radius at B0, and the result is the new axis length minus A.
            double N = A / Math.sqrt(1 - E1 * Math.sin(B0) * Math.sin(B0));
            return Math.sqrt(1 - E1 * N * Math.sin(B0) * Math.sin(B0) / (N + H0)) * (N + H0) - A;
        } else return (1 - E1 * Math.sin(B0) * Math.sin(B0)) / Math.sqrt(1 - E1) * H0;
    }

    //函数功能 椭球形变时的扁率之差
    public static double GetDeltaF() {
        if (expandmethod == ExpandMethod.expand) return 0.0;
        else if (expandmethod == ExpandMethod.translation) return 0.0;
        else if (expandmethod == ExpandMethod.morph) {
            double N = A / Math.sqrt(1 - E1 * Math.sin(B0) * Math.sin(B0));
            // Result is the new flattening minus the old one, 1/F; expand and translation keep the
            // shape and return 0.
            return (1 - Math.sqrt(1 - E1 * N / (N + H0))) - 1.0 / F;
        } else return 0.0;
    }

    //函数功能 求解一对点从标准椭球到变异椭球的纬度之差
    public static double GetDeltaB(double B, double L, double H) {
        // With a zero offset every method returns 0.
        if (H0 != 0.0) {
            if (expandmethod == ExpandMethod.expand) {
                double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
                // M is the meridian radius of curvature at B; the expand correction scales
                // linearly with GetDeltaA.
                double M = A * (1 - E1) / Math.sqrt(Math.pow(1 - E1 * Math.sin(B) * Math.sin(B), 3));
                return (N * E1 * Math.sin(B) * Math.cos(B) / (M + H0) / A) * GetDeltaA();
            } else if (expandmethod == ExpandMethod.translation) {
                // The offset H0 is laid along the unit vector (cosB0·cosL0, cosB0·sinL0, sinB0) as
                // a geocentric shift. The return projects it onto the north direction at (B, L)
                // and divides by M + H0.
                double dX = H0 * Math.cos(B0) * Math.cos(L0);
                double dY = H0 * Math.cos(B0) * Math.sin(L0);
                double dZ = H0 * Math.sin(B0);
                double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
                double M = A * (1 - E1) / Math.sqrt(Math.pow(1 - E1 * Math.sin(B) * Math.sin(B), 3));
                return (-Math.sin(B) * Math.cos(L) / (H0 + M) * dX) + (-Math.sin(B) * Math.sin(L) / (H0 + M) * dY) + (Math.cos(B) / (H0 + M) * dZ);
            } else if (expandmethod == ExpandMethod.morph) {
                double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
                double M = A * (1 - E1) / Math.sqrt(Math.pow(1 - E1 * Math.sin(B) * Math.sin(B), 3));
                double daltA = GetDeltaA();
                double daltF = GetDeltaF();
                return (N * E1 * Math.sin(B) * Math.cos(B) / (H0 + M) / A * daltA) + ((2 - E1 * Math.sin(B) * Math.sin(B)) * M * Math.sin(B) * Math.cos(B) / (M + H0) / (1 - 1.0 / F) * daltF);
            } else {
                // Here N holds 1 − E1·sin²B rather than a radius, and this is the only branch that
                // reads the H argument.
                double N = 1 - E1 * Math.sin(B) * Math.sin(B);
                double M = A * (1 - E1) / Math.sqrt(Math.pow(1 - E1 * Math.sin(B) * Math.sin(B), 3));
                double D = E1 * Math.sin(B) * Math.cos(B) / (M + H) / N;
                return D;
            }
        }
        return 0.0;
    }

    //求解点一对点从标准椭球到中间椭球的经度之差
    public static double GetDeltaL(double B, double L, double H) {
        if (expandmethod == ExpandMethod.expand) return 0.0;
        else if (expandmethod == ExpandMethod.translation) {
            // Same geocentric shift as in GetDeltaB; only X and Y affect longitude. At B = ±π/2
            // cos(B) is 0, so the result is infinite or NaN.
            double X = H0 * Math.cos(B0) * Math.cos(L0); //地心横坐标
            double Y = H0 * Math.cos(B0) * Math.sin(L0); //地心纵坐标
            double Z = H0 * Math.sin(B0);                //地心竖坐标
            double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
            return ((-Math.sin(L) / (H0 + N) / Math.cos(B)) * X + (Math.cos(L) / (N + H0) / Math.cos(B)) * Y);
        } else if (expandmethod == ExpandMethod.morph) return 0.0;
        else if (expandmethod == ExpandMethod.unknow) return 0.0;
        else return 0.0;
    }

    //求解点一对点从在过渡中间椭球下高程之差
    public static double GetDeltaH(double B, double L, double H) {
        if (expandmethod == ExpandMethod.expand) {
            double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
            double dA = GetDeltaA();
            double temp = N * (E1 * Math.sin(B) * Math.sin(B) - 1) / A;
            return temp * dA;
        } else if (expandmethod == ExpandMethod.translation) {
            double X = H0 * Math.cos(B0) * Math.cos(L0); //地心横坐标
            double Y = H0 * Math.cos(B0) * Math.sin(L0); //地心纵坐标
            double Z = H0 * Math.sin(B0);                //地心竖坐标
            // Projects the shift onto the normal at (B, L). At B = B0 and L = L0 the factors sum
            // to cos²B0 + sin²B0 = 1, so the result is H0.
            return (Math.cos(B) * Math.cos(L)) * X + (Math.cos(B) * Math.sin(L)) * Y + Math.sin(B) * Z;
        } else if (expandmethod == ExpandMethod.morph) {
            double N = A / Math.sqrt(1 - E1 * Math.sin(B) * Math.sin(B));
            double M = A * (1 - E1) / Math.sqrt(Math.pow(1 - E1 * Math.sin(B) * Math.sin(B), 3));
            double daltA = GetDeltaA();
            double daltF = GetDeltaF();
            //计算dH
            return (N * (E1 * Math.sin(B) * Math.sin(B) - 1) / A * daltA) + (M * (1 - E1 * Math.sin(B) * Math.sin(B)) * Math.sin(B) * Math.sin(B) / (1 - 1.0 / F) * daltF);

        } else if (expandmethod == ExpandMethod.unknow) {
            return 0.0;
        } else {
            // Scale equals GetDeltaA's fallback value, and the branch is taken for a method that
            // no test above matches, such as null.
            double Scale = (1 - E1 * Math.sin(B0) * Math.sin(B0)) / Math.sqrt(1 - E1) * H0;
            return -Scale * (1 - E1 * Math.sin(B) * Math.sin(B));
        }
    }
}
