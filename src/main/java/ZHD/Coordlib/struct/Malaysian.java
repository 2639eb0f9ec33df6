/*
 * Applies two coordinate correction models to values passed by reference through RefObject. One is
 * a bilinear regression in degrees that shifts latitude, longitude and height; the other is a
 * quadratic surface fit on scaled planar coordinates. Every public method decrypts its parameters
 * when the global Coord.IsEncrypted flag is 1, computes, then encrypts them again before
 * returning, so the stored parameters stay encrypted between calls.
 */
package ZHD.Coordlib.struct;

import com.zhd.core.data.RefObject;

import java.io.Serializable;

//类说明 马来西亚坐标转换算法
public class Malaysian implements Serializable {

    /**
     * Bilinear surface a00 + a01·B + a10·L + a11·B·L, with B and L in degrees.
     */
    private static double CalZ(ParaPolyRegressionOne para, double B, double L) {
        return (para.A00 + para.A01 * B + para.A10 * L + para.A11 * L * B);
    }

    /**
     * Quadratic in the normalized coordinates; Backward evaluates the very same polynomial.
     */
    private static double Forward(ParaPolyFitOne para, double x, double y) {
        return para.R + para.A1 * x + para.A2 * y + x * y * para.A3 + x * x * para.A4 + y * y * para.A5;
    }

    private static double Backward(ParaPolyFitOne para, double x, double y) {
        return para.R + para.A1 * x + para.A2 * y + x * y * para.A3 + x * x * para.A4 + y * y * para.A5;
    }
    //函数说明 计算马来西亚 回归多项式正向
    public static void CalPolyRegForward(RefObject<Double> B, RefObject<Double> L, RefObject<Double> H, ParaPolyRegression para) {
        if (Coord.IsEncrypted == 1) para.Decrypt(para.EncryptionPWD);
        double LocalB = B.argvalue / Math.PI * 180;
        double LocalL = L.argvalue / Math.PI * 180;
        //根据回归多项式模型计算改正量
        double dn = (CalZ(para.N.clone(), LocalB, LocalL)) / 30 / 3600 / 180 * Math.PI;
        double de = (CalZ(para.E.clone(), LocalB, LocalL)) / 30 / 3600 / 180 * Math.PI;
        double dh = CalZ(para.U.clone(), LocalB, LocalL);
        B.argvalue = B.argvalue + dn;
        L.argvalue = L.argvalue + de;
        H.argvalue = H.argvalue + dh;
        if (Coord.IsEncrypted == 1) para.Encrypt(para.EncryptionPWD);
    }
    //函数说明 计算马来西亚 回归多项式反向
    public static void CalPolyRegBackward(RefObject<Double> B, RefObject<Double> L, RefObject<Double> H, ParaPolyRegression para) {
        if (Coord.IsEncrypted == 1) para.Decrypt(para.EncryptionPWD);
        double LocalB = B.argvalue / Math.PI * 180;
        double LocalL = L.argvalue / Math.PI * 180;
        //根据回归多项式模型计算改正量
        double dn = (CalZ(para.N.clone(), LocalB, LocalL)) / 30 / 3600 / 180 * Math.PI;
        double de = (CalZ(para.E.clone(), LocalB, LocalL)) / 30 / 3600 / 180 * Math.PI;
        double dh = CalZ(para.U.clone(), LocalB, LocalL);
        B.argvalue = B.argvalue - dn;
        L.argvalue = L.argvalue - de;
        H.argvalue = H.argvalue - dh;
        if (Coord.IsEncrypted == 1) para.Encrypt(para.EncryptionPWD);
    }
    //函数说明 计算马来西亚 曲面拟合正向
    public static void CalPolyFitForward(RefObject<Double> B, RefObject<Double> L, ParaPolyFit para) {
        if (Coord.IsEncrypted == 1) para.Decrypt(para.EncryptionPWD);
        double LocalB = B.argvalue / 20.116782490;
        double LocalL = L.argvalue / 20.116782490;
        //进行标准化改正
        LocalB = (LocalB - para.N.OriRso) / 10000.0;
        LocalL = (LocalL - para.E.OriRso) / 10000.0;
        //进行拟合
        double B0 = LocalB * 10000 - Forward(para.N.clone(), LocalB, LocalL);
        double L0 = LocalL * 10000 - Forward(para.E.clone(), LocalB, LocalL);
        //进行分系数改正
        LocalB = B.argvalue / 20.116782490 - para.N.OriRso - Forward(para.N.clone(), B0 / 10000.0, L0 / 10000.0);
        LocalL = L.argvalue / 20.116782490 - para.E.OriRso - Forward(para.E.clone(), B0 / 10000.0, L0 / 10000.0);
        B.argvalue = (LocalB + para.N.OriCsni) * 20.116782490;
        L.argvalue = (LocalL + para.E.OriCsni) * 20.116782490;
        if (Coord.IsEncrypted == 1) para.Encrypt(para.EncryptionPWD);
    }
    //函数说明 计算马来西亚 曲面拟合反向
    public static void CalPolyFitBackward(RefObject<Double> B, RefObject<Double> L, ParaPolyFit para) {
        if (Coord.IsEncrypted == 1) para.Decrypt(para.EncryptionPWD);
        double LocalB = B.argvalue / 20.116782490;
        double LocalL = L.argvalue / 20.116782490;
        //进行标准化改正
        LocalB = (LocalB - para.N.OriCsni) / 10000.0;
        LocalL = (LocalL - para.E.OriCsni) / 10000.0;
        //进行拟合
        double FitB = LocalB * 10000 + para.N.OriRso + Backward(para.N.clone(), LocalB, LocalL);
        double FitL = 10000 * LocalL + para.E.OriRso + Backward(para.E.clone(), LocalB, LocalL);
        B.argvalue = FitB * 20.116782490;
        L.argvalue = FitL * 20.116782490;
        if (Coord.IsEncrypted == 1) para.Encrypt(para.EncryptionPWD);
    }
}
