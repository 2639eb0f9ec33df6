/*
 * An Observer whose encoder and length callbacks do nothing, so a subclass overrides only the ones
 * it needs.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.Observer;

public class EncoderObserver implements Observer {

    public void notifyEncoder(int maintenance, int secondary, float angle) {

    }

    public void notifyLength(float length) {
    }

}
