/*
 * Interpolates east and north components at one point (L, B) from a binary grid whose nodes each
 * store two doubles, E then N. doInterpolation opens fileName and calls loadArrays, which reads
 * the 48-byte header and fills the shared fields nc and ff for the 4×4 node block around the
 * point. It then reads both components of those 16 nodes and runs BSplineInterpolation once per
 * component with the same ff. Results are read through getShift_value_E and getShift_value_N. The
 * method returns 0 on success and -1 on a bad header, an out-of-range point, a marker value or an
 * I/O error.
 */
package ZHD.Coordlib.Grid;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class Interpolation_2D implements Serializable{
    private double B,L,
            shift_value_E,shift_value_N , shift_value1  ;
    private String fileName;
    protected long[] nc = new long[17];
    protected double[] ff = new double[17];

    /**
     * Takes longitude first, unlike Interpolation_1D, which takes B first.
     */
    public Interpolation_2D(double L_temp ,
                            double B_temp,

                            String fileName ){

        this.B = B_temp;
        this.L = L_temp;


        this.fileName=fileName;

    }


    /**
     * Uses the same header layout and node-block selection as Interpolation_1D, except that a
     * negative start longitude is not shifted by 360. Returns -1 if the header read fails or the
     * point lies within one step of a grid edge; L may be wrapped in place.
     */
    protected final int loadArrays(RandomAccessFile file) {
        double nl_sx = 0;
        double nl_xx = 0;
        double nl_sy = 0;
        double nl_xy = 0;
        double nl_dx = 0;
        double nl_dy = 0;
        double nc_n = 0;
        long  nl1=0,nl2=0;
        double l00 = 0;
        double l01 = 0;
        double l10 = 0;
        double l11 = 0;

        try {
            file.seek(0);
            nl_sx = ZHDBINHead.myReadDouble(file);
            nl_xx = ZHDBINHead.myReadDouble(file);
            nl_sy = ZHDBINHead.myReadDouble(file);
            nl_xy = ZHDBINHead.myReadDouble(file);
            nl_dx = ZHDBINHead.myReadDouble(file);
            nl_dy = ZHDBINHead.myReadDouble(file);

        } catch (IOException e) {
            return -1;
        }

        // Only one wrap is applied: 370 becomes 10, but 730 becomes 370.
        if (L < 0)  L += 360.0;
        else if(L>360.0) L-= 360.0;

        // Nodes per row, rounded to the nearest integer; start 70, end 140, step 0.5 gives 141.
        nc_n = Math.round((nl_xx - nl_sx) / nl_dx) + 1.0;


        // One step of margin on each side keeps the block, which reaches one node before the cell
        // and two after it, inside the grid.
        if (L <= nl_sx + nl_dx ||
                L >= nl_xx - nl_dx ||
                B <= nl_sy + nl_dy ||
                B >= nl_xy - nl_dy) return -1;


        // With start 70, step 0.5 and L 100.3, this gives nl1 = 60 and l00 = 0.6; B is handled the
        // same way using the y values.
        nl1 = Math.abs((long) ((L- nl_sx) / nl_dx));
        nl2 = Math.abs((long) ((B- nl_sy) / nl_dy));

        l00 = (L - (nl_sx + (nl1) * nl_dx)) / nl_dx;
        l01 = (B - (nl_sy + (nl2) * nl_dy)) / nl_dy;
        l10 = l00 * l00;
        l11 = l00 * l00 * l00;


//-------------- Arrays ff dims : j=1,17 -----------------------------------
        ff[1] =      1.0;
        ff[2] =l00;
        ff[3] =l10;
        ff[4] =l11;
        ff[5] =l01;
        ff[6] =l00 * l01;
        ff[7] =l10 * l01;
        ff[8] =l11 * l01;
        ff[9] =l01 * l01;
        ff[10] =l00 * l01 * l01;
        ff[11] =l10 * l01 * l01;
        ff[12] =l11 * l01 * l01;
        ff[13] =l01 * l01 * l01;
        ff[14] =l00 * l01 * l01 * l01;
        ff[15] =l10 * l01 * l01 * l01;
        ff[16] =l11 * l01 * l01 * l01;
        //---------------------------------------------------------------------
        //-------------- Arrays nc dims : j=1,17 -----------------------------------
        nc[1   ]=             (nl2 - 1) * ((long) nc_n) + (nl1);
        nc[2   ]= nc[1   ]+        1;
        nc[3   ]= nc[1   ]+        2;
        nc[4   ]= nc[1   ]+        3;
        nc[5   ]=             (nl2 - 0) *         ((long) nc_n) + (nl1);
        nc[6   ]= nc[5   ]+        1;
        nc[7   ]= nc[5   ]+        2;
        nc[8   ]= nc[5   ]+        3;
        nc[9   ]=             (nl2 + 1) * ((long) nc_n) + (nl1);
        nc[10 ]= nc[9   ]+        1;
        nc[11 ]= nc[9   ]+        2;
        nc[12 ]= nc[9   ]+        3;
        nc[13 ]=             (nl2 + 2) * ((long) nc_n) + (nl1);
        nc[14 ]= nc[13 ]+        1;
        nc[15 ]= nc[13 ]+        2;
        nc[16 ]= nc[13 ]+        3;






        return 0;
    }

    public final double getShift_value_E() {
        return shift_value_E;
    }

    public final double getShift_value_N() {
        return shift_value_N;
    }

    public final int doInterpolation() {


        try {
            double[] bs_gs_values_E = new double[17];
            double[] bs_gs_values_N = new double[17];
            RandomAccessFile fs;
            fs = new RandomAccessFile(
                    new File(this.fileName), "r");
            try {
                if (loadArrays(fs) != 0) return -1;
                //=================读点文件中的点值==============
                int is_error_file_data = 0;
                // Each node takes 16 bytes after the 48-byte header. E is read at 16*(nc-1)+48 and
                // N eight bytes later; for nc 5559 those are bytes 88976 and 88984.
                for (int m = 1; m <= 16; m++) {
                    //m是对应多项式插值需要的几个点的编号。
                    //fs是对应整个文件的指标，要从这个1编号的点的距离文件头多少字节处开始读取
                    //数据，（nc[m] - 1）就是指它们的字节差
                    //E分量
                    fs.seek(16 * (nc[m]) -16 +48);

                    double value_temp = 0;
                    value_temp = ZHDBINHead.myReadDouble(fs);
                    // Truncation flags any value from 999.0 up to just below 1000 as missing; -999
                    // is not flagged.
                    int int_temp =(int) value_temp;
                    if (int_temp == 999) {
                        is_error_file_data = -1;
                    }
                    // Values are stored even when flagged; the flag alone makes the call fail
                    // after the loop.
                    bs_gs_values_E[m] = value_temp;
                    //N分量
                    fs.seek(16 * (nc[m]) - 8 + 48);
                    value_temp = ZHDBINHead.myReadDouble(fs);
                    int_temp = (int) value_temp;
                    if (int_temp == 999 ) {
                        is_error_file_data = -1;
                    }
                    bs_gs_values_N[m] = value_temp;
                }//end for (m = 1; m <= 16; m++)

                /*******************************************************
                 判断结束，如果没有读出字符数据
                 这样说这一次插值的前提成立
                 *******************************************************/

                if (is_error_file_data == 0) {
                    // 计算四阶b样条函数插值
                    BSplineInterpolation b_interp_val=null;
                    //  获取E分量格网的插值
                    b_interp_val = new BSplineInterpolation();
                    // The same BSplineInterpolation object and ff serve both components, and each
                    // result is read before the next call.
                    b_interp_val.doBSInterpolation(ff, bs_gs_values_E);
                    shift_value_E = b_interp_val.getShift_value();

                    // 获取N分量格网的插值
                    b_interp_val.doBSInterpolation(ff, bs_gs_values_N);
                    shift_value_N = b_interp_val.getShift_value();
                } else {
                    fs.close();
                    return -1;
                }
            } catch (IOException e) {
                return -1;
            } finally {
                fs.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Picks the corner node (6, 7, 10 or 11) nearest the point by comparing each fraction with
     * 0.5; for example, l00 0.6 and l01 0.7 give node 11.
     */
    private double GetNearEast(double[] ff,double[]values) {
        double L00,L01;
        L00 = ff[2];
        L01 = ff[5];
        if (L00 > 0.5) {
            if (L01 > 0.5) { //距点11 最近点
                return values[11];
            } else { //距点7 最近点
                return values[7];
            }
        } else {
            if (L01 > 0.5) {//距点10 最近点
                return values[10];
            } else {  //距点6  最近点
                return values[6];
            }

        }
    }

    /**
     * Bilinear value from the four corners; at l00 0.5 and l01 0.5 it equals the mean of nodes 6,
     * 7, 10 and 11.
     */
    private double GetBiLinear(double[] ff,double[]values) {
        double L00,L01,L10,L11,L20;
        L00 = ff[2];
        L01 = ff[5];
        L10 = values[6];
        L11 = values[7];
        L20 = values[10];
        return (L11 - L10) * L00 + L10 + (L20 - L10) * L01 + (L10 - L11 - L20 + values[11]) * L00 * L01;
    }


}
