/*
 * Lets threads block on one lock condition until another thread calls set, which wakes every
 * thread waiting at that moment. A set with no waiter is not remembered, so a later wait still
 * blocks. An optional attachment object can be handed along with the event.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ManualResetEvent {

    private static final String TAG = "ManualResetEvent";
    private Lock m_Lock = new ReentrantLock();
    private Condition m_AskToWait = m_Lock.newCondition();

    private Object attachmentMsg = null;

    public void set() {
        m_Lock.lock();
        m_AskToWait.signalAll();
        m_Lock.unlock();
    }

    /**
     * Returns false when the timeout passes or the thread is interrupted, and true when woken by
     * set (or spuriously) before then.
     */
    public boolean wait(long timeout, TimeUnit unit) {
        boolean result;
        m_Lock.lock();
        try {
            //可以中断
            result = m_AskToWait.await(timeout, unit);
        } catch (InterruptedException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            result = false;
        } finally {
            m_Lock.unlock();
        }
        return result;
    }

    public void waitUntilSignal() {
        m_Lock.lock();
        try{
            // An interruption ends the wait and is only logged, so the caller cannot tell it apart
            // from a set.
            m_AskToWait.await();
        }catch(InterruptedException e){
            Log.e(TAG, String.valueOf(e.getMessage()));
        }finally{
            m_Lock.unlock();
        }
    }

    public Object getAttachmentMsg() {
        return attachmentMsg;
    }

    public void setAttachmentMsg(Object data) {
        // Stored without taking m_Lock.
        this.attachmentMsg = data;
    }
}
