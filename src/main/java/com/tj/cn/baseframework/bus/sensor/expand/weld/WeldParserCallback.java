/*
 * Receives each filtered reading that WeldStrategy decodes; WeldServer implements it to scale and
 * publish the reading.
 */
package com.tj.cn.baseframework.bus.sensor.expand.weld;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface WeldParserCallback extends ParserCallback {
    void weldNotify(float value);
}
