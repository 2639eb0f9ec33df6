/*
 * Keeps the most recently used zones, keyed by rid, and evicts the least recently used once more
 * than nine are held. search finds the zone for an id and hands the point to its R-tree.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class RidAreaCacheQueue
{
    private static final String TAG = "RidAreaCacheQueue";

    private static final int CAPACITY = 9;//容量
    private static final float FACTOR = 0.75f;//负载因子

    /**
     * With access order set to true, each get or put moves the entry to the newest end. Adding a
     * tenth distinct rid removes the entry that has gone unused the longest.
     */
    private LinkedHashMap<String, RegonData> cache = new LinkedHashMap<String, RegonData>(CAPACITY, FACTOR, true)
    {
        //是否要删除最老的元素
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest)
        {
            return size() > CAPACITY;
        }
    };

    public void put(RegonData data)
    {
        // A zone with an rid already present replaces the old entry.
        cache.put(data.rid, data);
    }

    public void reset()
    {
        cache.clear();
    }

    public RegonData getCache(String key)
    {
        return cache.get(key);
    }

    /**
     * The key is turned into its decimal string, so only rids written in that form can match.
     */
    public boolean remove(long key)
    {
        return null != cache.remove(String.valueOf(key));
    }

    public int size()
    {
        return cache.size();
    }

    public PilePointModel search(String rid, double xMeter, double yMeter){
        RegonData data = cache.get(rid);
        if(null != data)
            return data.search(xMeter, yMeter);

        return null;
    }
}
