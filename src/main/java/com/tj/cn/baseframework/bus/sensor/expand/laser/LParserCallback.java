/*
 * Hook through which LaserMtStrategy reports a parsed distance and an error code.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface LParserCallback extends ParserCallback {
    void notifyLaserValue(float d, int error);
}
