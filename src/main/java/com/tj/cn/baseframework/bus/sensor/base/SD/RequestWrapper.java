/*
 * Pairs a Wrapper with a repeat flag. Instances are stored per position in MultiSensorStrategy's
 * request map through registerRequest.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class RequestWrapper {
	private boolean isRepeat;
	private Wrapper wrapper;

	public RequestWrapper(boolean isRepeat, Wrapper wrapper) {
		super();
		this.isRepeat = isRepeat;
		this.wrapper = wrapper;
	}

	public boolean isRepeat() {
		return isRepeat;
	}

	public void setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	public Wrapper getWrapper() {
		return wrapper;
	}

	public void setWrapper(Wrapper wrapper) {
		this.wrapper = wrapper;
	}
}
