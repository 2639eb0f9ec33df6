/*
 * Table of edge buckets indexed by scanline offset from the lowest y, each slot a fresh AET. The
 * requested size is divided by 0.75, so 100 rows allocate 133 slots, and get throws for an index
 * outside them.
 */
package com.tj.cn.commonutils.scan;

/**
 * 新边表
 */

public class NET {


    private int captity=MAXINDEX;
    private static final float FACTORY = 0.75f;
    private static final int MAXINDEX = 500;
    private AET[] net;
    public NET(int captity) {
        this.captity = (int) (captity/FACTORY);
        net = new AET[this.captity];
        for(int i=0;i<this.captity;i++){
            net[i] = new AET();
        }
    }

    public NET() {
        this(MAXINDEX);
    }

    public AET[] getAll(){
        return  net;
    }

    public AET get(int index){
        if(index<0||index>=captity){
            throw new IllegalArgumentException("NET index must > 0 and < "+captity);
        }
        return net[index];
    }

}
