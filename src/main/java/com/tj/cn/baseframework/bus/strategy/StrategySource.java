/*
 * Turns the board's position stream and the process readings into pile events for the
 * StrategyObserve listeners held by StrategySubject. bindBoard subscribes to the mould component,
 * and every position goes to the subject. With an AutoDataSource, each position also drives
 * judgeNextStep, which keeps a current pile from searchNearest. It counts consecutive samples
 * inside or outside 0.5 of that pile's design point to raise selected, openWork and closeWork.
 * bindProcess forwards each process reading to the subject and turns on the isWork flag that
 * selects close detection. initVar must run before either feed arrives, since it creates the
 * counters and the flag.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.po.PilePointModel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 浆喷桩正常开桩作业核色设计
 * 启桩逻辑：同位移检测到当前桩点在 500mm范围内 持续5个数据点  认为作业启动
 * 桩点切换：未作业且超过500mm 持续5个数据点，重新搜索最近的桩点。
 * 关控逻辑：起桩状态下，当位移大于500mm 持续5个数据点 认为作业关闭
 */
public class StrategySource {
    private static final String TAG = "StrategySource";
    private StrategySubject subject;

    private IDataSource dataSource;

    /**
     * Set true by bindProcess and false by initVar; in judgeNextStep it chooses between close
     * detection and open detection.
     */
    private AtomicBoolean isWork;
    /**
     * The open and close counters are reset when the condition breaks, so only consecutive matches
     * fire. Each counter fires when it passes 5 and then goes back to 0.
     */
    private AtomicInteger openCount; //开桩累计数
    private AtomicInteger closeCount;//关桩累计数
    /**
     * Unlike the open and close counters, this one is not reset when the position comes back in
     * range, so it counts out-of-range samples since the last search.
     */
    private AtomicInteger unSelectedCount;//在桩区 进行桩点次数的累计。

    /**
     * 包含当前位置的桩点
     */
    private PilePointModel currentPile;
    private MouldTrack lastMould;//上一个数据点坐标

    public StrategySource() {
        subject = new StrategySubject();
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void bindObserver(String key, StrategyObserve observer) {
        if (subject != null) {
            subject.addObserver(key, observer);
        }
    }

    public void unBindObserver(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    /**
     * Creates the counters and flag anew and drops the current pile, so the next position starts
     * with a fresh search; unBindProcess calls it as well.
     */
    public void initVar() {
        currentPile = null;
        closeCount = new AtomicInteger(0);
        openCount = new AtomicInteger(0);
        unSelectedCount = new AtomicInteger(0);
        isWork = new AtomicBoolean(false);
    }

    /**
     * 做出下一步判断
     */
    private void judgeNextStep(MouldTrack mould) {
        if (lastMould == null) {
            lastMould = mould;
        }
        //计算当前距离与目标桩点的距离
        double curX = mould.getMouldX();
        double curY = mould.getMouldY();
        // With no current pile, including after a search that returned null, each sample searches
        // again and passes the result, possibly null, to the subject.
        if (currentPile == null) {
            if (dataSource != null) {
                currentPile = dataSource.searchNearest(curX, curY);//初次定位 需要搜索
                if (subject != null) {
                    subject.selected(currentPile);
                }
            }
        }
        else {
            double _x = Math.abs(curX - currentPile.getDesignX());
            double _y = Math.abs(curY - currentPile.getDesignY());
            //计算相对距离
            double relative =  Math.sqrt(_x * _x + _y * _y);
            if (isWork.get()) {
                if (relative > 0.5) {
                    // The counter passes 5 on the sixth consecutive sample beyond 0.5, so
                    // closeWork fires on that sample.
                    if (closeCount.incrementAndGet() > 5) {
                        if (subject != null) {
                            subject.closeWork(currentPile);
                        }
                        closeCount.set(0);
                        Log.d(TAG, "closeWork");
                    }
                } else {
                    closeCount.set(0);
                }
            } else {//未工作中，判定是否启动
                //定义一个位移范围
                if (relative <= 0.5) {
                    if (openCount.incrementAndGet() > 5) {
                        if (subject != null) {
                            subject.openWork(currentPile);
                        }
                        openCount.set(0);
                        Log.d(TAG, "openWork");
                    }
                } else {
                    openCount.set(0);
                    // After more than five out-of-range samples while idle, the nearest pile is
                    // searched again from the current position and announced; the count is cleared
                    // only when a data source is set.
                    if (unSelectedCount.incrementAndGet() > 5) {
                        if (dataSource != null) {
                            currentPile = dataSource.searchNearest(curX, curY);
                            if (subject != null) {
                                subject.selected(currentPile);
                            }
                            unSelectedCount.set(0);
                        }
                    }
                }
            }
        }
        lastMould = mould;
    }

    public void bindBoard() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent component = mouldNode.getMould();
            if (component != null) {
                component.bindSubject("StrategySource", new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack mouldTrack) {
                            // Every sample goes to isHaveWorking whatever the source, but only an
                            // AutoDataSource gets automatic pile selection and open/close
                            // detection.
                            if (dataSource != null) {
                                if (subject != null) {
                                    subject.isHaveWorking(mouldTrack);
                                }
                            if (dataSource instanceof AutoDataSource) {
                                judgeNextStep(mouldTrack);
                            }
                        }
                    }
                });
            }
        }
    }

    public void unBindBoard() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent component = mouldNode.getMould();
            if (component != null) {
                component.unBindSubject("StrategySource");
            }
        }
    }

    public void bindProcess() {
        ProcessNode processNode = CanBus.Instance().getProcess();
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if (workShop != null) {
                workShop.bindProcessTrackObserver("StrategySource", new ProcessTrackObserver() {
                    @Override
                    public void displayProcess(
                            int pipeOrder,
                            int hammerCount,
                            int allHammer,
                            float pipeLen,
                            float penetration,
                            float depth,
                            float vertical,
                            int pipeWeld,
                            int avgHammer, float drillingHeight,
                            int type,
                            float allPressure,
                            int stability, float offsetZ, float pileZ) {
                        if (subject != null) {
                            subject.working(pipeOrder, hammerCount, allHammer, pipeLen, penetration, depth, vertical, pipeWeld, avgHammer, drillingHeight, type, allPressure,
                                    stability, offsetZ, pileZ);
                        }
                    }
                });
                // isWork turns on only once the process observer is bound, so close detection runs
                // from here until unBindProcess resets it through initVar.
                isWork.set(true);
            }
        }
    }

    public void unBindProcess() {
        ProcessNode processNode = CanBus.Instance().getProcess();
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if (workShop != null) {
                workShop.unBindProcessTrackObserver("StrategySource");
            }
        }
        initVar();
    }

}
