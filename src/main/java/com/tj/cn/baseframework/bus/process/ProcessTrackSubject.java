/*
 * Fans piling progress out to observers registered by UUID in one map. Adding an observer under a
 * UUID already present replaces the earlier one. processTrack and processTube give each observer
 * its own DeepClone copy of the model, so one observer's changes never reach the caller's object
 * or another observer. displayProcess passes its primitive readings straight through to every
 * observer.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.HashMap;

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
        // The copy is taken inside the loop, so N observers cost N clones, and none is taken when
        // the map is empty.
        for (ProcessTrackObserver processTrackObserver : observers.values()) {
            PilingProcessModel model = (PilingProcessModel) DeepClone.deepClone(pilingProcessModel);
            processTrackObserver.ownerTrackNotify(model);
        }
    }

    public void displayProcess(
            int pipeOrder, int hammerCount,
            int allHammer, float pipeLen,
            float penetration, float depth,
            float vertical, int pipeWeld,
            int avgHammer, float drillingHeight,
            int type, float allPressure,
            int stability, float offsetZ, float pileZ) {
        for (ProcessTrackObserver observer : observers.values()) {
            observer.displayProcess(pipeOrder,hammerCount,
            allHammer,pipeLen,
            penetration,depth,
            vertical,pipeWeld,
            avgHammer,drillingHeight,
            type,allPressure,
            stability,offsetZ,pileZ);
        }
    }

    // 深拷贝
    public void processTube(PipeModel pipeModel){
        // This works like processTrack: each observer receives a separate copy of the pipe model.
        for (ProcessTrackObserver processTrackObserver : observers.values()) {
            PipeModel model = (PipeModel)DeepClone.deepClone(pipeModel);
            processTrackObserver.TubeNotify(model);
        }
    }
}
