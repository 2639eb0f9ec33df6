/*
 * Coordinate transforms between navigation frames, driven by a heading, pitch and roll attitude in
 * degrees. T2BCbn builds a 3x3 row-major direction-cosine matrix, and An2Bn rotates a point by it,
 * adds an offset and rotates back with the transpose. Param derives such an offset from a known
 * point pair. AnCn2Bn chains these: it checks with isFix whether An2Bn already reproduces the
 * known Cn point. If not, it solves AnCn2Phi for a new roll, writes it into the caller's attitude
 * array, and then transforms with the supplied Param offset.
 */
package com.tj.cn.commonutils.utils;

import Jama.Matrix;

import android.util.Log;

import com.tj.cn.commonutils.utils.mathHelper.jfzMatLib;

public class SINS {

    private static final String TAG = "SINS";

    /**
     * 导航系向导航系转化
     */
    public static double[] An2Bn(double[] labelPose,double[] Usv0_An,double[] USV_Attitude){

        // The result is R^T(R·labelPose + Usv0_An), which equals labelPose + R^T·Usv0_An when R is
        // orthonormal. Each jfzMatLib step is null-checked, and a null aborts the whole transform.
        double[] T2BCbn = T2BCbn(USV_Attitude);

        //T2BCbn * labelPose
        double[] bodyPose = jfzMatLib.MatMul(T2BCbn,3,3,labelPose,3,1);
        if(bodyPose == null){
            return null;
        }
        //bodyPose + Usv0_Bn:rframe point
        bodyPose = jfzMatLib.MatAdd(bodyPose,Usv0_An,3,1);
        if(bodyPose == null){
            return null;
        }
        //T2Cbn.t * bodyPose
        double[] globalLocalNavPose = jfzMatLib.MatMul(jfzMatLib.MatT(T2BCbn,3,3),3,3,bodyPose,3,1);
        if(globalLocalNavPose== null){
            return null;
        }
        return globalLocalNavPose;
    }


    /**
     * @param  USV_Attitude 载体相对于导航系的姿态
     */
    private static double[] T2BCbn(double[] USV_Attitude){

        double[] T2BCN = new double[9];
        // Attitude order is index 0 heading, 1 pitch and 2 roll, all in degrees, so the array must
        // hold at least three values.
        double heading = USV_Attitude[0];
        double pitch = USV_Attitude[1];
        double roll = USV_Attitude[2];

        double Ch = Math.cos(Math.toRadians(heading));
        double Sh = Math.sin(Math.toRadians(heading));

        double Cr = Math.cos(Math.toRadians(roll));
        double Sr = Math.sin(Math.toRadians(roll));

        double Cp = Math.cos(Math.toRadians(pitch));
        double Sp = Math.sin(Math.toRadians(pitch));

        // Example: a zero attitude gives the identity matrix, since every cosine is 1 and every
        // sine is 0, so An2Bn then just adds the offset.
        T2BCN[0] = Ch * Cr+ Sh * Sp * Sr;
        T2BCN[1] = -1.0 * Ch * Sr + Sh*Sp* Cr;
        T2BCN[2] = -1.0* Sh * Cp;

        T2BCN[3] = Cp *Sr;
        T2BCN[4] = Cp * Cr;
        T2BCN[5] = Sp;

        T2BCN[6] = Sh* Cr -Sp * Ch * Sr;
        T2BCN[7] = -1.0 * Sh * Sr -Sp * Ch * Cr;
        T2BCN[8] = Ch * Cp;
        return T2BCN;
    }

    /*
     *在基座姿态为0的情况下：
     * An转AC参数
     * **/
    public static double[] Param(double[] labelPose, double[] GlobalLocalsNavPosePositionData, double[] USV_Attitude){
        /***计算基座姿态对应的旋转矩阵 */
        double[] T2BCN = T2BCbn(USV_Attitude);

        // Computes inv(R^T)·target - R·labelPose. For a pure rotation the inverse of R^T is R, so
        // with zero attitude this is target - labelPose: (5,0,0) and (2,0,0) give (3,0,0).
        double[] rotateLabelPose = jfzMatLib.MatMul(T2BCN,3,3,labelPose,3,1);//旋转姿态后的点

        double[] transPose = jfzMatLib.MatT(T2BCN,3,3);
        double[] inv_transPose = jfzMatLib.MatInv(transPose,3,3);

        double[] Bn_transRotate_Cn = jfzMatLib.MatMul(inv_transPose,3,3,GlobalLocalsNavPosePositionData,3,1);

        double[] Param = jfzMatLib.MatSub(Bn_transRotate_Cn,rotateLabelPose,3,1);
        return Param;
    }

    public static double[] AnCn2Bn(double[] labelPose_An,double[] labelPose_Cn,double[] Usv0_An,double[] Param,double[] USV_Attitude){

        // The first pass uses the measured Usv0_An offset to predict where the An point lands in
        // Cn, and isFix compares that prediction with labelPose_Cn component by component.
        double[] USV0_CnCalcu = An2Bn(labelPose_An,Usv0_An,USV_Attitude);

        boolean isFix = isFix(labelPose_Cn,USV0_CnCalcu);

        Log.i(TAG,"定位定向:"+USV_Attitude[2]);

        // On a mismatch, index 2 (roll) of the caller's array is overwritten with the solved
        // angle, so the second An2Bn call and any later use of that array see the new value.
        if(!isFix){
            double a = AnCn2Phi(labelPose_An,labelPose_Cn,USV_Attitude,Usv0_An);
            USV_Attitude[2] = a;

            Log.e(TAG,"倾角旋转:"+USV_Attitude[2]);
        }
        // The final transform adds Param instead of Usv0_An as the offset.
        double[] Bn_Calcu = An2Bn(labelPose_An,Param,USV_Attitude);

        return Bn_Calcu;
    }

    /***
     * 检查定位定向是否成功
     * @param initPose
     * @param calcuPose
     */
    private static boolean isFix(double[] initPose,double[] calcuPose){

        double sub = 0;
        // Passes when the absolute differences, summed over initPose's length, stay within 0.1.
        // calcuPose must be non-null and at least as long as initPose.
        for(int i=0;i<initPose.length;i++){
            sub += Math.abs(initPose[i] - calcuPose[i]);
        }

        return Math.abs(sub) <= 0.1 ;
    }

    /**求解出 AnCn转Phi角*/
    public static double AnCn2Phi(double[] labelPose_An,double[] labelPose_Cn,double[] USV_Attitude,double[] Usv0_An){
        double dPhi = 0.0d;

        double Sb = Math.sin(Math.toRadians(USV_Attitude[1]));
        double Cb = Math.cos(Math.toRadians(USV_Attitude[1]));
        double Sa = Math.sin(Math.toRadians(USV_Attitude[0]));
        double Ca = Math.cos(Math.toRadians(USV_Attitude[0]));

        double Uxi = Usv0_An[0];
        double Uyi = Usv0_An[1];

        // xi, yi and zi are Cn-minus-An differences. Together with heading a (index 0) and pitch b
        // (index 1) they form a 2x2 linear system whose two unknowns are read back as the cosine
        // and sine of the angle.
        double xi = labelPose_Cn[0] - labelPose_An[0];
        double yi = labelPose_Cn[1] - labelPose_An[1];
        double zi = labelPose_Cn[2] - labelPose_An[2];


        double u1 = xi * Ca + yi * Sa * Sb;
        double u2 = xi * Sa * Sb - yi * Ca;
        double u3 = zi * Sa ;
        double u4 = yi * Cb;
        double u5 = xi * Cb;
        double u6 = -1.0 * zi * Sb;


        double[][] leftData = { {u1,u2},
                {u4,u5}};
        double[][] rightData = {
                {Uxi + u3 * Cb},
                {Uyi + u6}};
        Matrix Ru = new Matrix(leftData);
        Matrix Uu = new Matrix(rightData);
        // Jama's inverse throws when the system is singular, for example when xi and yi are both
        // zero.
        Matrix PhiMat = Ru.inverse().times(Uu);

        // Row 1 is taken as sin and row 0 as cos. The solved pair need not lie on the unit circle,
        // so values at or beyond ±1 are pinned to axis angles before asin is applied.
        double sinPhi_value = PhiMat.get(1,0);
        double cosPhi_value = PhiMat.get(0,0);

        // The branches map the pair onto 0..360 degrees. For example, sin 0.5 with cos -0.8 gives
        // 180 - 30 = 150; sin -0.5 with cos 0.8 gives 360 - 30 = 330; and sin -0.5 with cos -0.8
        // gives 180 + 30 = 210.
        if( sinPhi_value >= 0){//sin>=0

            if(sinPhi_value >= 1){
                dPhi = 90.0d;
            }else{
                if(cosPhi_value >= 0){

                    if(cosPhi_value >= 1){//cos=1

                        dPhi = 0.0d;

                    }else{

                        dPhi = Math.toDegrees(Math.asin(sinPhi_value));
                    }
                }else{//cos<0

                    if(cosPhi_value <= -1){//cos= -1

                        dPhi = 180.0d;

                    }else{

                        dPhi = 180.0d - Math.toDegrees(Math.asin(sinPhi_value));
                    }
                }
            }
        }else{//sin <0

            if(sinPhi_value <= -1){//sin=-1

                dPhi = 270.0d;

            }else{
                if(cosPhi_value >= 0){

                    if(cosPhi_value >= 1){//cos=1

                        dPhi = 0.0d;

                    }else{

                        dPhi = 360.0d + Math.toDegrees(Math.asin(sinPhi_value));
                    }

                }else{//cos<0

                    if(cosPhi_value <= -1){//cos= -1

                        dPhi = 180.0d;

                    }else{

                        dPhi = 180.0d - Math.toDegrees(Math.asin(sinPhi_value));
                    }
                }
            }
        }
        return dPhi;
    }

}
