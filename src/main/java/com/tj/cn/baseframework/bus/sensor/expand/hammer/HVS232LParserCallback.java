package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Per-frame callback for the HVS232L strategy: three angle values, followed by a message state.
 */
public interface HVS232LParserCallback extends ParserCallback {

    /**
     * 锤击姿态值
     * @param xAngle x轴
     * @param yAngle y轴
     * @param zAngle z轴
     */
    void accNotify(float xAngle, float yAngle, float zAngle);

    /**
     * 锤击状态
     * @param type 状态
     */
    void stateNotify(TjsMessageType type);

}
