/*
 * Converts stored integers to the two course-method constants and lists their labels. Both go
 * through a map from type to constant that is built when the class loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum CourseEnum {
    POINT(0,"采点计算"),
    INCLINATIONZ(1,"三轴倾角");


    private static HashMap<Integer,CourseEnum> maps=new HashMap<>();

    static {
        CourseEnum[] enums = CourseEnum.values();
        for (CourseEnum e :enums ) {
            maps.put(e.type, e);
        }
    }

    private int type;
    private  String msg;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    private CourseEnum(int type,String msg){
        this.type=type;
        this.msg=msg;
    }

    /**
     * Missing types fall back to POINT, so fromInt(7) returns POINT and never null.
     */
    public static CourseEnum fromInt(int i) {
        CourseEnum resultEnum=maps.get(i);
        if(resultEnum==null){
            resultEnum= CourseEnum.POINT;
        }
        return resultEnum;
    }

    /**
     * Array position equals type, so arr[1] is the INCLINATIONZ label.
     */
    public static String[] toArray(){
        int length= CourseEnum.values().length;
        String[] arr=new String[length];
        for (int i = 0; i < length; i++) {
            arr[i]=maps.get(i).msg;
        }
        return arr;
    }
}
