/*
 * Holds one zone's piles together with an R-tree over them, so that a point can be matched to its
 * nearest pile. Zones are told apart only by rid.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.ArrayList;
import java.util.List;

public class RegonData
{
    private static final String TAG = "RegonData";

    public String rid = "0";//桩区ID
    public boolean invaild;//是否有效
    public boolean isWork;//是否施工中
    public List<PilePointModel> lregon = new ArrayList();//桩集合
    private CacheTree cacheTree = new CacheTree();

    /**
     * Adds the list to the tree without rebuilding it. Piles from an earlier list stay searchable
     * unless clear has run first.
     */
    public void setLregon(List<PilePointModel> lregon)
    {
        this.lregon = lregon;
        this.cacheTree.buildRTree(this.lregon);
    }

    public List<PilePointModel> getLregon()
    {
        return lregon;
    }

    public int size()
    {
        if (null != this.lregon)
            return this.lregon.size();
        return 0;
    }

    /**
     * Copies this zone's fields into the argument. The argument's list is emptied and refilled
     * with the same pile objects; its tree is not touched.
     */
    public void clone(RegonData data)
    {
        data.rid = rid;
        data.invaild = invaild;
        data.isWork = isWork;

        data.lregon.clear();
        boolean flag = data.lregon.addAll(lregon);
        Log.d(TAG, "RegonData Copy is " + flag);
    }

    public void clear()
    {
        this.lregon.clear();
        // Resets the tree along with the list, so search finds nothing until setLregon adds piles
        // again.
        this.cacheTree.init();
    }

    @Override
    public boolean equals(Object o)
    {
        RegonData regionData = (RegonData) o;
        if(null == regionData)
        {
            return false;
        }

        // Two zones are equal when their rids are equal. A null rid on either side is never equal.
        if(null != regionData.rid && null != this.rid)
        {
            return regionData.rid.equals(this.rid);
        }
        else
        {
            return false;
        }
    }

    public PilePointModel search(double xMeter, double yMeter)
    {
        if(null != this.cacheTree)
            return this.cacheTree.find(xMeter, yMeter);

        return null;
    }
}
