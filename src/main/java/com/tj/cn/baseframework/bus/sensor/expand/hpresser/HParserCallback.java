/*
 * Receives each filtered pressure value that HStrategy decodes from a reply frame.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hpresser;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface HParserCallback extends ParserCallback {
    /**
     * @param pressure 压力
     */
    void hPressureNotify(float pressure);
}
