/*
 * Receives a decoded voice value together with its VoiceMessageType.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface VoiceParserCallback extends ParserCallback {
    void voiceNotify(float dis,VoiceMessageType type);
}
