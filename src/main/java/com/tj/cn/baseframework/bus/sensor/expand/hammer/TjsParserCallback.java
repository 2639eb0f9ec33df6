/*
 * Receives TjsStrategy and TJSCanStrategy output: decoded readings, each frame's message type, and
 * command frames built for the sensor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface TjsParserCallback extends ParserCallback {
    void tjsNotify(float fre, float amp, float vcv, float acc);

    void stateNotify(TjsMessageType type);

    void request(byte[] data);
}
