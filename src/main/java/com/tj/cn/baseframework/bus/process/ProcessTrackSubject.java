package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.HashMap;

/**
 * Observers are keyed by uuid, so adding under a uuid already present replaces the earlier
 * observer. HashMap gives no defined notification order.
 */
public class ProcessTrackSubject {
    private HashMap<String,ProcessTrackObserver> observers = new HashMap<String, ProcessTrackObserver>();

    public void addObserver(String uuid, ProcessTrackObserver observer){
        observers.put(uuid,observer);
    }

    public void removeObserver(String uuid){
        observers.remove(uuid);
    }

    // 深拷贝
    public void processTrack(PilingProcessModel pilingProcessModel){
        for (ProcessTrackObserver processTrackObserver : observers.values()) {
            // Each observer gets its own deep copy, so one observer changing its model cannot
            // affect the others or the caller's instance.
            PilingProcessModel model = (PilingProcessModel) DeepClone.deepClone(pilingProcessModel);
            processTrackObserver.ownerTrackNotify(model);
        }
    }

    public void displayProcess(
            int iPileDrillDepth, int pipeCount,
            int iPileRingDepth, float fIncompleteCur,
            float fNowHeightDiff, float allPreasure,
            float fPipeCurUp, int iPipeState,
            int iPenetration, float fPipeCurSink,
            int sDPeriod, float unitWeight,
            int pilePoint, float faceArea, float cui) {
        // Only primitives are passed here, so no copy is needed.
        for (ProcessTrackObserver observer : observers.values()) {
            observer.displayProcess(iPileDrillDepth,pipeCount,
            iPileRingDepth,fIncompleteCur,
            fNowHeightDiff,allPreasure,
            fPipeCurUp,iPipeState,
            iPenetration,fPipeCurSink,
            sDPeriod,unitWeight,
            pilePoint,faceArea,cui);
        }
    }

    // 深拷贝
    public void processTube(PipeModel pipeModel){
        for (ProcessTrackObserver processTrackObserver : observers.values()) {
            // Same per-observer deep copy as processTrack.
            PipeModel model = (PipeModel)DeepClone.deepClone(pipeModel);
            processTrackObserver.TubeNotify(model);
        }
    }
}
