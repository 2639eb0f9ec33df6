/*
 * Base for a transport channel that runs its subclass's process on its own thread and passes
 * events through a ChannelSubject to observers keyed by data-source key. connect and disconnect
 * are reference-counted, so several sources can share one channel. Subclasses report state through
 * onConnect, onDisconnect, onConnectFail, onReceive and the send callbacks, which forward to the
 * subject. A committee map holds each source's restart vote; vote reads it, and recess and
 * openSession reset it.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通道基类,设备通信基类
 * 扩展多议案投票机制和重启机制
 */
public abstract class TransChannel implements Runnable
{
    /**
     * Maps each member key to its current restart vote. AbsCommunication.Start adds a member and
     * Stop removes it.
     */
    private ConcurrentHashMap<String,MemberState> committee = new ConcurrentHashMap<>();
    private ChannelSubject subject = new ChannelSubject();
    /**
     * Counts connect calls, and only the first starts the worker thread. disconnect, onDisconnect
     * and onConnectFail lower it, never below zero.
     */
    private AtomicInteger mRefCount = new AtomicInteger(0) ;
    private static final String TAG = "TransChannel";
    public abstract void beforeConnect(ConnectionParam connection);
    public abstract void send(Wrapper data);
    public abstract void afterDisConnect();
    public abstract void process();

    /**
     * Set by onConnect, onDisconnect, onConnectFail and setConnected. disconnect and reset call
     * afterDisConnect only while it is true.
     */
    private boolean connected ;

    public void bindChannelObserver(String key, ChannelObserver channelObserver)
    {
        if (this.subject != null)
        {
            Log.e(TAG,"添加监听:"+key);
            this.subject.addObserver(key, channelObserver);
        }
    }

    public void unBindChannelObserver(String key)
    {
        if (this.subject != null)
        {
            Log.e(TAG,"解除监听:"+key);
            this.subject.removeObserver(key);
        }
    }

    public boolean isConnected()
    {
        return this.connected;
    }

    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    /**
     * beforeConnect runs on every call, even when a thread is already running. Example: the first
     * source connects, the count becomes 1 and a thread runs process; a second source connects,
     * the count becomes 2 and only a message is printed.
     */
    public void connect(ConnectionParam connection)
    {
        beforeConnect(connection);
        int count = mRefCount.incrementAndGet();
        if (count == 1)
        {
            Thread task = new Thread(this);
            task.start();
        }
        else
        {
            System.out.println("通道正在运行:"+connection.toString());
        }
    }

    /**
     * This lowers the count by one, never below zero. afterDisConnect runs only when this is the last
     * reference and the channel is connected. The key's observer is removed in every case.
     */
    public void disconnect(String key)
    {
        if (mRefCount.get() > 0)
        {
            int remaining = mRefCount.decrementAndGet();
            if (remaining == 0)
            {
                if(this.isConnected())
                {
                    afterDisConnect();
                }
            } else
            {
                Log.w(TAG, "剩余引用数:" + remaining);
            }
        }

        if (this.subject != null)
        {
            this.subject.removeObserver(key);
        }
    }

    /**
     * 通道重启
     */
    public void reset()
    {
        try
        {
            if(this.isConnected())
                afterDisConnect();
        }
        catch (Exception e)
        {
            Log.e(TAG,"reset:"+e.getMessage());
        }

        // Starts a new thread without checking for a running one, and leaves the reference count
        // unchanged.
        Thread task = new Thread(this);
        task.start();
    }

    @Override
    public void run()
    {
        process();
    }

    /**
     * 未连接时返回
     */
    public void onDisconnect()
    {
        this.connected = false;
        if (this.subject != null)
        {
            this.subject.onDisconnect();
        }
        // Lowering the count when the link ends lets a later connect start the worker again.
        // Example: connect raises the count to 1, this brings it to 0, and the next connect sees 1
        // and starts a new thread.
        if(mRefCount.get()!=0)
        {
            mRefCount.decrementAndGet();
        }
    }

    /**
     * 发送成功
     */
    protected void sendOk()
    {
        if (this.subject != null)
        {
            this.subject.sendOk();
        }
    }

    /**
     * 发送失败
     */
    protected void sendFail()
    {
        if (this.subject != null)
        {
            this.subject.sendFail();
        }
    }

    /**
     * 连接失败
     */
    protected void onConnectFail()
    {
        this.connected = false;
        if (this.subject != null)
        {
            this.subject.onConnectFail();
        }
        if(mRefCount.get()!=0)
        {
            mRefCount.decrementAndGet();
        }
    }

    /**
     * 连接成功
     */
    public void onConnect()
    {
        this.connected = true;
        if (this.subject != null)
        {
            this.subject.onConnect();
        }
    }

    /**
     * 接收数据
     */
    public void onReceive(Wrapper data)
    {
        if (this.subject != null)
        {
            this.subject.onReceive(data);
        }
    }

    /**
     * 错误
     */
    public void onError(String msg)
    {
        if (this.subject != null)
        {
            this.subject.onError(msg);
        }
    }

    /**
     * 删除议案成员
     */
    public void removeMember(String key)
    {
        this.committee.remove(key);
    }

    /**
     * 投票
     */
    public void motionVoting(String key,MemberState state)
    {
        // Overwrites any earlier vote for the key, so each member holds one vote.
        this.committee.put(key, state);
    }

    /**
     * 是否通过
     */
    public boolean vote()
    {
        // FAVOR votes must make up at least half of all members; OPPOSITION and WAIVER both count
        // against. Example: 2 of 4 gives 0.5 and passes, while 1 of 3 fails. With no members the
        // division is 0/0, which is NaN and fails the comparison.
        boolean result = false;
        int agreeCount=0;
        for(MemberState state:committee.values())
        {
            agreeCount+=(state== MemberState.FAVOR?1:0);
        }
        float percentage= agreeCount*1.0F/committee.size();
        if(percentage>=0.5F)
        {
            result=true;
        }
        return result;
    }

    /**
     * 重置
     */
    public void recess()
    {
        // ConcurrentHashMap allows puts while its key set is being iterated. Only existing members
        // change and none are added.
        Set<String> keys = committee.keySet();
        for(String key:keys)
        {
            committee.put(key,MemberState.WAIVER);
        }
    }

    /**
     * 开放
     */
    public void openSession()
    {
        Set<String> keys = committee.keySet();
        for(String key:keys)
        {
            committee.put(key,MemberState.OPPOSITION);
        }
    }
}
