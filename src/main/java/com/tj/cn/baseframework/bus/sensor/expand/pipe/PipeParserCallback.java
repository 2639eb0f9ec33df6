/*
 * Callback the pipe strategies use to report an integer state with a step, and a scaled current
 * reading.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pipe;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface PipeParserCallback extends ParserCallback {

    void reactNotify(int value, int step);

    void electricNotify(float voltageValue);

}
