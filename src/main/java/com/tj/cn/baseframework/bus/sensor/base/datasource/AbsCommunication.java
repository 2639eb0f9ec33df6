/*
 * Wraps one transport channel as a named data source. The three-argument constructor creates a
 * TransChannel by reflection and binds an inner ChannelObserver to it. That observer turns channel
 * events into dataSource* calls, which update isConnection and forward to a DataSourceSubject
 * tagged with this key. Callers bind DataSourceObservers, call Start to connect and Stop to
 * disconnect, and write sends only while the channel reports itself connected. The key is also
 * this source's member in the channel's restart vote, which reset relies on.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public abstract class AbsCommunication {
    private static final String TAG = "AbsCommunication";
    /**
     * Used as the observer key on the channel, as this source's voting member, and as the source
     * name passed with every data-source event.
     */
    private String key;
    private ConnectionParam connection;
    private DataSourceSubject subject;
    /**
     * Epoch-millisecond times of the last receive and the last write. Both start at construction,
     * so before any traffic they measure age from creation.
     */
    private long recv;
    private long write;
    private boolean isConnection ;
    private ChannelObserver observer;
    protected TransChannel channel;
    private Class<? extends TransChannel> clz;
    public boolean isConnection() {
        return isConnection;
    }
    public TransChannel getChannel() {
        return channel;
    }

    public ChannelObserver getObserver() {
        return observer;
    }

    /**
     * The observer is unbound from the previous channel under the same key before it is bound to
     * the new one, so this source listens to one channel at a time. The observer is stored even
     * when channel is null.
     */
    public void registerChannel(TransChannel channel, ChannelObserver observer) {
        this.observer = observer;
        if (this.channel != null) {
            this.channel.unBindChannelObserver(key);
        }
        this.channel = channel;
        if (this.channel != null) {
            this.channel.bindChannelObserver(key, observer);
        }
    }

    /**
     * Works on the given channel and key, not on the fields, so this.channel stays set.
     */
    public void unRegisterChannel(TransChannel channel, String key) {
        if (channel != null) {
            channel.unBindChannelObserver(key);
        }
    }

    /**
     * Leaves channel and observer null, so Start, Stop and write do nothing until registerChannel
     * supplies a channel.
     */
    public AbsCommunication(@NonNull String key, @NonNull ConnectionParam connection) {
        this.isConnection = false;
        this.key = key;
        this.connection = connection;
        this.subject = new DataSourceSubject();
        this.recv = System.currentTimeMillis();
        this.write = System.currentTimeMillis();
    }

    /**
     * clz needs an accessible no-argument constructor. Any exception here, including one from
     * newInstance, is only logged and leaves channel null.
     */
    public AbsCommunication(@NonNull String key, @NonNull ConnectionParam connection, Class<? extends TransChannel> clz) {
        this.isConnection = false;
        try {
            this.key = key;
            this.connection = connection;
            this.subject = new DataSourceSubject();
            this.recv = System.currentTimeMillis();
            this.write = System.currentTimeMillis();
            this.observer = new ChannelObserver() {
                @Override
                public void onConnectFail() {
                    Log.e(TAG, "onConnectFail");
                    // Reopens the vote before reporting the failure, setting every committee
                    // member back to OPPOSITION. onConnect does the same, so after any connect
                    // attempt earlier FAVOR votes no longer count.
                    channel.openSession();
                    StringWrapper stringWrapper = new StringWrapper();
                    stringWrapper.setData("连接失败");
                    dataSourceFail(stringWrapper);
                }

                @Override
                public void onError(String msg) {
                    Log.e(TAG, "onError:" + msg);
                    StringWrapper stringWrapper = new StringWrapper();
                    stringWrapper.setData("连接失败");
                    dataSourceFail(stringWrapper);
                }

                @Override
                public void onConnect() {
                    channel.openSession();
                    StringWrapper stringWrapper = new StringWrapper();
                    stringWrapper.setData("连接成功");
                    dataSourceConnect(stringWrapper);
                }

                @Override
                public void onReceive(Wrapper data) {
                    setRecv(System.currentTimeMillis());
                    dataSourceRecv(data);
                }

                @Override
                public void onDisconnect() {
                    StringWrapper stringWrapper = new StringWrapper();
                    stringWrapper.setData("断开连接");
                    dataSourceDisconnect(stringWrapper);
                }
            };
            this.clz = clz;
            channel = clz.newInstance();
            this.registerChannel(channel, observer);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    public String getKey() {
        return key;
    }

    public ConnectionParam getConnection() {
        return connection;
    }

    public void setRecv(long recv) {
        this.recv = recv;
    }

    public void setWrite(long write) {
        this.write = write;
    }

    public long getRecv() {
        return recv;
    }

    public long getWrite() {
        return write;
    }

    public void bindDeviceState(String key, DataSourceObserver dataSourceObserver) {
        if (this.subject != null) {
            this.subject.addObserver(key, dataSourceObserver);
        }
    }

    public void unBindDeviceState(String key) {
        if (this.subject != null) {
            this.subject.removeObserver(key);
        }
    }

    public void dataSourceConnect(Wrapper data) {
        this.isConnection = true;
        if (this.subject != null) {
            this.subject.dataSourceConnect(getKey(), data);
        }
    }

    public void dataSourceFail(Wrapper data) {
        this.isConnection = false;
        if (this.subject != null) {
            this.subject.dataSourceFail(getKey(), data);
        }
    }

    /**
     * The flag is cleared only after the subject is notified, whereas fail and close clear it
     * first.
     */
    public void dataSourceDisconnect(Wrapper data) {
        if (this.subject != null) {
            this.subject.dataSourceDisconnect(getKey(), data);
        }
        this.isConnection = false;
    }

    public void dataSourceRecv(Wrapper data) {
        this.isConnection = true;
        if (this.subject != null) {
            this.subject.dataSourceRecv(getKey(), data);
        }
    }

    public void dataSourceSendOk(Wrapper data) {
        if (this.subject != null) {
            this.subject.dataSourceSendOk(getKey(), data);
        }
    }

    public void dataSourceSendFail(Wrapper data) {
        if (this.subject != null) {
            this.subject.dataSourceSendFail(getKey(), data);
        }
    }

    public void dataSourceClose() {
        this.isConnection = false;
        if (this.subject != null) {
            this.subject.dataSourceClose(getKey());
        }
    }

    /**
     * Adds this key to the channel's committee as a vote against restart, so every started source
     * counts toward the majority that reset needs.
     */
    public void Start() {
        if (this.channel != null) {
            this.channel.connect(connection);
            this.channel.motionVoting(key, MemberState.OPPOSITION);
        }
    }

    /**
     * Removing the member keeps stopped sources out of later vote counts.
     */
    public void Stop() {
        if (this.channel != null) {
            this.channel.disconnect(key);
            this.channel.removeMember(key);
        }
    }

    /**
     * true means the data was handed to send, not that it was delivered. The write time is stamped
     * before sending.
     */
    public boolean write(Wrapper data) {
        boolean flag = false;
        if (this.channel != null) {
            if (this.channel.isConnected()) {
                flag = true;
                this.setWrite(System.currentTimeMillis());
                this.channel.send(data);
            }
        }
        return flag;
    }

    /**
     * Votes FAVOR for this key. The channel restarts only when at least half of the members favour
     * it, after recess sets every vote to WAIVER. Example: with three sources, this one and one
     * other in favour give 2/3, so the channel restarts; this one alone gives 1/3, so it does not.
     * With a null channel the exception is only logged.
     */
    public void reset() {
        try {
            this.channel.motionVoting(key, MemberState.FAVOR);
            if (this.channel.vote()) {
                this.channel.recess();
                System.out.println("议案<" + key + ">投票超过半数,进行重启");
                this.channel.reset();
            } else {
                System.out.println("议案<" + key + ">投票未超过半数,不进行重启");
            }
        } catch (Exception e) {
            Log.e(TAG, "reset:" + e.getMessage());
        }
    }
}
