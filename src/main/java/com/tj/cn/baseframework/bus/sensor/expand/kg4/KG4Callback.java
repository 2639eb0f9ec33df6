/*
 * Hook through which KG4Strategy reports each decoded state, together with a maximum value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg4;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface KG4Callback extends ParserCallback {
    void reactNotify(int all, float maxValue);
}
