/*
 * Groups rasters into one RasterData bucket per long key in a concurrent map. It keeps a running
 * count of put calls, and reset clears both the count and the map.
 */
package com.tj.cn.baseframework.bus.track.raster;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RasterCacheQueue {
    private AtomicInteger count = new AtomicInteger(0);
    private ConcurrentHashMap<Long, RasterData> dataQueue;

    public RasterCacheQueue() {
        dataQueue = new ConcurrentHashMap<>();
    }

    public ConcurrentHashMap<Long, RasterData> getDataQueue() {
        return dataQueue;
    }

    public int getCount() {
        return this.count.get();
    }

    public void reset(){
        count.set(0);
        dataQueue.clear();
    }

    public void put(long UUID, Raster raster) {
        RasterData data = dataQueue.get(UUID);
        if (data == null) {
            RasterData fresh = new RasterData(UUID);
            // If another thread inserted a bucket first, putIfAbsent returns that bucket, so
            // concurrent puts for one key share a single RasterData and neither is lost. count
            // grows on every call, even when the same cell is offered again.
            data = dataQueue.putIfAbsent(UUID, fresh);
            if (data == null) data = fresh;
        }
        data.offerRaster(raster.row, raster.col, raster);
        count.incrementAndGet();
    }
}
