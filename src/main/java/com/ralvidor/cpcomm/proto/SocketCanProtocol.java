/*
 * Wraps a SocketCAN-style interface over native calls: classic and CAN FD frame sending, bit-rate
 * setting, id filters, and one rx listener held in the base Protocol fields. The public
 * constructor initialises the native side itself. The protected constructor leaves initialisation
 * to a subclass, such as SocketCanProxy, which supplies a proxy type.
 */
package com.ralvidor.cpcomm.proto;

import android.util.Log;

import com.ralvidor.cpcomm.common.SocketCanFrameRxListener;
import com.ralvidor.cpcomm.frame.ISocketCanFrame;

public class SocketCanProtocol extends Protocol implements ISocketCanFrame {
	private static final String TAG = SocketCanProtocol.class.getSimpleName();

	public SocketCanProtocol() {
		super();
		native_socketcan_proto_init();
	}
	
	/**
	 * Does no native init and ignores proxyType; only the implicit base constructor runs, so the
	 * subclass must initialise the native side itself.
	 */
	protected SocketCanProtocol(int proxyType) {
	    
	}

	@Override
	public void sendCanFrame(int id, int size, byte[] data) {
		native_socketcan_proto_send_canframe(mProxyId, id, size, data);
	}

	@Override
	public void sendCanfdFrame(int id, int flags, int size, byte[] data) {
		// flags is passed to native code next to id and size, with no interpretation in Java.
		native_socketcan_proto_send_canfdframe(mProxyId, id, flags, size, data);
	}

	@Override
	public void setCanFrameRxCallback(SocketCanFrameRxListener listener) {
		if (listener == null) {
			Log.e(TAG, "listener must not be null!!!");
			return;
		}

		mRxListener = listener;
		mRxListenerId = native_socketcan_proto_reg_rxlistener(mProxyId,
				mRxListener);
	}
	
	@Override
	public void setCANBaudrate(int channel, int baudrate) {
		native_socketcan_set_can_baudrate(mProxyId, channel, baudrate);
	}
	
	@Override
	public boolean isCanfd() {
		return native_socketcan_is_canfd(mProxyId);
	}
	
	public void addFilter(int flags, int id) {
	    native_socketcan_add_filter(mProxyId, flags, id);
	}
	
	public void clearFilters() {
	    native_socketcan_clear_filters(mProxyId);
	}

	private native void native_socketcan_proto_init();

	private native long native_socketcan_proto_reg_rxlistener(long proxyid,
			Object obj);

	private native void native_socketcan_set_can_baudrate(long proxyid,
			int channel, int baudrate);

	private native void native_socketcan_proto_send_canframe(long proxyid,
			int id, int size, byte[] data);
	
	private native void native_socketcan_proto_send_canfdframe(long proxyid,
			int id, int flags, int size, byte[] data);
	
	private native boolean native_socketcan_is_canfd(long proxyid);
	
	private native void native_socketcan_add_filter(long proxyid, int flags, int id);
	
	private native void native_socketcan_clear_filters(long proxyid);
}
