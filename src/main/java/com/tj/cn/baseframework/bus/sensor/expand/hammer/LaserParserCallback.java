/*
 * Receives LaserStrategy results; notifyLaserValue does nothing unless a subclass overrides it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public class LaserParserCallback implements ParserCallback {

    public void notifyLaserValue(float dis,int errorType){

    }
}
