/*
 * Converts between integer indexes and the two device activity modes, and lists the mode labels in
 * index order. Both use a map that is filled once when the class loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum DeviceActiveEnum {
    ACTIVE(0,"主动"),
    PASSIVE(1,"被动");


    private static HashMap<Integer,DeviceActiveEnum> maps=new HashMap<>();

    static {
        DeviceActiveEnum[] enums = DeviceActiveEnum.values();
        for (DeviceActiveEnum e :enums ) {
            maps.put(e.getIndex(), e);
        }
    }

    private int index;
    private  String msg;

    public int getIndex() {
        return index;
    }

    public String getMsg() {
        return msg;
    }

    private DeviceActiveEnum(int index,String msg){
        this.index=index;
        this.msg=msg;
    }

    /**
     * An index with no constant, such as 2, resolves to ACTIVE.
     */
    public static DeviceActiveEnum fromInt(int i) {
        DeviceActiveEnum resultEnum=maps.get(i);
        if(resultEnum==null){
            resultEnum= DeviceActiveEnum.ACTIVE;
        }
        return resultEnum;
    }

    /**
     * Position i takes the label of the constant with index i. With indexes 0 and 1, the array is
     * filled completely.
     */
    public static String[] toArray(){
        int length= DeviceActiveEnum.values().length;
        String[] arr=new String[length];
        for (int i = 0; i < length; i++) {
            arr[i]=maps.get(i).getMsg();
        }
        return arr;
    }
}
