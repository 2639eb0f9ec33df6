/*
 * Transfer protocol codes 0 to 2. int2Mode maps a code back through a map filled at class load.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum TransferProtocolEnum {
    NULL(0),TCP(1),ADDRESS(2);
    static HashMap<Integer,TransferProtocolEnum> int2Map=new HashMap<>();
    static{
        TransferProtocolEnum[] tpes=TransferProtocolEnum.values();
        for(TransferProtocolEnum tpe:tpes){
            int2Map.put(tpe.mode,tpe);
        }
    }
    private int mode;
    TransferProtocolEnum(int mode){
        this.mode=mode;
    }
    /**
     * Unknown codes fall back to NULL, so int2Mode(3) returns NULL.
     */
    public static TransferProtocolEnum int2Mode(int value){
        if(int2Map.containsKey(value)){
            return int2Map.get(value);
        }
        return NULL;
    }
}
