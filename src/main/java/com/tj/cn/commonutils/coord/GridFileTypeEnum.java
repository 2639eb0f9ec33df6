/*
 * Ties each grid file suffix to a numeric type code, which Convertor.readGridFile passes to the
 * grid header readers. fromInt maps a code back through a SparseArray built at class load and
 * gives null for an unknown code.
 */
package com.tj.cn.commonutils.coord;

import android.util.SparseArray;

public enum GridFileTypeEnum {
    /**
     * .zgf类型文件
     */
    ZGF(1, ".zgf"),
    /**
     * .ggf类型文件
     */
    GGF(2, ".ggf"),
    /**
     * .bin类型文件
     */
    BinGEOID99(3, ".bin"),
    /**
     * .grd类型文件
     */
    GRD(4, ".grd");

    private static SparseArray<GridFileTypeEnum> hashmap = new SparseArray<GridFileTypeEnum>();

    static {
        //加载所有枚举到hashmap
        GridFileTypeEnum[] list = GridFileTypeEnum.values();
        for (GridFileTypeEnum temp : list) {
            hashmap.put(temp.mode, temp);
        }
    }

    private int mode;
    private String suffix;

    public int getMode() {
        return mode;
    }

    public String getSuffix() {
        return suffix;
    }

    public static GridFileTypeEnum fromInt(int nMode) {
        return hashmap.get(nMode);
    }

    /**
     * Compares the lower-cased text from the last '.' onward with each suffix. For example,
     * "geoid.BIN" gives ".bin" and type 3, and an unmatched suffix gives 0. A name with no '.'
     * makes substring(-1) throw.
     */
    public static int suffix2type(String str) {
        String temp = str.toLowerCase();
        int pos = str.lastIndexOf(".");
        temp = temp.substring(pos);
        GridFileTypeEnum[] list = GridFileTypeEnum.values();
        for (GridFileTypeEnum t : list) {
            if (t.suffix.equals(temp)) {
                return t.mode;
            }
        }
        return 0;
    }

    /**
     * 是否是平面网格文件
     *
     * @param fileName
     * @return
     */
    public static boolean isXyGrid(String fileName) {
        // Only the .grd suffix counts as a plane grid.
        String temp = fileName.toLowerCase();
        int pos = fileName.lastIndexOf(".");
        temp = temp.substring(pos);
        if (temp.equals(GRD.suffix)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是高程网格文件
     *
     * @param fileName
     * @return
     */
    public static boolean isHGrid(String fileName) {
        String temp = fileName.toLowerCase();
        int pos = fileName.lastIndexOf(".");
        temp = temp.substring(pos);
        // All four suffixes count as height grids, so a .grd name passes both this check and
        // isXyGrid.
        if (temp.equals(ZGF.suffix)
                || temp.equals(BinGEOID99.suffix)
                || temp.equals(GRD.suffix)
                || temp.equals(GGF.suffix)) {
            return true;
        }
        return false;
    }

    private GridFileTypeEnum(int nMode, String srcSuffix) {
        this.mode = nMode;
        this.suffix = srcSuffix;
    }
}
