package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;

/**
 * @class describe		数据回调
 */
public class StrategySubject extends Subject<StrategyObserve>
{
    /**
     * @param model onlineModel
     * @method describe		打开桩动作执行成功
     */
    public void openWork(PilePointModel model)
    {
        // Each observer registered on the subject receives the same model reference.
        notifySubject(new ObserverNotify<StrategyObserve>()
        {
            @Override
            public void notify(StrategyObserve observe)
            {
                observe.openWork(model);
            }
        });
    }

    /**
     * @param model onlineModel
     * @method describe		关闭桩动作执行成功
     */
    public void closeWork(PilePointModel model)
    {
        // Each observer registered on the subject receives the same model reference.
        notifySubject(new ObserverNotify<StrategyObserve>()
        {
            @Override
            public void notify(StrategyObserve observe)
            {
                observe.closeWork(model);
            }
        });
    }

    /**
     * @param track track
     * @method describe		是否机械在桩上施工
     */
    public void isHaveWorking(MouldTrack track)
    {
        // Each observer registered on the subject receives the same track reference.
        notifySubject(new ObserverNotify<StrategyObserve>()
        {
            @Override
            public void notify(StrategyObserve observe)
            {
                observe.isHaveWorking(track);
            }
        });
    }

    /**
     * @param pipeOrder          //管次
     * @param hammerCount        //总锤击数
     * @param allHammer          //总射入度
     * @param pipeLen            //管长
     * @param penetration        //射入度
     * @param depth              //深度
     * @param vertical           //垂直度
     * @param pipeWeld           //焊接时间
     * @param avgHammer          //平均锤击
     * @param drillingHeight     //预留管
     * @param type               //动作类型
     * @param allPressure        //总射入度
     * @param stability          //稳定度
     * @param offsetZ            //Z偏移
     * @param pileZ              //桩Z
     * @method describe		施工过程中机器回传数据
     */
    public void working(
            final int pipeOrder, final int hammerCount, final int allHammer,
            final float pipeLen, final float penetration,
            final float depth, final float vertical, final int pipeWeld,
            final int avgHammer,
            final float drillingHeight, final int type,
            final float allPressure, final int stability,
            final float offsetZ, final float pileZ)
    {
        // Parameters are final so the anonymous notifier can capture them. All fifteen values go
        // to the observer in parameter order, so the two signatures must stay in the same order.
        notifySubject(new ObserverNotify<StrategyObserve>()
        {
            @Override
            public void notify(StrategyObserve observe)
            {
                observe.working(pipeOrder, hammerCount, allHammer,
                        pipeLen, penetration, depth, vertical,
                        pipeWeld, avgHammer, drillingHeight,
                        type, allPressure, stability,
                        offsetZ, pileZ);
            }
        });
    }

    /**
     * @param data 机器选中桩数据
     * @method describe		选中桩回调
     */
    public void selected(PilePointModel data)
    {
        // The anonymous notifier captures this local copy, so every observer gets the same model
        // instance.
        final PilePointModel _data = data;
        notifySubject(new ObserverNotify<StrategyObserve>()
        {
            @Override
            public void notify(StrategyObserve observe)
            {
                observe.selected(_data);
            }
        });
    }

}
