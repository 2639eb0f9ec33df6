/*
 * An Observer type for the Sixents subject that declares no callback methods.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sixents;

import com.tj.cn.baseframework.bus.base.Observer;

public class SixentsObserver implements Observer {

}
