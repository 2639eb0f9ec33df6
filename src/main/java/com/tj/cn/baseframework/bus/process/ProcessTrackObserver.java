package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeModel;

/**
 * Every callback is a no-op, so subclasses override only the notifications they need.
 */
public class ProcessTrackObserver {

    public void ownerTrackNotify(PilingProcessModel pilingProcessModel) {
    }
    public void TubeNotify(PipeModel pipeModel) {
    }
    public void displayProcess(int hammer, int pipeOrder, int isUp, float drillingDepth, float penetration, float drillingHeight, float verticality, int hammerState, int pressureState, float allPressure, int pipeState, float pileLength, int weldState, float clampPressure, float motorPressure) {
    }

}
