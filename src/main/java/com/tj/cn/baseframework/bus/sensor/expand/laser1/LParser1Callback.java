/*
 * Receives the state and work value the laser strategy parses from each frame.
 */
package com.tj.cn.baseframework.bus.sensor.expand.laser1;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface LParser1Callback extends ParserCallback {

    void reactNotify(int react,float work);

}
