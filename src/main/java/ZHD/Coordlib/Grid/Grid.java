/*
 * Converts a geographic position into a correction read from a regular latitude/longitude grid
 * file described by a ZHDBINHead. The correction is either a single height value or a north/east
 * pair for plane shifts. GridFixHeight and GridFixXY check the input and hand model 4 to the
 * Interpolation_1D or Interpolation_2D helpers. For the other models they range-check the point
 * against the header bounds and dispatch by model number to Bilinear (1), Biquadratic (2) or
 * Bispline (3). Each interpolator opens its own read-only RandomAccessFile on the header's
 * FilePath, reads grid nodes through GetValueAt with the caller's mode and component, and closes
 * the file before returning. Bispline fills 1-based float arrays for splie2 and splin2, which call
 * spline and splint, while qfit serves Biquadratic; no state is kept between calls.
 */
package ZHD.Coordlib.Grid;

import com.zhd.core.data.RefObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * 格网计算类
 *
 */
public class Grid implements Serializable {

    /**
     * 高程值格网计算
     *
     * @param fileHead 头文件
     * @param lat      弧度
     * @param lon      弧度
     * @return 格网高
     */
    public static double GridFixHeight(ZHDBINHead fileHead, double lat, double lon) {
        // Input angles are radians here; a NaN latitude or longitude gives a zero correction
        // instead of an exception.
        if (Double.isNaN(lat)) return 0;
        if (Double.isNaN(lon)) return 0;
        if (fileHead.getModel() == 4) {
            // Model 4 is delegated whole: degrees and the grid path go to Interpolation_1D, and
            // the header bounds below are not consulted.
            Interpolation_1D interpolation = new Interpolation_1D(lat / Math.PI * 180.0, lon / Math.PI * 180.0, fileHead.FilePath);
            double fixvalue = 0;
            if (fileHead.buffer != null && fileHead.buffer.length > 0) {
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(fileHead.buffer));
            }
            // A non-zero status from doInterpolation leaves the result at 0.
            if (interpolation.doInterpolation() == 0) {
                fixvalue = interpolation.getShift_value1();
            }
            return fixvalue;
        }
        double height = 0.0;
        // Header bounds and spacings are compared in degrees, so the radians are converted first.
        lat = lat * 180.0 / Math.PI;
        lon = lon * 180.0 / Math.PI;
        // Negative longitudes are shifted by 360 before the bounds test, e.g. −10° becomes 350°;
        // GridFixXY does not apply this shift.
        if (lon < 0)
            lon += 360.0;
        if (lat > fileHead.getGLAMX() || lat < fileHead.getGLAMN() || lon > fileHead.getGLOMX() || lon < fileHead.getGLOMN()) {
            return 0;
        }
        // Mode 1 asks GetValueAt for height values; a model other than 1–3 leaves height at 0.
        switch (fileHead.getModel()) {
            case 1:
                height = Bilinear(fileHead, lat, lon, 1, 1);
                break;
            case 2:
                height = Biquadratic(fileHead, lat, lon, 1, 1);
                break;
            case 3:
                height = Bispline(fileHead, lat, lon, 1, 1);
                break;
        }
        return height;
    }

    /**
     * 平面偏移值格网计算
     *
     * @param fileHead 头文件
     * @param lat      度
     * @param lon      度
     * @param deltax    格网X值扩展
     * @param deltay    格网Y值扩展
     * @return 0:成功，-1:失败
     */
    public static double GridFixXY(ZHDBINHead fileHead, double lat, double lon, RefObject<Double> deltax, RefObject<Double> deltay) {
        // NaN inputs return -1 and leave deltax and deltay untouched.
        if (Double.isNaN(lat)) return -1;
        if (Double.isNaN(lon)) return -1;
        double xmap = 0, ymap = 0;
        if (fileHead.getModel() == 4) {
            // Interpolation_2D receives longitude first, then latitude, in the degrees the caller
            // supplied.
            Interpolation_2D interpolation = new Interpolation_2D(lon, lat, fileHead.FilePath);
            if (interpolation.doInterpolation() == 0) {
                // The north shift goes to deltay and the east shift to deltax; a failed
                // doInterpolation returns -1 without writing either output.
                ymap = interpolation.getShift_value_N();
                xmap = interpolation.getShift_value_E();
                deltax.argvalue = xmap;
                deltay.argvalue = ymap;
                return 0;
            }
            return -1;
        }
        // No 360° wrap is applied here, so lon must already use the header's longitude convention;
        // points outside the box return -1 and leave the outputs unchanged.
        if (lat > fileHead.getGLAMX() || lat < fileHead.getGLAMN() || lon > fileHead.getGLOMX() || lon < fileHead.getGLOMN()) {
            return -1;
        }
        // Each model runs twice in mode 2, component 1 for the north (y) value and component 2 for
        // the east (x) value, and each pass reopens the grid file.
        switch (fileHead.getModel()) {
            case 1:
                ymap = Bilinear(fileHead, lat, lon, 2, 1);
                xmap = Bilinear(fileHead, lat, lon, 2, 2);
                break;
            case 2:
                ymap = Biquadratic(fileHead, lat, lon, 2, 1);
                xmap = Biquadratic(fileHead, lat, lon, 2, 2);
                break;
            case 3:
                ymap = Bispline(fileHead, lat, lon, 2, 1);
                xmap = Bispline(fileHead, lat, lon, 2, 2);
                break;
            default:
                // 未知模型：不修改输出值
                return 0;
        }
        deltax.argvalue = xmap;
        deltay.argvalue = ymap;
        return 0;
    }

    /**
     * 双线性插值
     *
     * @param fileHead 头文件
     * @param lat      纬度（度）
     * @param lon      经度（度）
     * @param mode     1:高程 2:xy
     * @param comp     xy 1:y,2:x
     * @return 改正值
     */
    private static float Bilinear(ZHDBINHead fileHead, double lat, double lon, int mode, int comp) {
        RandomAccessFile raf = null;
        try {
            // 首先确定所求量在二维网格中的哪一个分块
            // 分子+0.5实现四舍五入，分子减少的初始偏移量为GLAMN，分母是网格间隔
            int ila = (int) ((lat - fileHead.getGLAMN()) / fileHead.getDLA() + 0.5);
            int ilo = (int) ((lon - fileHead.getGLOMN()) / fileHead.getDLO() + 0.5);

            // 再除确定所求量在该网格分块中的相对应的4个角点的序号ila和ilo
            double ala = fileHead.getGLAMN() + ila * fileHead.getDLA();
            double alo = fileHead.getGLOMN() + ilo * fileHead.getDLO();
            // Rounding can pick the node north or east of the point; stepping back makes ila, ilo
            // the south-west corner of the enclosing cell. In the example, lat 31.4 rounds to node
            // 3 at 31.5, which is above 31.4, so ila becomes 2 (31.0).
            if (lat - ala < 0)
                ila--;
            if (lon - alo < 0)
                ilo--;
            // A point exactly on the last row or column would need node NLA or NLO as its +1
            // neighbour; moving back one cell keeps all four corners in the grid, and dlat then
            // equals DLA.
            if (ila == fileHead.getNLA() - 1)
                ila--;
            if (ilo == fileHead.getNLO() - 1)
                ilo--;
            raf = new RandomAccessFile(fileHead.FilePath, "r");
            // 根据序号ila和ilo从四角点数组中取出皮改正站内插用点，然后计算改正量
            float zi11 = fileHead.GetValueAt(raf, ila, ilo, mode, comp);
            float zi12 = fileHead.GetValueAt(raf, ila, ilo + 1, mode, comp);
            float zi21 = fileHead.GetValueAt(raf, ila + 1, ilo, mode, comp);
            float zi22 = fileHead.GetValueAt(raf, ila + 1, ilo + 1, mode, comp);
            // 格网点与待求点的南北距离差
            double dlat = lat - (fileHead.getGLAMN() + ila * fileHead.getDLA());
            // 格网点与待求点的东西经距离差简
            double dlon = lon - (fileHead.getGLOMN() + ilo * fileHead.getDLO());
            // 双线性插值
            float fix = (float) (zi11 + (zi12 - zi11) * dlon / fileHead.getDLO() + (zi21 - zi11) * dlat / fileHead.getDLA()
                    + (zi11 - zi12 - zi21 + zi22) * dlat * dlon / (fileHead.getDLA() * fileHead.getDLO()));
            return fix;
        } catch (IOException e) {
            e.printStackTrace();
            return 0.0F;
        } finally {
            try {
                if (null != raf) {
                    raf.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return 0.0F;
            }
        }
    }


    /**
     * biquadratic interp function
     *
     */
    private static float Biquadratic(ZHDBINHead fileHead, double lat, double lon, int mode, int comp) {
        RandomAccessFile raf = null;
        try {
            // 首先确定所求量在二维网格中的哪一个分块
            // 分子+0.5实现四舍五入，分子减少的初始偏移量为GLAMN，分母是网格间隔
            int ila = (int) ((lat - fileHead.getGLAMN()) / fileHead.getDLA() + 0.5);
            int ilo = (int) ((lon - fileHead.getGLOMN()) / fileHead.getDLO() + 0.5);
            double ala = fileHead.getGLAMN() + ila * fileHead.getDLA();
            double alo = fileHead.getGLOMN() + ilo * fileHead.getDLO();
            // 中心点靠近边界时向内移动，保证3x3邻域在格网内
            if (ila == 0)
                ila++;
            if (ila == fileHead.getNLA() - 1)
                ila--;
            if (ilo == 0)
                ilo++;
            if (ilo == fileHead.getNLO() - 1)
                ilo--;
            raf = new RandomAccessFile(fileHead.FilePath, "r");
            // 根据序号ila和ilo取出3x3邻域格网值，然后计算改正量
            float zi11 = fileHead.GetValueAt(raf, ila - 1, ilo - 1, mode, comp);
            float zi21 = fileHead.GetValueAt(raf, ila - 1, ilo, mode, comp);
            float zi31 = fileHead.GetValueAt(raf, ila - 1, ilo + 1, mode, comp);
            float zi12 = fileHead.GetValueAt(raf, ila, ilo - 1, mode, comp);
            float zi22 = fileHead.GetValueAt(raf, ila, ilo, mode, comp);
            float zi32 = fileHead.GetValueAt(raf, ila, ilo + 1, mode, comp);
            float zi13 = fileHead.GetValueAt(raf, ila + 1, ilo - 1, mode, comp);
            float zi23 = fileHead.GetValueAt(raf, ila + 1, ilo, mode, comp);
            float zi33 = fileHead.GetValueAt(raf, ila + 1, ilo + 1, mode, comp);
            // 格网点与待求点的东西经距离差
            double lonCal = lon - (fileHead.getGLOMN() + (ilo - 1) * fileHead.getDLO());
            // 格网点与待求点的南北距离差
            double latCal = lat - (fileHead.getGLAMN() + (ila - 1) * fileHead.getDLA());
            // 双二次插值
            float fft = qfit(lonCal / fileHead.getDLO(), zi11, zi21, zi31);
            float ffm = qfit(lonCal / fileHead.getDLO(), zi12, zi22, zi32);
            float ffb = qfit(lonCal / fileHead.getDLO(), zi13, zi23, zi33);
            float fix = qfit(latCal / fileHead.getDLA(), fft, ffm, ffb);
            return fix;
        } catch (IOException e) {
            e.printStackTrace();
            return 0.0F;
        } finally {
            try {
                if (null != raf) {
                    raf.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return 0.0F;
            }
        }
    }

    /**
     * bi-spline interpolation
     * 格网值999表示无数据
     *
     */
    private static float Bispline(ZHDBINHead fileHead, double lat, double lon, int mode, int comp) {
        RandomAccessFile raf = null;
        try {
            // find idx dlx dly
            int ila = (int) ((lat - fileHead.getGLAMN()) / fileHead.getDLA() + 0.5);
            int ilo = (int) ((lon - fileHead.getGLOMN()) / fileHead.getDLO() + 0.5);
            double ala = fileHead.getGLAMN() + ila * fileHead.getDLA();
            double alo = fileHead.getGLOMN() + ilo * fileHead.getDLO();
            // ila/ilo: 5x5窗口中心，ilaNear/iloNear: 3x3窗口中心
            int ilaNear = ila;
            int iloNear = ilo;
            // The paired tests keep the 5×5 window centre two nodes from each edge. Both 0 and 1
            // become 2, and both NLA−1 and NLA−2 become NLA−3, so the window stays inside a grid
            // of at least five rows; longitude is handled the same way.
            if (ila == 0)
                ila++;
            if (ila == 1)
                ila++;
            if (ila == fileHead.getNLA() - 1)
                ila--;
            if (ila == fileHead.getNLA() - 2)
                ila--;
            if (ilo == 0)
                ilo++;
            if (ilo == 1)
                ilo++;
            if (ilo == fileHead.getNLO() - 1)
                ilo--;
            if (ilo == fileHead.getNLO() - 2)
                ilo--;
            raf = new RandomAccessFile(fileHead.FilePath, "r");
            // judge-1
            boolean contlag = false;
            float height = 0.0F;
            for (int ii = 1; ii < 6; ii++) {
                for (int ij = 1; ij < 6; ij++) {
                    int i = ila + ii - 3;
                    int j = ilo + ij - 3;
                    float hhh = fileHead.GetValueAt(raf, i, j, mode, comp);
                    if (Math.abs(hhh - 999.0) < 0.001) {
                        contlag = true;
                        break;
                    }
                }
            }
            // With missing data the fallback is a 3×3 spline around the nearest node, which is
            // clamped one node from the edges.
            if (contlag) {
                if (ilaNear == 0)
                    ilaNear++;
                if (ilaNear == fileHead.getNLA() - 1)
                    ilaNear--;
                if (iloNear == 0)
                    iloNear++;
                if (iloNear == fileHead.getNLO() - 1)
                    iloNear--;
                // judge-2
                boolean contlih = false;
                for (int ii = 1; ii < 4; ii++) {
                    for (int ij = 1; ij < 4; ij++) {
                        int i = ilaNear + ii - 2;
                        int j = iloNear + ij - 2;
                        float hhh = fileHead.GetValueAt(raf, i, j, mode, comp);
                        if (Math.abs(hhh - 999.0) < 0.001) {
                            contlih = true;
                        }
                    }
                }

                if (contlih == true) {
                    if (Math.abs(fileHead.GetValueAt(raf, ilaNear, iloNear, mode, comp)) < 0.001) {
                        return 999.0F;
                    }
                    // 寻找3x3邻域完整且距待求点最近的格网点
                    int aneigh[] = new int[9];
                    int nneigh[] = new int[9];
                    int ineigh = 0;
                    for (int i = 1; i < 4; i++) {
                        for (int j = 1; j < 4; j++) {
                            int inlon, jnlon;
                            int inlat = ilaNear + i - 2;
                            int jnlat = iloNear + j - 2;
                            boolean contlihn = false;
                            for (int inn = 1; inn < 4; inn++) {
                                for (int jnn = 1; jnn < 4; jnn++) {
                                    inlon = inlat + inn - 2;
                                    jnlon = jnlat + jnn - 2;
                                    if (inlon >= 0 && inlon <= fileHead.getNLA() - 1 && jnlon >= 0 && jnlon <= fileHead.getNLO() - 1) {
                                        float hhhn = fileHead.GetValueAt(raf, inlon, jnlon, mode, comp);
                                        if (Math.abs(hhhn - 999.0) < 0.001) {
                                            contlihn = true;
                                        }
                                    } else
                                        contlihn = true;
                                }
                            }
                            if (contlihn == false) {
                                double alat = fileHead.getGLAMN() + inlat * fileHead.getDLA();
                                double alon = fileHead.getGLOMN() + jnlat * fileHead.getDLO();
                                if (Math.abs(lat - alat) <= fileHead.getDLA() && Math.abs(lon - alon) <= fileHead.getDLO()) {
                                    aneigh[ineigh] = inlat;
                                    nneigh[ineigh] = jnlat;
                                    ineigh++;
                                }
                            }
                        }
                    }
                    // With no usable centre there is no spline to fit, so the no-data value 999 is
                    // returned.
                    if (ineigh <= 0) {
                        return 999.0F;
                    }
                    int contlihhn = 0;
                    // The minimum starts at DLA²+DLO² in squared degrees with index 0, so a later
                    // candidate must be strictly nearer to replace the first. With DLA=DLO=1, a
                    // node 0.5° off in both directions scores 0.5 and beats one at 1° and 0.3°,
                    // which scores 1.09.
                    double distmin = Math.pow(fileHead.getDLA(), 2) + Math.pow(fileHead.getDLO(), 2);

                    for (int ii = 0; ii < ineigh; ii++) {
                        double dist = Math.pow((fileHead.getGLAMN() + aneigh[ii] * fileHead.getDLA() - lat), 2) + Math.pow((fileHead.getGLOMN() + nneigh[ii] * fileHead.getDLO() - lon), 2);
                        if (dist < distmin) {
                            contlihhn = ii;
                            distmin = dist;
                        }
                    }
                    // The nearest qualifying node becomes the centre of the 3×3 spline below.
                    ilaNear = aneigh[contlihhn];
                    iloNear = nneigh[contlihhn];
                }
            }
            if (contlag == false) {
                // Arrays have one more slot than the node count because the spline routines index
                // from 1, so element 0 stays unused. xx holds the latitudes of the window rows and
                // yy the longitudes of its columns.
                float[] xx = new float[6];
                float[] yy = new float[6];
                float[][] zz = new float[6][6];
                float[][] temp = new float[6][6];
                for (int i = 1; i < 6; i++) {
                    xx[i] = (float) (fileHead.getGLAMN() + (ila + i - 3) * fileHead.getDLA());
                    yy[i] = (float) (fileHead.getGLOMN() + (ilo + i - 3) * fileHead.getDLO());
                }
                for (int i = 1; i < 6; i++) {
                    for (int j = 1; j < 6; j++) {
                        // zz[j][i] is the node at row ila+j−3 (latitude) and column ilo+i−3
                        // (longitude), so each zz row runs along longitude, matching yy.
                        float hhh = fileHead.GetValueAt(raf, ila + j - 3, ilo + i - 3, mode, comp);
                        zz[j][i] = hhh;// z[y][x]
                    }
                }
                // splie2 computes natural-spline second derivatives along each latitude row.
                // splin2 then evaluates every row at the point's longitude and splines those
                // values along latitude, returning the result through re.
                splie2(xx, yy, zz, 5, 5, temp);
                RefObject<Float> re = new RefObject<Float>(0.0F);
                splin2(xx, yy, zz, temp, 5, 5, (float) lat, (float) lon, re);
                height = re.argvalue;
            } else {
                // Same scheme on a 3×3 window around ilaNear, iloNear, with offsets −1..+1 instead
                // of −2..+2.
                float[] xx = new float[4];
                float[] yy = new float[4];
                float[][] zz = new float[4][4];
                float[][] temp = new float[4][4];
                for (int i = 1; i < 4; i++) {
                    xx[i] = (float) (fileHead.getGLAMN() + (ilaNear + i - 2) * fileHead.getDLA());
                    yy[i] = (float) (fileHead.getGLOMN() + (iloNear + i - 2) * fileHead.getDLO());
                }
                for (int i = 1; i < 4; i++) {
                    for (int j = 1; j < 4; j++) {
                        float hhh = fileHead.GetValueAt(raf, ilaNear + j - 2, iloNear + i - 2, mode, comp);
                        zz[j][i] = hhh;// z[y][x]
                    }
                }
                splie2(xx, yy, zz, 3, 3, temp);
                RefObject<Float> re = new RefObject<Float>(0.0F);
                splin2(xx, yy, zz, temp, 3, 3, (float) lat, (float) lon, re);
                height = re.argvalue;
            }
            return height;

        } catch (IOException e) {
            e.printStackTrace();
            return 0.0F;
        } finally {
            try {
                if (null != raf) {
                    raf.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return 0.0F;
            }
        }
    }

    /**
     * spline function: 计算三次样条二阶导数（下标从1开始）
     *
     * @param x   节点横坐标
     * @param y   节点值
     * @param l   节点数
     * @param yp1 首端一阶导数，大于0.99e30时为自然边界
     * @param ypn 末端一阶导数，大于0.99e30时为自然边界
     * @param y2  输出的二阶导数
     */
    private static void spline(float x[], float y[], int l, double yp1, double ypn, float y2[]) {

        float p, sig, u[], un, qn;
        // Arrays are 1-based: x, y and y2 need at least l+1 elements, and u uses indices 1..l−1.
        u = new float[l];
        // A first-derivative argument above 0.99e30 selects a natural end with zero second
        // derivative; every caller here passes 1.0e30, so both ends are natural.
        if (yp1 > 0.99e30) {
            u[1] = y2[1] = 0.0f;
        } else {
            y2[1] = -0.5f;
            u[1] = (float) (3.0 / (x[2] - x[1]) * ((y[2] - y[1]) / (x[2] - x[1]) - yp1));
        }

        // The second-derivative system is tridiagonal. This loop eliminates forward, keeping the
        // factors in y2 and the reduced right-hand sides in u. sig is x[i]'s relative position
        // between its neighbours (0.5 for equal spacing), and u[i] starts as the difference of the
        // two adjacent slopes.
        for (int i = 2; i < l; i++) {
            sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            p = (float) (sig * y2[i - 1] + 2.0);
            y2[i] = (float) ((sig - 1.0) / p);
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]);
            u[i] -= (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (float) ((6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p);
        }
        if (ypn > 0.99e30) {
            qn = un = 0.0f;
        } else {
            qn = 0.5f;
            un = (float) (3.0 / (x[l] - x[l - 1]) * (ypn - (y[l] - y[l - 1]) / (x[l] - x[l - 1])));
        }
        // At a natural end qn and un are 0, so y2[l] becomes 0 before the back substitution.
        y2[l] = (float) ((un - qn * u[l - 1]) / (qn * y2[l - 1] + 1.0));
        // Back substitution from node l−1 down to node 1 turns the stored factors into the final
        // second derivatives.
        for (int k = l - 1; k >= 1; k--) {
            y2[k] = y2[k] * y2[k + 1] + u[k];
        }
    }

    /**
     * spline function: 三次样条求值
     *
     * @param xa  节点横坐标
     * @param ya  节点值
     * @param y2a spline求得的二阶导数
     * @param n   节点数
     * @param x   待求点
     * @param y   输出值
     */
    private static void splint(float xa[], float ya[], float y2a[], int n, float x, RefObject<Float> y) {
        int klo, khi;
        float h, b, a;
        klo = 1;
        khi = n;
        // Bisection needs xa to increase from index 1 to n. It ends with klo and khi adjacent and
        // bracketing x, or on the end interval when x lies outside the range, which then
        // extrapolates.
        while (khi - klo > 1) {
            int k = (khi + klo) >> 1;
            if (xa[k] > x)
                khi = k;
            else
                klo = k;
        }
        h = (xa[khi] - xa[klo]);
        // a and b are the linear weights of the two bracketing nodes and sum to 1, and the cubic
        // term corrects with their second derivatives. At the midpoint a=b=0.5, so a³−a is −0.375
        // and each second derivative contributes −h²/16.
        a = (xa[khi] - x) / h;
        b = (x - xa[klo]) / h;
        y.argvalue = (float) (a * ya[klo] + b * ya[khi] + ((a * a * a - a) * y2a[klo] + (b * b * b - b) * y2a[khi]) * (h * h) / 6.0);
    }

    /**
     * For each of the m rows of ya, fits a natural spline along the second coordinate x2a and
     * stores its second derivatives in the same row of y2a. Row copies span m+1 entries, so rows
     * must be at least that long; the square windows here have m equal to n.
     */
    private static void splie2(float x1a[], float x2a[], float ya[][], int m, int n, float y2a[][]) {
        float[] ytmp, y2tmp;
        ytmp = new float[m + 1];
        float[] tmp = new float[m + 1];
        for (int j = 1; j <= m; j++) {
            for (int k = 0; k < m + 1; k++) {
                ytmp[k] = ya[j][k];
                tmp[k] = y2a[j][k];
            }
            spline(x2a, ytmp, n, 1.0e30, 1.0e30, tmp);
            for (int k = 0; k < m + 1; k++) {
                y2a[j][k] = tmp[k];
            }
        }
    }

    /**
     * 二维三次样条求值
     *
     * @param x1a 第一维节点
     * @param x2a 第二维节点
     * @param ya  格网值
     * @param y2a splie2求得的二阶导数
     * @param m   第一维节点数
     * @param n   第二维节点数
     * @param x1  待求点第一维坐标
     * @param x2  待求点第二维坐标
     * @param y   输出值
     */
    private static void splin2(float x1a[], float x2a[], float ya[][], float y2a[][], int m, int n, float x1, float x2, RefObject<Float> y) {
        // Each row is first evaluated at x2 to give one value per first-coordinate node in ytmp. A
        // new natural spline through those m values is then evaluated at x1, and the result goes
        // to y.
        float ytmp[], yytmp[], ytmp2[], tmp[];
        ytmp = new float[m + 1];
        yytmp = new float[m + 1];
        ytmp2 = new float[m + 1];
        tmp = new float[m + 1];
        for (int j = 1; j <= m; j++) {
            for (int i = 0; i < m + 1; i++) {
                ytmp2[i] = ya[j][i];
                tmp[i] = y2a[j][i];
            }
            // The starting value in re is overwritten by splint.
            RefObject<Float> re = new RefObject<Float>(ytmp[j]);
            splint(x2a, ytmp2, tmp, n, x2, re);
            ytmp[j] = re.argvalue;
        }
        spline(x1a, ytmp, m, 1.0e30, 1.0e30, yytmp);
        splint(x1a, ytmp, yytmp, m, x1, y);
    }

    /**
     * Note: 二次内插
     *
     * @param del 待求点相对首点的位置（以格网间隔为单位）
     * @param a   第一点值
     * @param b   第二点值
     * @param c   第三点值
     * @return 内插值
     */
    private static float qfit(double del, float a, float b, float c) {
        // Quadratic through the points (0,a), (1,b), (2,c) in forward-difference form: qa is the
        // first difference and c−b−qa the second. For a=1, b=2, c=5 at del 0.5 it gives
        // 1+0.5+0.5·0.5·(−0.5)·2 = 1.25, which is the value of x²+1 at 0.5.
        double qa = b - a;
        return (float) (a + qa * del + 0.5 * del * (del - 1.0) * (c - b - qa));
    }
}
