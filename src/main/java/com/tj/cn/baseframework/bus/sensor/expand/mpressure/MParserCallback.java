/*
 * Callback MStrategy uses to report each pressure value it parses and filters.
 */
package com.tj.cn.baseframework.bus.sensor.expand.mpressure;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface MParserCallback  extends ParserCallback{
    /**
     * 压桩信号输出
     */
    void mPressureNotify(float mpressure);
}
