/*
 * Subject for SixentsObserver that adds no notify methods beyond those of Subject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sixents;

import com.tj.cn.baseframework.bus.base.Subject;

public class SixentsSubject extends Subject<SixentsObserver> {
}
