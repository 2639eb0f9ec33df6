/*
 * Wraps a Modbus RTU frame interface over native calls: the constructor initialises the native
 * side, frames are sent with the inherited handle, and one rx listener at a time is registered in
 * the base fields that Protocol's disconnect() and release() clean up.
 */
package com.ralvidor.cpcomm.proto;

import android.util.Log;

import com.ralvidor.cpcomm.common.ModbusRTUFrameRxListener;
import com.ralvidor.cpcomm.frame.IModbusFrame;

public class ModbusRTUProtocol extends Protocol implements IModbusFrame {
	private static final String TAG = ModbusRTUProtocol.class.getSimpleName();

	public ModbusRTUProtocol() {
		super();
		native_modbusrtu_proto_init();
	}

	@Override
	public int sendModbusFrame(int devAddr, int funcode, int bufSize, byte[] buf) {
		// Returns the int result of the native call unchanged.
		return native_modbusrtu_proto_send_modbusframe(mProxyId, devAddr, funcode, bufSize, buf);
	}

	@Override
	public void setModbusRTURxCallback(ModbusRTUFrameRxListener listener) {
		if (listener == null) {
			Log.e(TAG, "listener must not be null!!!");
			return;
		}

		mRxListener = listener;
		mRxListenerId = native_modbusrtu_proto_reg_rxlistener(mProxyId,
				mRxListener);
	}

	private native void native_modbusrtu_proto_init();

	private native long native_modbusrtu_proto_reg_rxlistener(long proxyid,
			Object obj);

	private native int native_modbusrtu_proto_send_modbusframe(long proxyid,
			int devAddr, int funcode, int bufSize, byte[] buf);
}
