package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * reactNum is the raw state 0 or 1. ZhouZhengStrategy passes 0.0f for instantNm.
 */
public interface ZhouZhengParserCallback extends ParserCallback {
    /**
     * 周正的次数
     *
     * @param reactNum  1：常开，0：常闭
     * @param instantNm 实时次数
     */
    void reactNotify(int reactNum, float instantNm);
}
