/*
 * Wraps the coordinate routines of the clibs.ClibLibrary class so that callers can use the
 * ZHD.Coordlib.struct parameter types and RefObject<Double> holders. Most methods follow one path:
 * copy the fields of the app-side parameter object into a fresh IEStruct structure, put each
 * in/out coordinate into an IEStruct.ZHDDouble, call the matching library routine, then copy the
 * ZHDDouble values back into the RefObject holders. The Get... methods instead copy arrays of
 * control points in, copy the solved parameters out into a caller-supplied object, and return the
 * library's success flag. Btox and xtoB first turn a ZHDProjPars into the integer-flag
 * ZHDProjPars2 that BLtoxy and xytoBL take, and HFixCalus decrypts its parameters around the call.
 * XtoX_Bursa and XtoX_Bursa_False compute a seven-parameter transform directly in Java.
 */
package ZHD.Coordlib.Grid;

import ZHD.Coordlib.struct.ParaPolyFit;
import ZHD.Coordlib.struct.ParaPolyRegression;
import ZHD.Coordlib.struct.ZHDCalusFour;
import ZHD.Coordlib.struct.ZHDCalusH;
import ZHD.Coordlib.struct.ZHDFourPar;
import ZHD.Coordlib.struct.ZHDFreeFourPar;
import ZHD.Coordlib.struct.ZHDFreeHFixPar;
import ZHD.Coordlib.struct.ZHDHFixPar;
import ZHD.Coordlib.struct.ZHDPT;
import ZHD.Coordlib.struct.ZHDProjPars;
import ZHD.Coordlib.struct.ZHDProjPars2;
import ZHD.Coordlib.struct.ZHDSevenPar;
import ZHD.Coordlib.struct.ZHDTGOFourPar;
import ZHD.Coordlib.struct.ZHDTGOHFixPar;

import clibs.IEStruct;

import com.zhd.core.data.RefObject;

/**
 * Holds only static methods and declares no fields, so nothing is shared between calls except the
 * parameter objects that callers pass in.
 */
public class clib
{
        /**
         * Converts a ZHDProjPars into a ZHDProjPars2 and hands it to BLtoxy. x, y, z and w become
         * BLtoxy's d, d2, d3 and d4 in that order, and x2, n2 and w2 become its x, y and d7
         * holders. As a result x2 receives the first output, n2 the second and w2 the third. The
         * current values of all three holders are sent in as starting values, so none of them may
         * hold null.
         */
        public static void Btox(int n, double x, double y, ZHDProjPars projPars, double z, double w, RefObject<Double> x2, RefObject<Double> n2, RefObject<Double> w2,
                                boolean flag, boolean flag2) {
       ZHDProjPars2 pars3 = new ZHDProjPars2(true);
        pars3.setAc( projPars.getAc());
        pars3.setAdd( projPars.getAdd());
        pars3.setB1( projPars.getB1());
        pars3.setB2( projPars.getB2());
        // ZHDProjPars keeps bAdd, Eath and North as booleans while ZHDProjPars2 stores them as
        // ints, so true becomes 1 and false becomes 0.
        if (projPars.getbAdd()) {
            pars3.setbAdd(1);
        } else {
            pars3.setbAdd( 0);
        }



        pars3.setBc( projPars.getBc());
        pars3.setBf( projPars.getBf());
        pars3.setBo( projPars.getBo());
        pars3.setBp( projPars.getBp());
        if (projPars.getEath()) {
            pars3.setEath(1);
        } else {
            pars3.setEath( 0);
        }
        pars3.setEC( projPars.getEC());
        pars3.setEF( projPars.getEF());
        // The encryption fields are copied as public fields rather than through setters. BLtoxy
        // copies neither of them into the library structure.
        pars3.EncryptionPWD = projPars.EncryptionPWD;
        pars3.setFE( projPars.getFE());
        pars3.setFN( projPars.getFN());
        pars3.IsEncrypted = projPars.IsEncrypted;
        pars3.setKc( projPars.getKc());
        pars3.setKo( projPars.getKo());
        pars3.setKp( projPars.getKp());
        pars3.setLc( projPars.getLc());
        pars3.setLf( projPars.getLf());
        pars3.setLi( projPars.getLi());
        pars3.setLo( projPars.getLo());
        pars3.setNC( projPars.getNC());
        pars3.setNF( projPars.getNF());
        if (projPars.getNorth()) {
            pars3.setNorth(1);
        } else {
            pars3.setNorth( 0);
        }
        pars3.setPH( projPars.getPH());
        pars3.setRc( projPars.getRc());
        pars3.setW( projPars.getW());
        // Only the clone reaches BLtoxy. pars3 is local, so nothing the call does to its argument
        // is visible to the caller's projPars.
        clib.BLtoxy(n, x, y, pars3.clone(), z, w, x2, n2, w2, flag, flag2);
    }

    /**
     * Mirror of Btox for xytoBL, with the extra v passed on as xytoBL's d5. The holders map as u2
     * to L, x2 to B and y2 to d8, so u2 receives the first output and x2 the second.
     */
    public static void xtoB(int n, double x, double y, ZHDProjPars projPars, double z, double w,          double v,    RefObject<Double> u2,
                            RefObject<Double> x2, RefObject<Double> y2, boolean flag, boolean flag2) {
        ZHDProjPars2 pars3 = new ZHDProjPars2(true);
        pars3.setAc( projPars.getAc());
        pars3.setAdd( projPars.getAdd());
        pars3.setB1( projPars.getB1());
        pars3.setB2( projPars.getB2());
        if (projPars.getbAdd()) {
            pars3.setbAdd(1);
        } else {
            pars3.setbAdd( 0);
        }



        pars3.setBc( projPars.getBc());
        pars3.setBf( projPars.getBf());
        pars3.setBo( projPars.getBo());
        pars3.setBp( projPars.getBp());
        if (projPars.getEath()) {
            pars3.setEath(1);
        } else {
            pars3.setEath( 0);
        }
        pars3.setEC( projPars.getEC());
        pars3.setEF( projPars.getEF());
        pars3.EncryptionPWD = projPars.EncryptionPWD;
        pars3.setFE( projPars.getFE());
        pars3.setFN( projPars.getFN());
        pars3.IsEncrypted = projPars.IsEncrypted;
        pars3.setKc( projPars.getKc());
        pars3.setKo( projPars.getKo());
        pars3.setKp( projPars.getKp());
        pars3.setLc( projPars.getLc());
        pars3.setLf( projPars.getLf());
        pars3.setLi( projPars.getLi());
        pars3.setLo( projPars.getLo());
        pars3.setNC( projPars.getNC());
        pars3.setNF( projPars.getNF());
        if (projPars.getNorth()) {
            pars3.setNorth(1);
        } else {
            pars3.setNorth( 0);
        }
        pars3.setPH( projPars.getPH());
        pars3.setRc( projPars.getRc());
        pars3.setW( projPars.getW());
        // The argument order here must stay in step with xytoBL's signature, because every
        // coordinate argument is a plain double and a swap would still compile.
        clib.xytoBL(n, x, y, pars3.clone(), z, w, v, u2, x2, y2, flag, flag2);
    }

    /**
     * Returns the value that HFixCalus2 computes for (x, y), starting from 0.0. When IsEncrypted
     * is 1, the coefficients are decrypted in place first, because HFixCalus2 copies whatever
     * values the object currently holds.
     */
    public static double HFixCalus(int n, ZHDHFixPar hFixPar, double x, double y) {
        // Decryption changes the caller's own object, not a copy, so the object holds plain
        // coefficients until the matching Encrypt below.
        if (hFixPar.IsEncrypted == 1) {
            hFixPar.Decrypt(hFixPar.EncryptionPWD);
        }
        RefObject<Double> w =new RefObject<>(0.0);
        clib.HFixCalus2(n, hFixPar, x, y,w);
         double returnValue =w.argvalue;
        // IsEncrypted is read again here and the same EncryptionPWD is used. If the call returns
        // normally, the caller gets its object back in the encrypted state it was passed in.
        if (hFixPar.IsEncrypted == 1) {
            hFixPar.Encrypt(hFixPar.EncryptionPWD);
        }
        return returnValue;
    }

    /**
     * Uses 0.0 as the starting value of the in/out result and returns what TGOHFixCalus2 leaves in
     * it. Unlike HFixCalus, it does no decryption step.
     */
    public static double TGOHFixCalus(ZHDTGOHFixPar tGOHFixPar, double x, double y) {
        RefObject<Double> w =new RefObject<>(0.0);
        clib.TGOHFixCalus2(tGOHFixPar, x, y,w);
        return w.argvalue;
    }

    /**
     * Same pattern as TGOHFixCalus, delegating to FreeHFixCalus2 with a 0.0 starting value.
     */
    public static double FreeHFixCalus(ZHDFreeHFixPar freeHFixPar, double x, double y) {
            RefObject<Double> w =new RefObject<>(0.0);
        clib.FreeHFixCalus2(freeHFixPar, x, y,w);
        return w.argvalue;
    }

    /**
     * Both point arrays need at least n elements, or the copy loops throw
     * ArrayIndexOutOfBoundsException. Point i of zHDPTsOld pairs with point i of zHDPTsNew.
     * sevenPar.argvalue must already hold an object, because its setters are called rather than a
     * new value being assigned.
     */
    public static boolean GetSevenPar(int n, ZHDPT[] zHDPTsOld, ZHDPT[] zHDPTsNew, RefObject<ZHDSevenPar> sevenPar) {
        // Only X, Y and Z of each point are carried into the library structures.
        IEStruct.ZHDPT[] zHDPTS = new IEStruct.ZHDPT[n];
        for (int i = 0; i < n; i++) {
            zHDPTS[i] = new IEStruct.ZHDPT();
            zHDPTS[i].X( zHDPTsOld[i].X);
            zHDPTS[i].Y( zHDPTsOld[i].Y);
            zHDPTS[i].Z( zHDPTsOld[i].Z);
        }
        IEStruct.ZHDPT [] zHDPTS2 = new IEStruct.ZHDPT[n];
        for (int i2 = 0; i2 < n; i2++) {
            zHDPTS2[i2] = new IEStruct.ZHDPT();
            zHDPTS2[i2].X( zHDPTsNew[i2].X);
            zHDPTS2[i2].Y( zHDPTsNew[i2].Y);
            zHDPTS2[i2].Z( zHDPTsNew[i2].Z);
        }
        IEStruct.ZHDSevenPar   sevenPar2 = new IEStruct.ZHDSevenPar();
        // The returned flag is the library's own result and is passed back unchanged.
        boolean sevenPar3 = clibs.ClibLibrary.GetSevenPar(n, zHDPTS, zHDPTS2,    sevenPar2);
        // The seven fields are copied whether or not the library reported success, so callers must
        // check the return value before using them.
        sevenPar.argvalue.setDX( sevenPar2.DX());
        sevenPar.argvalue.setDY( sevenPar2.DY());
        sevenPar.argvalue.setDZ( sevenPar2.DZ());
        sevenPar.argvalue.setWX( sevenPar2.WX());
        sevenPar.argvalue.setWY( sevenPar2.WY());
        sevenPar.argvalue.setWZ( sevenPar2.WZ());
        sevenPar.argvalue.setK( sevenPar2.K());
        return sevenPar3;
    }

    /**
     * Copies the first n entries (X, Y, Z and H of each) into library structures and passes n2
     * through unchanged; this method never reads n2. The eight solved coefficients go into the
     * existing object in hFixPar.argvalue, which must not be null.
     */
    public static boolean GetHFixPar(ZHDCalusH[] zHDCalusHs, int n, int n2, RefObject<ZHDHFixPar> hFixPar) {
        IEStruct.ZHDCalusH[] zHDCalusHS = new IEStruct.ZHDCalusH[n];
        for (int i = 0; i < n; i++) {
            zHDCalusHS[i] = new IEStruct.ZHDCalusH();
            zHDCalusHS[i].X( zHDCalusHs[i].X);
            zHDCalusHS[i].Y( zHDCalusHs[i].Y);
            zHDCalusHS[i].Z( zHDCalusHs[i].Z);
            zHDCalusHS[i].H( zHDCalusHs[i].H);
        }
        IEStruct.ZHDHFixPar   hFixPar2 = new IEStruct.ZHDHFixPar();
        boolean sevenPar3 = clibs.ClibLibrary.GetHFixPar(zHDCalusHS, n, n2,  hFixPar2);
       // Copied regardless of the returned flag, as in GetSevenPar.
       hFixPar.argvalue.setA(hFixPar2.A());
        hFixPar.argvalue.setB(hFixPar2.B());
        hFixPar.argvalue.setC(hFixPar2.C());
        hFixPar.argvalue.setD(hFixPar2.D());
        hFixPar.argvalue.setE(hFixPar2.E());
        hFixPar.argvalue.setF(hFixPar2.F());
        hFixPar.argvalue.setX0(hFixPar2.X0());
        hFixPar.argvalue.setY0(hFixPar2.Y0());
        return sevenPar3;
    }
    /**
     * Fits four parameters from n point pairs, each given as DX/DY and SX/SY. runsFour needs at
     * least n entries and zSFourPar.argvalue must be non-null. The library structure uses Dx/Dy
     * accessors while the app type uses DX/DY.
     */
    public static boolean GetFourPar(int n, ZHDCalusFour[] runsFour, RefObject<ZHDFourPar> zSFourPar)
    {
        IEStruct.ZHDCalusFour[] runsFours = new IEStruct.ZHDCalusFour[n];
        for (int i = 0; i < n; ++i)
        {
            runsFours[i] = new IEStruct.ZHDCalusFour();
            runsFours[i].DX( runsFour[i].DX);
            runsFours[i].DY( runsFour[i].DY);
            runsFours[i].SX( runsFour[i].SX);
            runsFours[i].SY( runsFour[i].SY);
        }
        IEStruct.ZHDFourPar zHDFourPar=new IEStruct.ZHDFourPar();
        boolean definedSurveySystem = clibs.ClibLibrary.GetFourPar(n, runsFours, zHDFourPar);
       // The four values are written back even when the library returns false.
       zSFourPar.argvalue.setDX(zHDFourPar.Dx());
        zSFourPar.argvalue.setDY(zHDFourPar.Dy());
        zSFourPar.argvalue.setK(zHDFourPar.K());
        zSFourPar.argvalue.setT(zHDFourPar.T());
        return definedSurveySystem;
    }

    /**
     * Same copying as GetSevenPar, but it solves through the library's GetSevenPar_Molodensky
     * routine. The result fills the same seven fields.
     */
    public static boolean GetSevenPar_Molodensky(int n, ZHDPT[] zHDPTsOld, ZHDPT[] zHDPTsNew, RefObject<ZHDSevenPar> sevenPar) {
        IEStruct.ZHDPT[] zHDPTS = new IEStruct.ZHDPT[n];
        for (int i = 0; i < n; i++) {
            zHDPTS[i] = new IEStruct.ZHDPT();
            zHDPTS[i].X( zHDPTsOld[i].X);
            zHDPTS[i].Y( zHDPTsOld[i].Y);
            zHDPTS[i].Z( zHDPTsOld[i].Z);
        }
        IEStruct.ZHDPT [] zHDPTS2 = new IEStruct.ZHDPT[n];
        for (int i2 = 0; i2 < n; i2++) {
            zHDPTS2[i2] = new IEStruct.ZHDPT();
            zHDPTS2[i2].X( zHDPTsNew[i2].X);
            zHDPTS2[i2].Y( zHDPTsNew[i2].Y);
            zHDPTS2[i2].Z( zHDPTsNew[i2].Z);
        }
        IEStruct.ZHDSevenPar   sevenPar2 = new IEStruct.ZHDSevenPar();
        boolean sevenPar3 =  clibs.ClibLibrary.GetSevenPar_Molodensky(n, zHDPTS, zHDPTS2,   sevenPar2);
        sevenPar.argvalue.setDX( sevenPar2.DX());
        sevenPar.argvalue.setDY( sevenPar2.DY());
        sevenPar.argvalue.setDZ( sevenPar2.DZ());
        sevenPar.argvalue.setWX( sevenPar2.WX());
        sevenPar.argvalue.setWY( sevenPar2.WY());
        sevenPar.argvalue.setWZ( sevenPar2.WZ());
        sevenPar.argvalue.setK( sevenPar2.K());
        return sevenPar3;
    }

        /**
         * Copies all 27 projection fields of projPars into an IEStruct.ZHDProjPars and calls the
         * library's BLtoxy. x, y and d7 are in/out: their current values are sent in and then
         * overwritten with the results.
         */
        public static void BLtoxy(int n, double d, double d2, ZHDProjPars2 projPars, double d3, double d4, RefObject<Double> x, RefObject<Double> y, RefObject<Double> d7,
                                   boolean flag, boolean flag2) {
        // The integer flags bAdd, North and Eath are forwarded as stored. IsEncrypted and
        // EncryptionPWD are not part of this structure.
        IEStruct.ZHDProjPars projPars2=new IEStruct.ZHDProjPars();
            projPars2.Rc( projPars.getRc());
            projPars2.Ac( projPars.getAc());
            projPars2.Lo( projPars.getLo());
            projPars2.Bo( projPars.getBo());
            projPars2.NF( projPars.getNF());
            projPars2.EF( projPars.getEF());
            projPars2.EC( projPars.getEC());
            projPars2.NC( projPars.getNC());
            projPars2.FE( projPars.getFE());
            projPars2.FN( projPars.getFN());
            projPars2.B1( projPars.getB1());
            projPars2.B2( projPars.getB2());
            projPars2.Bf( projPars.getBf());
            projPars2.Lf( projPars.getLf());
            projPars2.Bc( projPars.getBc());
            projPars2.Lc( projPars.getLc());
            projPars2.Bp( projPars.getBp());
            projPars2.Li( projPars.getLi());
            projPars2.Ko( projPars.getKo());
            projPars2.Kc( projPars.getKc());
            projPars2.Kp( projPars.getKp());
            projPars2.W( projPars.getW());
            projPars2.PH( projPars.getPH());
            projPars2.Add( projPars.getAdd());
            projPars2.bAdd(projPars.getbAdd());
            projPars2.North( projPars.getNorth());
            projPars2.Eath( projPars.getEath());

        // Unboxing with doubleValue throws NullPointerException if a holder contains null. Callers
        // must seed each holder, for example with 0.0.
        double argvalue = x.argvalue.doubleValue();
        double argvalue2 = y.argvalue.doubleValue();
        double argvalue3 = d7.argvalue.doubleValue();
        IEStruct.ZHDDouble zHDDouble = new IEStruct.ZHDDouble();
        zHDDouble.val = argvalue;
        IEStruct.ZHDDouble zHDDouble2 = new IEStruct.ZHDDouble();
        zHDDouble2.val = argvalue2;
        IEStruct.ZHDDouble zHDDouble3 = new IEStruct.ZHDDouble();
        zHDDouble3.val = argvalue3;
        clibs.ClibLibrary.BLtoxy(n, d, d2, projPars2, d3, d4, zHDDouble, zHDDouble2, zHDDouble3, flag, flag2);
        // Each output is written back into its own holder in the same order the values went in.
        x.argvalue = zHDDouble.val;
        y.argvalue = zHDDouble2.val;
        d7.argvalue = zHDDouble3.val;
    }

    /**
     * Same structure copy as BLtoxy, but with the extra d5 input and the library's xytoBL. L, B
     * and d8 send their current values in and receive the three outputs in that order.
     */
    public static void xytoBL(int n, double d, double d2, ZHDProjPars2 projPars, double d3, double d4, double d5, RefObject<Double> L, RefObject<Double> B, RefObject<Double> d8,
                               boolean flag, boolean flag2) {
        IEStruct.ZHDProjPars projPars2=new IEStruct.ZHDProjPars();
        projPars2.Rc( projPars.getRc());
        projPars2.Ac( projPars.getAc());
        projPars2.Lo( projPars.getLo());
        projPars2.Bo( projPars.getBo());
        projPars2.NF( projPars.getNF());
        projPars2.EF( projPars.getEF());
        projPars2.EC( projPars.getEC());
        projPars2.NC( projPars.getNC());
        projPars2.FE( projPars.getFE());
        projPars2.FN( projPars.getFN());
        projPars2.B1( projPars.getB1());
        projPars2.B2( projPars.getB2());
        projPars2.Bf( projPars.getBf());
        projPars2.Lf( projPars.getLf());
        projPars2.Bc( projPars.getBc());
        projPars2.Lc( projPars.getLc());
        projPars2.Bp( projPars.getBp());
        projPars2.Li( projPars.getLi());
        projPars2.Ko( projPars.getKo());
        projPars2.Kc( projPars.getKc());
        projPars2.Kp( projPars.getKp());
        projPars2.W( projPars.getW());
        projPars2.PH( projPars.getPH());
        projPars2.Add( projPars.getAdd());
        projPars2.bAdd(projPars.getbAdd());
        projPars2.North( projPars.getNorth());
        projPars2.Eath( projPars.getEath());

        double argvalue = L.argvalue.doubleValue();
        double argvalue2 = B.argvalue.doubleValue();
        double argvalue3 = d8.argvalue.doubleValue();
        IEStruct.ZHDDouble zHDDouble = new IEStruct.ZHDDouble();
        zHDDouble.val = argvalue;
        IEStruct.ZHDDouble zHDDouble2 = new IEStruct.ZHDDouble();
        zHDDouble2.val = argvalue2;
        IEStruct.ZHDDouble zHDDouble3 = new IEStruct.ZHDDouble();
        zHDDouble3.val = argvalue3;
        clibs.ClibLibrary.xytoBL(n, d, d2, projPars2, d3, d4, d5, zHDDouble, zHDDouble2, zHDDouble3, flag, flag2);
        L.argvalue = zHDDouble.val;
        B.argvalue = zHDDouble2.val;
        d8.argvalue = zHDDouble3.val;
    }
    /**
     * The three ZHDDouble holders start at 0.0, so the prior contents of x, y and z are not read,
     * and null holders are allowed. a and f are passed to the library unchanged.
     */
    public static void BtoX(double B, double L, double H, double a, double f, RefObject<Double> x, RefObject<Double> y, RefObject<Double> z)
    {
        IEStruct.ZHDDouble x2 = new IEStruct.ZHDDouble();
        x2.val = 0.0;
        IEStruct.ZHDDouble y2 = new IEStruct.ZHDDouble();
        y2.val = 0.0;
        IEStruct.ZHDDouble z2 = new IEStruct.ZHDDouble();
        z2.val = 0.0;
        clibs.ClibLibrary.BtoX(B, L, H, a, f,x2,y2,z2);
        x.argvalue = x2.val;
        y.argvalue = y2.val;
        z.argvalue = z2.val;
    }
    /**
     * As in BtoX: B, L and H are write-only, and their prior values do not matter.
     */
    public static void XtoB(double x, double y, double z, double a, double f, RefObject<Double> B, RefObject<Double> L, RefObject<Double> H)
    {
        // The library's outputs arrive in the order d2, b2, h2 and are stored into B, L and H in
        // that order. b2 therefore ends up in L.
        IEStruct.ZHDDouble d2 = new IEStruct.ZHDDouble();
        d2.val = 0.0;
        IEStruct.ZHDDouble b2 = new IEStruct.ZHDDouble();
        b2.val = 0.0;
        IEStruct.ZHDDouble h2 = new IEStruct.ZHDDouble();
        h2.val = 0.0;
        clibs.ClibLibrary.XtoB(x, y, z, a, f,d2,b2,h2);
        B.argvalue = d2.val;
        L.argvalue = b2.val;
        H.argvalue = h2.val;
    }
    //4参数
    public static void xtox(ZHDFourPar zSFourPar,RefObject<Double> x,RefObject<Double> y){
            // Applies a four-parameter transform to (x, y) in place. DX, DY, K and T are copied
            // into the library structure, and both holders must contain a value on entry.
            double argvalueX = x.argvalue.doubleValue();
            double argvalueY = y.argvalue.doubleValue();
            IEStruct.ZHDDouble zHDDoubleX = new IEStruct.ZHDDouble();
            zHDDoubleX.val = argvalueX;
            IEStruct.ZHDDouble zHDDoubleY = new IEStruct.ZHDDouble();
            zHDDoubleY.val = argvalueY;
            IEStruct.ZHDFourPar zsFourPar = new IEStruct.ZHDFourPar();
            zsFourPar.Dx( zSFourPar.getDX());
            zsFourPar.Dy( zSFourPar.getDY());
            zsFourPar.K( zSFourPar.getK());
            zsFourPar.T( zSFourPar.getT());
            clibs.ClibLibrary.xtox(zsFourPar,zHDDoubleX,zHDDoubleY);
        x.argvalue = zHDDoubleX.val;
        y.argvalue = zHDDoubleY.val;
    }

    //4参数非正常版本
    public static void xtox_false(ZHDFourPar zSFourPar,RefObject<Double> x,RefObject<Double> y){
        // Identical marshalling to xtox, but it calls the library's xtox_false routine.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();
        IEStruct.ZHDDouble zHDDoubleX = new IEStruct.ZHDDouble();
        zHDDoubleX.val = argvalueX;
        IEStruct.ZHDDouble zHDDoubleY = new IEStruct.ZHDDouble();
        zHDDoubleY.val = argvalueY;
        IEStruct.ZHDFourPar zsFourPar = new IEStruct.ZHDFourPar();
        zsFourPar.Dx( zSFourPar.getDX());
        zsFourPar.Dy( zSFourPar.getDY());
        zsFourPar.K( zSFourPar.getK());
        zsFourPar.T( zSFourPar.getT());
        clibs.ClibLibrary.xtox_false(zsFourPar,zHDDoubleX,zHDDoubleY);
        x.argvalue = zHDDoubleX.val;
        y.argvalue = zHDDoubleY.val;
    }

    //特高压+4参数 正变换
    public static void TGO_xtox(ZHDTGOFourPar zSFourPar, RefObject<Double> x,RefObject<Double> y){
        // Like xtox, but the structure also carries X0 and Y0, and the call goes to TGO_xtox. x
        // and y are read on entry and replaced on return.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();

        IEStruct.ZHDDouble zHDDoubleX = new IEStruct.ZHDDouble();
        zHDDoubleX.val = argvalueX;
        IEStruct.ZHDDouble zHDDoubleY = new IEStruct.ZHDDouble();
        zHDDoubleY.val = argvalueY;
        IEStruct.ZHDTGOFourPar zsFourPar = new IEStruct.ZHDTGOFourPar();
        zsFourPar.DX( zSFourPar.getDX());
        zsFourPar.DY( zSFourPar.getDY());
        zsFourPar.K( zSFourPar.getK());
        zsFourPar.T( zSFourPar.getT());
        zsFourPar.X0( zSFourPar.getX0());
        zsFourPar.Y0( zSFourPar.getY0());
        clibs.ClibLibrary.TGO_xtox(zsFourPar,zHDDoubleX,zHDDoubleY);
        x.argvalue = zHDDoubleX.val;
        y.argvalue = zHDDoubleY.val;
    }
    //特高压+4参数非正常版本
    public static void TGO_xtox_false(ZHDTGOFourPar zSFourPar, RefObject<Double> x,RefObject<Double> y){
        // Same six-field copy as TGO_xtox, calling TGO_xtox_false instead.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();

        IEStruct.ZHDDouble zHDDoubleX = new IEStruct.ZHDDouble();
        zHDDoubleX.val = argvalueX;
        IEStruct.ZHDDouble zHDDoubleY = new IEStruct.ZHDDouble();
        zHDDoubleY.val = argvalueY;
        IEStruct.ZHDTGOFourPar zsFourPar = new IEStruct.ZHDTGOFourPar();
        zsFourPar.DX( zSFourPar.getDX());
        zsFourPar.DY( zSFourPar.getDY());
        zsFourPar.K( zSFourPar.getK());
        zsFourPar.T( zSFourPar.getT());
        zsFourPar.X0( zSFourPar.getX0());
        zsFourPar.Y0( zSFourPar.getY0());
        clibs.ClibLibrary.TGO_xtox_false(zsFourPar,zHDDoubleX,zHDDoubleY);
        x.argvalue = zHDDoubleX.val;
        y.argvalue = zHDDoubleY.val;
    }

    //自由4参数 正变换
    public static void Free_xtox(ZHDFreeFourPar zSFourPar, RefObject<Double> x,RefObject<Double> y){
        // Same six fields (DX, DY, K, T, X0, Y0) as TGO_xtox, but built from a ZHDFreeFourPar and
        // sent to Free_xtox.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();

        IEStruct.ZHDDouble zHDDoubleX = new IEStruct.ZHDDouble();
        zHDDoubleX.val = argvalueX;
        IEStruct.ZHDDouble zHDDoubleY = new IEStruct.ZHDDouble();
        zHDDoubleY.val = argvalueY;
        IEStruct.ZHDFreeFourPar zsFourPar = new IEStruct.ZHDFreeFourPar();
        zsFourPar.DX( zSFourPar.getDX());
        zsFourPar.DY( zSFourPar.getDY());
        zsFourPar.K( zSFourPar.getK());
        zsFourPar.T( zSFourPar.getT());
        zsFourPar.X0( zSFourPar.getX0());
        zsFourPar.Y0( zSFourPar.getY0());
        clibs.ClibLibrary.Free_xtox(zsFourPar,zHDDoubleX,zHDDoubleY);
        x.argvalue = zHDDoubleX.val;
        y.argvalue = zHDDoubleY.val;
    }
    //自由4参数非正常版本
    public static void Free_xtox_false(ZHDFreeFourPar zSFourPar, RefObject<Double> x,RefObject<Double> y){
        // Marshals like Free_xtox and calls the library's Free_xtox_false.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();

        IEStruct.ZHDDouble zHDDoubleX = new IEStruct.ZHDDouble();
        zHDDoubleX.val = argvalueX;
        IEStruct.ZHDDouble zHDDoubleY = new IEStruct.ZHDDouble();
        zHDDoubleY.val = argvalueY;
        IEStruct.ZHDFreeFourPar zsFourPar = new IEStruct.ZHDFreeFourPar();
        zsFourPar.DX( zSFourPar.getDX());
        zsFourPar.DY( zSFourPar.getDY());
        zsFourPar.K( zSFourPar.getK());
        zsFourPar.T( zSFourPar.getT());
        zsFourPar.X0( zSFourPar.getX0());
        zsFourPar.Y0( zSFourPar.getY0());
        clibs.ClibLibrary.Free_xtox_false(zsFourPar,zHDDoubleX,zHDDoubleY);
        x.argvalue = zHDDoubleX.val;
        y.argvalue = zHDDoubleY.val;
    }
    //7参数
    public static void XtoX_Bursa_Simple__(ZHDSevenPar zsSevenPar,RefObject<Double> x,RefObject<Double> y,RefObject<Double> z)
    {
        // Transforms (x, y, z) in place through the library routine of the same name. The seven
        // parameters are copied field by field and all three holders must be non-null.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();
        double argvalueZ = z.argvalue.doubleValue();
        IEStruct.ZHDDouble x2 = new IEStruct.ZHDDouble();
        x2.val = argvalueX;
        IEStruct.ZHDDouble y2 = new IEStruct.ZHDDouble();
        y2.val = argvalueY;
        IEStruct.ZHDDouble z2 = new IEStruct.ZHDDouble();
        z2.val = argvalueZ;
        IEStruct.ZHDSevenPar zsCSSevenPar = new IEStruct.ZHDSevenPar();
        zsCSSevenPar.DX( zsSevenPar.getDX());
        zsCSSevenPar.DY( zsSevenPar.getDY());
        zsCSSevenPar.DZ( zsSevenPar.getDZ());
        zsCSSevenPar.WX( zsSevenPar.getWX());
        zsCSSevenPar.WY( zsSevenPar.getWY());
        zsCSSevenPar.WZ( zsSevenPar.getWZ());
        zsCSSevenPar.K( zsSevenPar.getK());
        clibs.ClibLibrary.XtoX_Bursa_Simple__(zsCSSevenPar,x2,y2,z2);
        x.argvalue = x2.val;
        y.argvalue = y2.val;
        z.argvalue = z2.val;
    }

    //7参数非正常版本
    public static void XtoX_Bursa_Simple_False__(ZHDSevenPar zsSevenPar,RefObject<Double> x,RefObject<Double> y,RefObject<Double> z)
    {
        // Same copying as XtoX_Bursa_Simple__, passed to XtoX_Bursa_Simple_False__.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();
        double argvalueZ = z.argvalue.doubleValue();
        IEStruct.ZHDDouble x2 = new IEStruct.ZHDDouble();
        x2.val = argvalueX;
        IEStruct.ZHDDouble y2 = new IEStruct.ZHDDouble();
        y2.val = argvalueY;
        IEStruct.ZHDDouble z2 = new IEStruct.ZHDDouble();
        z2.val = argvalueZ;
        IEStruct.ZHDSevenPar zsCSSevenPar = new IEStruct.ZHDSevenPar();
        zsCSSevenPar.DX( zsSevenPar.getDX());
        zsCSSevenPar.DY( zsSevenPar.getDY());
        zsCSSevenPar.DZ( zsSevenPar.getDZ());
        zsCSSevenPar.WX( zsSevenPar.getWX());
        zsCSSevenPar.WY( zsSevenPar.getWY());
        zsCSSevenPar.WZ( zsSevenPar.getWZ());
        zsCSSevenPar.K( zsSevenPar.getK());
        clibs.ClibLibrary.XtoX_Bursa_Simple_False__(zsCSSevenPar,x2,y2,z2);
        x.argvalue = x2.val;
        y.argvalue = y2.val;
        z.argvalue = z2.val;
    }

    //7参数处理
    public static void X2XBursa(ZHDSevenPar zsSevenPar,RefObject<Double> x,RefObject<Double> y,RefObject<Double> z)
    {
        // Same seven-field marshalling, calling the library's X2XBursa.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();
        double argvalueZ = z.argvalue.doubleValue();
        IEStruct.ZHDDouble x2 = new IEStruct.ZHDDouble();
        x2.val = argvalueX;
        IEStruct.ZHDDouble y2 = new IEStruct.ZHDDouble();
        y2.val = argvalueY;
        IEStruct.ZHDDouble z2 = new IEStruct.ZHDDouble();
        z2.val = argvalueZ;
        IEStruct.ZHDSevenPar zsCSSevenPar = new IEStruct.ZHDSevenPar();
        zsCSSevenPar.DX( zsSevenPar.getDX());
        zsCSSevenPar.DY( zsSevenPar.getDY());
        zsCSSevenPar.DZ( zsSevenPar.getDZ());
        zsCSSevenPar.WX( zsSevenPar.getWX());
        zsCSSevenPar.WY( zsSevenPar.getWY());
        zsCSSevenPar.WZ( zsSevenPar.getWZ());
        zsCSSevenPar.K( zsSevenPar.getK());
        clibs.ClibLibrary.X2XBursa(zsCSSevenPar,x2,y2,z2);
        x.argvalue = x2.val;
        y.argvalue = y2.val;
        z.argvalue = z2.val;
    }

    //7参数非正常版本
    public static void XtoX_Bursa_False(ZHDSevenPar zsSevenPar,RefObject<Double> x,RefObject<Double> y,RefObject<Double> z)
    {
        // Computed in Java: subtracts the translation, divides by the scale 1 + K·1e-6, then
        // multiplies by the transpose of the rotation matrix used in XtoX_Bursa, which for a
        // rotation matrix is its inverse. Rotations go straight into Math.cos and Math.sin, so
        // they are in radians. Example with zero rotations, K = 1 and DX = 10: x = 1000011 gives
        // (1000011 - 10) / 1.000001 = 1000000.
        double cos_WX = Math.cos(zsSevenPar.getWX());
        double cos_WY = Math.cos( zsSevenPar.getWY());
        double cos_WZ = Math.cos( zsSevenPar.getWZ());
        double sin_WX = Math.sin( zsSevenPar.getWX());
        double sin_WY = Math.sin( zsSevenPar.getWY());
        double sin_WZ = Math.sin( zsSevenPar.getWZ());
        // K is scaled by 1e-6, so K = 2 gives a divisor of 1.000002 and k ≈ 0.999998.
        double k = 1 / (1 + zsSevenPar.getK() * 1e-6);
        // xx, yy and zz are taken before any holder is written, so the three assignments below all
        // use the original input point.
        double xx = (x.argvalue - zsSevenPar.getDX()) * k;
        double yy = (y.argvalue - zsSevenPar.getDY()) * k;
        double zz = (z.argvalue - zsSevenPar.getDZ()) * k;
        // Each row here equals a column of the matrix in XtoX_Bursa. Changing one method's matrix
        // without the other breaks the round trip.
        x.argvalue=cos_WY * cos_WZ * xx + (-cos_WY * sin_WZ) * yy + sin_WY * zz;
        y.argvalue=(cos_WX * sin_WZ + sin_WX * sin_WY * cos_WZ) * xx + (cos_WX * cos_WZ - sin_WX * sin_WY * sin_WZ) * yy + (-sin_WX * cos_WY) * zz;
        z.argvalue=(sin_WX * sin_WZ - cos_WX * sin_WY * cos_WZ) * xx + (sin_WX * cos_WZ + cos_WX * sin_WY * sin_WZ) * yy + cos_WX * cos_WY * zz;

    }

    /**
     * Forward seven-parameter transform: result = D + (1 + K·1e-6) · M · p, where M is built from
     * the sines and cosines of WX, WY and WZ in radians. Example with zero rotations, K = 1 and DX
     * = 10: x = 1000000 gives 1.000001 · 1000000 + 10 = 1000011. XtoX_Bursa_False maps this back.
     */
    public static void XtoX_Bursa(ZHDSevenPar sps,RefObject<Double> param,RefObject<Double> param2,RefObject<Double> param3)
    {
        double cos_WX = Math.cos(sps.getWX());
        double cos_WY = Math.cos(sps.getWY());
        double cos_WZ = Math.cos( sps.getWZ());
        double sin_WX = Math.sin( sps.getWX());
        double sin_WY = Math.sin( sps.getWY());
        double sin_WZ = Math.sin( sps.getWZ());

        double num=sps.getDX();
        // The scale factor: K = 1 means one part per million, giving 1.000001.
        double k=(1+sps.getK()*1e-6);
        double num1 = cos_WY * cos_WZ*param.argvalue;
        double x2 = num1 + (cos_WX * sin_WZ + sin_WX * sin_WY * cos_WZ)*param2.argvalue;
        double num2 = x2 + (sin_WX * sin_WZ - cos_WX * sin_WY * cos_WZ)*param3.argvalue;
        // The X result adds DX after scaling, so the translation is not scaled.
        double resultX = k*num2+num;
        double num3 = (-cos_WY * sin_WZ)*param.argvalue;
        double x3 = num3 + (cos_WX * cos_WZ - sin_WX * sin_WY * sin_WZ)*param2.argvalue;
        double num4 = x3 + (cos_WZ * sin_WX + cos_WX * sin_WY * sin_WZ)*param3.argvalue;
        // Recomputes the same scale factor as k instead of reusing it; Y and Z get the same
        // scaling as X.
        double resultY = sps.getDY()+(1+sps.getK()*1e-6)*num4;

        double num5 = sin_WY*param.argvalue;
        double x5 = num5 + (-sin_WX * cos_WY)*param2.argvalue;
        double num6 = x5 + (cos_WX * cos_WY)*param3.argvalue;
        double resultZ = sps.getDZ()+(1+sps.getK()*1e-6)*num6;

        // all three results use the original input coordinates
        param.argvalue = resultX;
        param2.argvalue = resultY;
        param3.argvalue = resultZ;
    }

    /**
     * Seven-parameter transform of (x, y, z) in place through the library's XtoX. n is passed
     * through unchanged and is not interpreted here.
     */
    public static void XtoX(int n, ZHDSevenPar zsCSSevenPar, RefObject<Double> x, RefObject<Double> y, RefObject<Double> z) {
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();
        double argvalueZ = z.argvalue.doubleValue();
        IEStruct.ZHDDouble x2 = new IEStruct.ZHDDouble();
        x2.val = argvalueX;
        IEStruct.ZHDDouble y2 = new IEStruct.ZHDDouble();
        y2.val = argvalueY;
        IEStruct.ZHDDouble z2 = new IEStruct.ZHDDouble();
        z2.val = argvalueZ;
        IEStruct.ZHDSevenPar zsCSSevenPar2 = new IEStruct.ZHDSevenPar();
        zsCSSevenPar2.DX( zsCSSevenPar.getDX());
        zsCSSevenPar2.DY( zsCSSevenPar.getDY());
        zsCSSevenPar2.DZ( zsCSSevenPar.getDZ());
        zsCSSevenPar2.WX( zsCSSevenPar.getWX());
        zsCSSevenPar2.WY( zsCSSevenPar.getWY());
        zsCSSevenPar2.WZ( zsCSSevenPar.getWZ());
        zsCSSevenPar2.K( zsCSSevenPar.getK());
        clibs.ClibLibrary.XtoX(n, zsCSSevenPar2,x2,y2,z2);
        x.argvalue = x2.val;
        y.argvalue = y2.val;
        z.argvalue = z2.val;
    }

    /**
     * The current value of d is sent in as the starting value and replaced by the library's
     * result. E0, H0, Kb, Kl and N0 are copied into the library structure.
     */
    public static void TGOHFixCalus2(ZHDTGOHFixPar tGOHFixPar,double x, double y, RefObject<Double> d)
    {
        double num=d.argvalue.doubleValue();
        IEStruct.ZHDDouble zHDDouble = new IEStruct.ZHDDouble();
        zHDDouble.val = num;
        IEStruct.ZHDTGOHFixPar t4Par = new IEStruct.ZHDTGOHFixPar();
        t4Par.E0( tGOHFixPar.getE0());
        t4Par.H0( tGOHFixPar.getH0());
        t4Par.Kb( tGOHFixPar.getKb());
        t4Par.Kl( tGOHFixPar.getKl());
        t4Par.N0( tGOHFixPar.getN0());
        clibs.ClibLibrary.TGOHFixCalus2(t4Par, x, y, zHDDouble);
        d.argvalue = zHDDouble.val;
    }

    /**
     * Same in/out handling as TGOHFixCalus2, with B0, L0, Kb, Kl and H0 copied from the
     * free-parameter object.
     */
    public static void FreeHFixCalus2(ZHDFreeHFixPar freeHFixPar,double x, double y, RefObject<Double> d)
    {
        double num=d.argvalue.doubleValue();
        IEStruct.ZHDDouble zHDDouble = new IEStruct.ZHDDouble();
        zHDDouble.val = num;
        IEStruct.ZHDFreeHFixPar t5Par = new IEStruct.ZHDFreeHFixPar();
        t5Par.B0( freeHFixPar.getB0());
        t5Par.L0( freeHFixPar.getL0());
        t5Par.Kb( freeHFixPar.getKb());
        t5Par.Kl( freeHFixPar.getKl());
        t5Par.H0( freeHFixPar.getH0());

        clibs.ClibLibrary.FreeHFixCalus2(t5Par, x, y, zHDDouble);
        d.argvalue = zHDDouble.val;
    }


    /**
     * Copies the eight coefficients exactly as stored and passes degree through. Unlike HFixCalus,
     * it does not decrypt, so an encrypted object is sent with its encrypted values.
     */
    public static void HFixCalus2(int degree, ZHDHFixPar hFixPar,double x, double y, RefObject<Double> d)
    {
        double num=d.argvalue.doubleValue();
        IEStruct.ZHDDouble zHDDouble = new IEStruct.ZHDDouble();
        zHDDouble.val = num;
        IEStruct.ZHDHFixPar zHDHFixPar = new IEStruct.ZHDHFixPar();
        zHDHFixPar.A( hFixPar.getA());
        zHDHFixPar.B( hFixPar.getB());
        zHDHFixPar.C( hFixPar.getC());
        zHDHFixPar.D( hFixPar.getD());
        zHDHFixPar.E( hFixPar.getE());
        zHDHFixPar.F( hFixPar.getF());
        zHDHFixPar.X0( hFixPar.getX0());
        zHDHFixPar.Y0( hFixPar.getY0());
        clibs.ClibLibrary.HFixCalus2(degree, zHDHFixPar, x, y, zHDDouble);
        d.argvalue = zHDDouble.val;
    }

    //多项式拟合 正变换
    public static void CalPolyRegForward(RefObject<Double> x,RefObject<Double> y,RefObject<Double> z,ParaPolyRegression paraPolyRegression){
        // Transforms (x, y, z) in place using three coefficient sets, N, E and U, each with A00,
        // A01, A10 and A11. paraPolyRegression and its N, E and U members must all be non-null,
        // and all three holders must contain values.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();
        double argvalueZ = z.argvalue.doubleValue();

        IEStruct.ZHDDouble zHDDoubleX = new IEStruct.ZHDDouble();
        zHDDoubleX.val = argvalueX;
        IEStruct.ZHDDouble zHDDoubleY = new IEStruct.ZHDDouble();
        zHDDoubleY.val = argvalueY;
        IEStruct.ZHDDouble zHDDoubleZ = new IEStruct.ZHDDouble();
        zHDDoubleZ.val = argvalueZ;

        IEStruct.ParaPolyRegression parapar = new IEStruct.ParaPolyRegression();
        IEStruct.ParaPolyRegressionOne parapar2=new IEStruct.ParaPolyRegressionOne();
        parapar2.A00(paraPolyRegression.N.A00);
        parapar2.A01( paraPolyRegression.N.A01);
        parapar2.A10( paraPolyRegression.N.A10);
        parapar2.A11( paraPolyRegression.N.A11);
        IEStruct.ParaPolyRegressionOne parapar3=new IEStruct.ParaPolyRegressionOne();
        parapar3.A00( paraPolyRegression.E.A00);
        parapar3.A01( paraPolyRegression.E.A01);
        parapar3.A10( paraPolyRegression.E.A10);
        parapar3.A11( paraPolyRegression.E.A11);
        IEStruct.ParaPolyRegressionOne parapar4=new IEStruct.ParaPolyRegressionOne();
        parapar4.A00( paraPolyRegression.U.A00);
        parapar4.A01( paraPolyRegression.U.A01);
        parapar4.A10( paraPolyRegression.U.A10);
        parapar4.A11( paraPolyRegression.U.A11);
        // The nested sets are attached only after each one is fully filled, so the library sees
        // the complete structure.
        parapar.N = parapar2;
        parapar.E = parapar3;
        parapar.U = parapar4;

        clibs.ClibLibrary.CalPolyRegForward(zHDDoubleX,zHDDoubleY,zHDDoubleZ,parapar);
        x.argvalue = zHDDoubleX.val;
        y.argvalue = zHDDoubleY.val;
        z.argvalue = zHDDoubleZ.val;
    }

    //多项式拟合 逆变换
    public static void CalPolyRegBackward(RefObject<Double> x,RefObject<Double> y,RefObject<Double> z,ParaPolyRegression paraPolyRegression){
        // Same coefficient copying as CalPolyRegForward, sent to the library's CalPolyRegBackward;
        // x, y and z are replaced with its outputs.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();
        double argvalueZ = z.argvalue.doubleValue();

        IEStruct.ZHDDouble zHDDoubleX = new IEStruct.ZHDDouble();
        zHDDoubleX.val = argvalueX;
        IEStruct.ZHDDouble zHDDoubleY = new IEStruct.ZHDDouble();
        zHDDoubleY.val = argvalueY;
        IEStruct.ZHDDouble zHDDoubleZ = new IEStruct.ZHDDouble();
        zHDDoubleZ.val = argvalueZ;

        IEStruct.ParaPolyRegression parapar = new IEStruct.ParaPolyRegression();
        IEStruct.ParaPolyRegressionOne parapar2=new IEStruct.ParaPolyRegressionOne();
        parapar2.A00(paraPolyRegression.N.A00);
        parapar2.A01( paraPolyRegression.N.A01);
        parapar2.A10( paraPolyRegression.N.A10);
        parapar2.A11( paraPolyRegression.N.A11);
        IEStruct.ParaPolyRegressionOne parapar3=new IEStruct.ParaPolyRegressionOne();
        parapar3.A00( paraPolyRegression.E.A00);
        parapar3.A01( paraPolyRegression.E.A01);
        parapar3.A10( paraPolyRegression.E.A10);
        parapar3.A11( paraPolyRegression.E.A11);
        IEStruct.ParaPolyRegressionOne parapar4=new IEStruct.ParaPolyRegressionOne();
        parapar4.A00( paraPolyRegression.U.A00);
        parapar4.A01( paraPolyRegression.U.A01);
        parapar4.A10( paraPolyRegression.U.A10);
        parapar4.A11( paraPolyRegression.U.A11);
        parapar.N = parapar2;
        parapar.E = parapar3;
        parapar.U = parapar4;

        clibs.ClibLibrary.CalPolyRegBackward(zHDDoubleX,zHDDoubleY,zHDDoubleZ,parapar);
        x.argvalue = zHDDoubleX.val;
        y.argvalue = zHDDoubleY.val;
        z.argvalue = zHDDoubleZ.val;
    }

    //多项式拟合 正变换
    public static void CalPolyFitForward(RefObject<Double> x,RefObject<Double> y,ParaPolyFit paraPolyFit){
        // Two-dimensional: only x and y are transformed in place. Two coefficient sets, N and E,
        // each carry A1 to A5 plus OriCsni, OriRso and R. paraPolyFit.N and paraPolyFit.E must be
        // non-null.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();

        IEStruct.ZHDDouble zHDDoubleX = new IEStruct.ZHDDouble();
        zHDDoubleX.val = argvalueX;
        IEStruct.ZHDDouble zHDDoubleY = new IEStruct.ZHDDouble();
        zHDDoubleY.val = argvalueY;

        IEStruct.ParaPolyFit parapar = new IEStruct.ParaPolyFit();
        IEStruct.ParaPolyFitOne parapar2=new IEStruct.ParaPolyFitOne();
        parapar2.A1( paraPolyFit.N.A1);
        parapar2.A2( paraPolyFit.N.A2);
        parapar2.A3( paraPolyFit.N.A3);
        parapar2.A4( paraPolyFit.N.A4);
        parapar2.A5( paraPolyFit.N.A5);
        parapar2.OriCsni(paraPolyFit.N.OriCsni);
        parapar2.OriRso( paraPolyFit.N.OriRso);
        parapar2.R( paraPolyFit.N.R);

        IEStruct.ParaPolyFitOne parapar3=new IEStruct.ParaPolyFitOne();
        parapar3.A1( paraPolyFit.E.A1);
        parapar3.A2( paraPolyFit.E.A2);
        parapar3.A3( paraPolyFit.E.A3);
        parapar3.A4( paraPolyFit.E.A4);
        parapar3.A5( paraPolyFit.E.A5);
        parapar3.OriCsni( paraPolyFit.E.OriCsni);
        parapar3.OriRso( paraPolyFit.E.OriRso);
        parapar3.R( paraPolyFit.E.R);
        // There is no third set here, unlike the U set of the regression methods.
        parapar.N = parapar2;
        parapar.E = parapar3;

        clibs.ClibLibrary.CalPolyFitForward(zHDDoubleX,zHDDoubleY,parapar);
        x.argvalue = zHDDoubleX.val;
        y.argvalue = zHDDoubleY.val;
    }

    //多项式拟合 逆变换
    public static void CalPolyFitBackward(RefObject<Double> x,RefObject<Double> y,ParaPolyFit paraPolyFit){
        // Marshals exactly like CalPolyFitForward but calls CalPolyFitBackward. The x and y
        // holders are overwritten with its outputs.
        double argvalueX = x.argvalue.doubleValue();
        double argvalueY = y.argvalue.doubleValue();

        IEStruct.ZHDDouble zHDDoubleX = new IEStruct.ZHDDouble();
        zHDDoubleX.val = argvalueX;
        IEStruct.ZHDDouble zHDDoubleY = new IEStruct.ZHDDouble();
        zHDDoubleY.val = argvalueY;

        IEStruct.ParaPolyFit parapar = new IEStruct.ParaPolyFit();
        IEStruct.ParaPolyFitOne parapar2=new IEStruct.ParaPolyFitOne();
        parapar2.A1( paraPolyFit.N.A1);
        parapar2.A2( paraPolyFit.N.A2);
        parapar2.A3( paraPolyFit.N.A3);
        parapar2.A4( paraPolyFit.N.A4);
        parapar2.A5( paraPolyFit.N.A5);
        parapar2.OriCsni(paraPolyFit.N.OriCsni);
        parapar2.OriRso( paraPolyFit.N.OriRso);
        parapar2.R( paraPolyFit.N.R);

        IEStruct.ParaPolyFitOne parapar3=new IEStruct.ParaPolyFitOne();
        parapar3.A1( paraPolyFit.E.A1);
        parapar3.A2( paraPolyFit.E.A2);
        parapar3.A3( paraPolyFit.E.A3);
        parapar3.A4( paraPolyFit.E.A4);
        parapar3.A5( paraPolyFit.E.A5);
        parapar3.OriCsni( paraPolyFit.E.OriCsni);
        parapar3.OriRso( paraPolyFit.E.OriRso);
        parapar3.R( paraPolyFit.E.R);
        parapar.N = parapar2;
        parapar.E = parapar3;

        clibs.ClibLibrary.CalPolyFitBackward(zHDDoubleX,zHDDoubleY,parapar);
        x.argvalue = zHDDoubleX.val;
        y.argvalue = zHDDoubleY.val;
    }
}
