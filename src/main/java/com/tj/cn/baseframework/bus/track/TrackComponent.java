/*
 * Takes chassis position updates and keeps a map centred and rotated to match them. bindOwnerData
 * registers an observer under TAG; each update is queued and the event is signalled. The Owner
 * thread, started by the constructor, waits on that signal, takes one track, checks the map's
 * region, re-centres the map if the point is outside it, and sets the heading. bindMap stores the
 * map and passes it the strategy's data source. Tracks that arrive before a map is bound are taken
 * and dropped.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.vo.ManualResetEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackComponent
{
    private static final String TAG = "TrackComponent";

    /**
     * Held by Owner for each whole wait-and-update cycle.
     */
    private final Object mLock = new Object();
    private AtomicBoolean isStart = new AtomicBoolean(false);
    /**
     * Set by the observer after each queued track; Owner blocks on it.
     */
    private ManualResetEvent ownerReset = new ManualResetEvent();
    /**
     * Unbounded, so put only blocks if the thread is interrupted.
     */
    private LinkedBlockingQueue<MouldTrack> ownerQueue = new LinkedBlockingQueue();

    private Map map;//地图接口

    public TrackComponent()
    {
        this.isStart.set(true);//是否开始
        // The loop runs for as long as isStart stays true.
        this.new Owner().start();//新建一个线程
    }

    /*数据源的绑定*/
    public void bindDataSource()
    {
        IDataSource dataSource = CanBus
                .Instance()
                .getStrategy()
                .getDataSource();//数据源

        // Skipped when no map is bound yet; bindMap calls this again once it has stored the map.
        if (null != this.map)
        {
            this.map.setDataSource(dataSource);
        }
    }

    /*底盘的模型更新*/
    public void updateCar()
    {
        if(null != this.map)
        {
            IDrawCar machineCar = this.map.getMachineCar();
            if(null != machineCar)
                machineCar.updateModel();
        }
    }

    /*绑定底盘的数据读取线程*/
    public void bindOwnerData()
    {
        MouldNode node = CanBus
                .Instance()
                .getMould();//底盘数据

        if (null != node)
        {
            MouldComponent component = node.getMould();

            if (null != component)
            {
                //观察者
                component.bindSubject(TAG, new MouldObserver()
                {
                    @Override
                    public void mouldTrackNotify(MouldTrack track)//读取到当前底盘数据
                    {
                        try
                        {
                            //数据
                            ownerQueue.put(track);
                            // The track is queued before the signal, so Owner finds data when it
                            // wakes.
                            ownerReset.set();
                        }
                        catch (InterruptedException e)
                        {
                            Log.e(TAG, "trackNotify:" + e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /*停止底盘的数据读取线程*/
    public void unBindOwnerData()
    {
        MouldNode node = CanBus
                .Instance()
                .getMould();

        if (null != node)
        {
            MouldComponent component = node.getMould();
            if (null != component)
            {
                component.unBindSubject(TAG);
            }
        }
    }

    public IDataSource getDataSource()
    {
        return CanBus
                .Instance()
                .getStrategy()
                .getDataSource();
    }

    /*给本类绑定一个地图*/
    public void bindMap(Map map)
    {
        // Stored first because bindDataSource does nothing while map is null.
        this.map = map;

        //绑定数据源(地图更新)
        this.bindDataSource();
    }

    class Owner extends Thread
    {
        @Override
        public void run()
        {
            while (isStart.get())
            {
                //获得同步锁
                synchronized (mLock)
                {
                    try
                    {
                        //底盘数据信号
                        ownerReset.waitUntilSignal();
                        //读取底盘数据
                        MouldTrack track = ownerQueue.poll();
                        if (null != map)
                        {
                            //底盘数据
                            Point2D ptMap = new Point2D(track.getMouldY(), track.getMouldX());
                            //检查当前的大区域是否已经变了
                            map.nearRegon(ptMap);
                            if (!map.contains(ptMap))//不在目前地图范围内，应该重新计算新的区域
                            {
                                //重新设置区域
                                map.setCenterEx(ptMap);
                            }

                            //设置新的角度
                            map.setDegress((float) track.getAngle());
                        }

                    }
                    catch (Exception ex)
                    {
                        Log.e(TAG, "" + ex.getMessage());
                    }
                }
            }
        }
    }
}
