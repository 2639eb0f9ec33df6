/*
 * Receives decoded values from the encoder strategies. ATEncoder and BTMEncoder call encoderNotify
 * with two counts, and BDX500Encoder calls encoderNotifyPosition with a GNSS fix.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface EncoderParserCallback extends ParserCallback {

    public void encoderNotify(int maintenance, int secondary);

    public void encoderNotifyPosition(double lat, double lng, double altitude, int quality, double geoidAltitude);

    void notifyLaserValue(float value, int maintenance);
}
