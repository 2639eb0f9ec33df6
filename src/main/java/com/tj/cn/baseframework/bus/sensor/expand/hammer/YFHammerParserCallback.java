package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Fed by YFHammerStrategy. CAN id 0x01 arrives through hammerNotify and CAN id 0x02 through
 * hammerSingleState.
 */
public interface YFHammerParserCallback extends ParserCallback {
    /**
     * 接近开关状态通知
     *
     * @param sq1    接近开关状态传感器检测
     * @param sq2    接近开关状态传感器检测
     * @param sq3    接近开关状态传感器检测
     * @param sq4    接近开关状态传感器检测
     * @param errors 接近开关故障
     */
    void hammerNotify(int sq1, int sq2, int sq3, int sq4, YFHammerState errors);

    /**
     * 接近开关单状态通知
     * @param channel sq通道
     * @param state 状态值，见 {@link YFHammerSingleState}
     */
    void hammerSingleState(int channel, int state);
}
