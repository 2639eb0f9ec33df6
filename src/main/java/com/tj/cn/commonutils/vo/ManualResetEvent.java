/*
 * Lets threads block until another thread calls set, using one lock and one condition. set wakes
 * every thread that is waiting at that moment. No flag is kept, so a set that happens before a
 * wait does not release that later wait. The class also holds an attachment object with a plain
 * getter and setter.
 */
package com.tj.cn.commonutils.vo;

import android.util.Log;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ManualResetEvent {
    private static final String TAG = "ManualResetEvent";
    private Lock mLock = new ReentrantLock();
    private Condition mAskToWait = mLock.newCondition();
    private Object mAttachmentMsg;

    /**
     * signalAll requires the lock to be held, so the lock is taken first.
     */
    public void set(){
        mLock.lock();
        mAskToWait.signalAll();
        mLock.unlock();
    }
    /**
     * Returns true if signalled before the timeout ends and false on timeout. An interruption is
     * logged and also yields false.
     */
    public boolean wait(long time,TimeUnit unit) {
        boolean isSetted=false;
        mLock.lock();
        try {
            isSetted=mAskToWait.await(time,unit);
        } catch (InterruptedException ex) {
            Log.e(TAG,String.valueOf(ex.getMessage()));
        } finally {
            mLock.unlock();
        }
        return  isSetted;
    }

    /**
     * Blocks with no timeout until signalled. An interruption is logged and the method returns
     * just as if it had been signalled.
     */
    public void waitUntilSignal(){
        mLock.lock();
        try {
            mAskToWait.await();
        } catch (InterruptedException ex) {
            Log.e(TAG,String.valueOf(ex.getMessage()));
        } finally {
            mLock.unlock();
        }
    }

    public Object getAttachmentMsg() {
        return mAttachmentMsg;
    }

    public void setAttachmentMsg(Object obj) {
        this.mAttachmentMsg = obj;
    }
}
