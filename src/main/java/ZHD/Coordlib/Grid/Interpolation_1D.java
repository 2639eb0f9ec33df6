/*
 * Reads a binary grid file of doubles, picks the 4×4 block of nodes around the point (B, L), and
 * interpolates one value from them with BSplineInterpolation, storing it for getShift_value1.
 * doInterpolation uses memfs if it is set, or else opens fileName. It reads a 16-byte trailer that
 * can switch on per-node corrections in delta, then calls loadArrays, which reads the 48-byte
 * header and fills the shared fields nc (node numbers) and ff (powers of the fractional offsets).
 * It then reads the 16 node values, fails the call on any marker value, and passes ff and the
 * values to the spline. It returns 0 on success and -1 on any failure.
 */
package ZHD.Coordlib.Grid;

import ZHD.Coordlib.struct.rand;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class Interpolation_1D implements Serializable{
       /**
        * When set, doInterpolation reads from this open file instead of opening fileName, and its
        * finally block closes it after the call.
        */
       public  RandomAccessFile memfs=null;
    private double B, L,

            shift_value1;
    private String fileName;

    /**
     * Corrections subtracted from each node value, chosen by node index mod 100; doInterpolation
     * replaces this with a fresh zero array on every call.
     */
    private double[] delta = new double[100];
    /**
     * Slots 1..16 hold the node numbers of the 4×4 block filled by loadArrays; slot 0 is not used.
     * In ff, slot 1+i+4j holds l00^i·l01^j for i, j in 0..3, in the same order as nc.
     */
    protected long[] nc = new long[17];
    protected double[] ff = new double[17];

    public Interpolation_1D(double B_temp ,
                            double L_temp ,  String fileName) {

        this.B = B_temp;
        this.L = L_temp;



        this.fileName = fileName;

    }



    public final double getShift_value1() {
        return shift_value1;
    }



    /**
     * Reads the header (start x, end x, start y, end y, step x, step y), locates the point and
     * fills ff and nc. Returns -1 if the header can't be read or the point lies within one step of
     * any grid edge. It wraps the field L in place, so later calls see the wrapped value.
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


        } catch (Exception e) {
            return -1;
        }

        // Only one wrap is applied, so -10 becomes 350 but -400 stays negative.
        if (L < 0)  L += 360.0;
        else if(L>360.0) L-= 360.0;

        // A grid starting west of 0 is shifted by 360 so it is compared on the same 0..360 range
        // as L.
        if (nl_sx < 0)

        {
            nl_sx += 360.0;
            nl_xx += 360.0;
        }

        // Nodes per row. The added 0.05 absorbs floating error before truncation; for example,
        // start 70, end 140 and step 0.5 give (long)(141.05) = 141.
        nc_n = (long) ((nl_xx - nl_sx) / nl_dx + 1.0+0.05);



        if (L <= nl_sx + nl_dx ||
                L >= nl_xx - nl_dx ||
                B <= nl_sy + nl_dy ||
                B >= nl_xy - nl_dy) return -1;


        // With sx 70, dx 0.5 and L 100.3, this gives nl1 60 and l00 0.6. With sy 10, dy 0.5 and B
        // 30.2, it gives nl2 40 and l01 0.4.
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

    public final int doInterpolation() {


        try {
            RandomAccessFile fs =null;
            if(memfs!=null)fs=memfs;else{
                File file = new File(this.fileName);
                if (file.exists()) {
                    fs = new RandomAccessFile(
                            new File(this.fileName), "r");
                } else {
                    return -1;
                }
            }

            // Index 0 is unused, matching ff and nc.
            double[] bs_gs_values = new double[17];
            try {
                // Reads the file's last two doubles. The first is assigned to rand.r, and the
                // second is a flag; only 1.0 fills delta from rand.NextInt(99999).
                fs.seek(fs.length() - 16);
                double i = ZHDBINHead.myReadDouble(fs);
                double j = ZHDBINHead.myReadDouble(fs);
                rand.r = i;
                delta = new double[100];


                if (j == 1.0) {
                    for (int ii = 0; ii < 100; ii++) {
                        delta[ii] = rand.NextInt(99999);
                    }
                }

                if (loadArrays(fs) != 0) return -1;
                int is_error_file_data = 0;
                // Each node is 8 bytes after the 48-byte header. Seeking to (nc-1)*8+48 makes the
                // 0-based node index nc-1, which covers columns nl1-1..nl1+2; for example, nc 5559
                // is read at byte 44512.
                for (int m = 1; m <= 16; m++) {
                    //m是对应多项式插值需要的几个点的编号。
                    //fs是对应整个文件的指标，要从这个1编号的点的距离文件头多少字节处开始读取
                    //数据，（nc[m] - 1）就是指它们的字节差
                    fs.seek((nc[m] - 1) * 8+6*8);
                    double value_temp = 0;
                    value_temp = ZHDBINHead.myReadDouble(fs);
                    // Subtracts the correction for this node index; delta is all zero unless the
                    // trailer flag was 1.0.
                    value_temp-= delta[(int) ((nc[m] - 1) % 100)];
                    // A value that rounds to 999, or is exactly -999.999, marks a node without
                    // data. The whole call then fails instead of interpolating over it.
                    if (Math.round(value_temp) == 999 ||
                            value_temp == -999.999) {
                        is_error_file_data = -1;
                    }

                    bs_gs_values[m] = value_temp;

                }//end for (m = 1; m <= 16; m++)

                /*******************************************************
                 判断结束，如果没有读出字符数据
                 这样说这一次插值的前提成立
                 *******************************************************/

                if (is_error_file_data == 0) {
                    /********************************
                     已经准备好插值的数据点，可以进行插值
                     ********************************/

                    // 计算四阶b样条函数插值
                    BSplineInterpolation b_interp_val = new BSplineInterpolation();
                    // ff must already hold this point's powers from loadArrays, in the same 1..16
                    // order as the values.
                    b_interp_val.doBSInterpolation(ff, bs_gs_values);
                    shift_value1 = b_interp_val.getShift_value();

                } else {
                    fs.close();
                    return -1;
                }
            } catch (Exception e) {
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
     * Returns whichever of the cell corners (nodes 6, 7, 10, 11) is nearest, choosing by whether
     * each fraction exceeds 0.5; for example, l00 0.6 and l01 0.4 give node 7.
     */
    private double GetNearEast(double[] ff, double[] values) {
        double L00, L01;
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
     * Bilinear blend of the same four corners. It gives node 6 at l00 = l01 = 0, node 7 at l00 = 1
     * and l01 = 0, node 10 at l00 = 0 and l01 = 1, and node 11 when both are 1.
     */
    private double GetBiLinear(double[] ff, double[] values) {
        double L00, L01, L10, L11, L20;
        L00 = ff[2];
        L01 = ff[5];
        L10 = values[6];
        L11 = values[7];
        L20 = values[10];
        return (L11 - L10) * L00 + L10 + (L20 - L10) * L01 + (L10 - L11 - L20 + values[11]) * L00 * L01;
    }

}
