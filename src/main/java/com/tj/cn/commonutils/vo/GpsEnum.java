/*
 * Groups GNSS-related enums: the constellation kinds, and two tables of position-solution states
 * that each pair a label with an integer index. Each solution table keeps a static map from index
 * to constant, filled when the class loads, and its toArray reads that map. The number-to-constant
 * lookups, fromInt and getName, use a switch or a linear scan instead of the map.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public class GpsEnum {

    /**
     * gps设备
     */
    public enum GpsType{

        /**
         * Each constant carries a fixed integer value, with NON at 0. This enum offers no lookup
         * from value back to constant.
         */
        NON(0),
        GPS(1),
        GLONASS(2),
        BD(3),
        SBAS(4);
        private int value;

        GpsType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * In this table of solution states, index runs 0..9 in declaration order and name is the
     * display label.
     */
    public enum Gps1PositionType{

        None("未定位",0),
        Single("单点",1),
        RTD("差分",2),
        SBAS("SBAS",3),
        RTK_FIXED("固定",4),
        RTK_FLOAT("浮点",5),
        ESTIMATING("正在估算",6),
        Fix_POS("人工输入固定值",7),
        SIMULATE("模拟模式",8),
        WASS("WASS",9);

        private String name;
        private int index;

        /**
         * The static block below runs after all constants exist, so every index from 0 to 9 gets
         * an entry.
         */
        static HashMap<Integer,Gps1PositionType> hashMap=new HashMap<>();
        static {
            for (Gps1PositionType e: Gps1PositionType.values() ) {
                hashMap.put(e.getIndex(),e);
            }
        }

        Gps1PositionType(String name, int index){
            this.name=name;
            this.index=index;}

        /**
         * Maps a raw index to its constant with an explicit switch. Any value outside 0..9, such
         * as 12, returns None.
         */
        public static Gps1PositionType fromInt(int type){
            switch (type){
                case 0: return None;
                case 1: return Single;
                case 2: return RTD;
                case 3: return SBAS;
                case 4: return RTK_FIXED;
                case 5: return RTK_FLOAT;
                case 6: return ESTIMATING;
                case 7: return Fix_POS;
                case 8: return SIMULATE;
                case 9: return WASS;
            }
            return None;
        }

        /**
         * Scans all constants for a matching index and returns its label. When nothing matches it
         * returns null, unlike the Gps2PositionType version.
         */
        public static String getName(int index){
            for(Gps1PositionType ps: Gps1PositionType.values()){
                if(ps.getIndex() == index){
                    return ps.name;
                }
            }
            return null;
        }
        public String getName() {
            return name;
        }

        /**
         * Setting the label changes the shared constant, so every user of this constant sees the
         * new value.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * hashMap is keyed when the class loads, so a changed index is seen by getName(int) but
         * not by toArray.
         */
        public void setIndex(int index) {
            this.index = index;
        }

        //获取枚举的数量
        public static int getCount() {
            return Gps1PositionType.values().length;
        }

        /**
         * Slot i holds the label for index i, read from hashMap. Every slot is filled because the
         * indexes run 0..length-1.
         */
        public static String[] toArray(){
            int length=Gps1PositionType.values().length;
            String[] arr=new String[length];
            for (int i = 0; i < length; i++) {
                arr[i]=hashMap.get(i).getName();
            }
            return arr;
        }
    }


    /**
     * A richer solution-status table: each constant has a display label, a sign string identical
     * to its constant name, and an index running 0..17 in declaration order.
     */
    public enum Gps2PositionType{
        NONE("未解算","NONE",0),
        FIXEDPOS("已设置固定坐标","FIXEDPOS",1),
        FIXEDHEIGHT("暂不支持","FIXEDHEIGHT",2),
        DOPPLER_VELOCITY("速度由即时多普勒信息导出","DOPPLER_VELOCITY",3),
        SINGLE("单点","SINGLE",4),
        PSRDIFF("伪距差分","PSRDIFF",5),
        WAAS("SBAS定位","WAAS",6),
        L1_FLOAT("L1浮点解","L1_FLOAT",7),
        IONOFREE_FLOAT("消电离层浮点解","IONOFREE_FLOAT",8),
        NARROW_FLOAT("窄带浮点模糊度","NARROW_FLOAT",9),
        L1_INT("L1固定解","L1_INT",10),
        WIDE_INT("宽巷固定解","WIDE_INT",11),
        NARROW_INT("窄带整周模糊度","NARROW_INT",12),
        INS("纯惯导定位解","INS",13),
        INS_PSRSP("惯导与单点定位组合解","INS_PSRSP",14),
        INS_PSRDIFF("惯导与伪距差分定位组合解","INS_PSRDIFF",15),
        INS_RTKFLOA("惯导与载波相位差分浮点解组合解","INS_RTKFLOA",16),
        INS_RTKFIXED("惯导与载波相位差分固定解组合解","INS_RTKFIXED",17);

        private String name;
        private String sign;
        private int index;

        static HashMap<Integer,Gps2PositionType> hashMap=new HashMap<>();
        static {
            for (Gps2PositionType e: Gps2PositionType.values() ) {
                hashMap.put(e.getIndex(),e);
            }
        }

        Gps2PositionType(String name, String sign, int index){
            this.name=name;
            this.sign=sign;
            this.index=index;}

        /**
         * Uses its own numbering, not the index field. The values 0..7 map to a subset of states:
         * for example, 2 gives SINGLE (index 4) and 6 gives L1_INT (index 10). Any other value
         * gives NONE.
         */
        public static Gps2PositionType fromInt(int type){
            switch (type){
                case 0: return NONE;
                case 1: return FIXEDPOS;
                case 2: return SINGLE;
                case 3: return PSRDIFF;
                case 4: return L1_FLOAT;
                case 5: return NARROW_FLOAT;
                case 6: return L1_INT;
                case 7: return NARROW_INT;
            }
            return NONE;
        }

        /**
         * Scans the constants by index. An unmatched index, such as 30, returns NONE's label
         * rather than null.
         */
        public static String getName(int index){
            for(Gps2PositionType ps: Gps2PositionType.values()){
                if(ps.getIndex() == index){
                    return ps.name;
                }
            }
            return NONE.getName();
        }

        /**
         * Turns a sign string into its index by exact, case-sensitive match, so "L1_INT" returns
         * 10. Null, empty or unknown text gives 0, which is NONE's index.
         */
        public static int fromName(String name){
            if(name == null || name.equals("")){
                return NONE.getIndex();
            }
            for(Gps2PositionType ps: Gps2PositionType.values()){
                if(ps.getSign().equals(name)){
                    return ps.index;
                }
            }
            return NONE.getIndex();

        }
        public String getSign() {
            return sign;
        }

        /**
         * Changing the sign alters what fromName matches for this shared constant.
         */
        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * hashMap keeps the index each constant had when the class loaded, so toArray does not
         * follow a changed index.
         */
        public void setIndex(int index) {
            this.index = index;
        }

        //获取枚举的数量
        public static int getCount() {
            return Gps2PositionType.values().length;
        }

        /**
         * Slot i is the label of the constant with index i, covering 0..17.
         */
        public static String[] toArray(){
            int length=Gps2PositionType.values().length;
            String[] arr=new String[length];
            for (int i = 0; i < length; i++) {
                arr[i]=hashMap.get(i).getName();
            }
            return arr;
        }
    }

}
