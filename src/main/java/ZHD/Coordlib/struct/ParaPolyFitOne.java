/*
 * Holds one axis's quadratic-fit parameters: two origin offsets and six polynomial coefficients.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;

//类说明 多项式拟合模型参数 (马来西亚使用)
public final class ParaPolyFitOne implements Serializable {
    public double OriRso;
    public double OriCsni;
    public double R;
    public double A1;
    public double A2;
    public double A3;
    public double A4;
    public double A5;

    @Override
    public ParaPolyFitOne clone() {
        // Copies all eight fields into a new object, so Malaysian evaluates the fit on copies.
        ParaPolyFitOne Temp = new ParaPolyFitOne();
        Temp.OriRso = OriRso;
        Temp.OriCsni = OriCsni;
        Temp.R = R;
        Temp.A1 = A1;
        Temp.A2 = A2;
        Temp.A3 = A3;
        Temp.A4 = A4;
        Temp.A5 = A5;
        return Temp;
    }
}
