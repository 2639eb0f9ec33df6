/*
 * Serves as the common base for the protocol wrappers. It loads the JNI library when the class
 * initialises and connects a protocol to an optional data link and port by their handles. It also
 * owns the rx listener registration that subclasses store in mRxListener and mRxListenerId.
 * Teardown order is: disconnect if connected, then the parent release, then delete the rx
 * registration.
 */
package com.ralvidor.cpcomm.proto;

import com.ralvidor.cpbase.IThread;
import com.ralvidor.cpcomm.datalink.DataLink;
import com.ralvidor.cpcomm.exception.CPBusException;
import com.ralvidor.cpcomm.port.Port;

public abstract class Protocol extends IThread {
	private static final String TAG = Protocol.class.getSimpleName();

	/**
	 * A sentinel kept apart from the bit-rate values below, which are in bits per second.
	 */
	public static final int CAN_BAUD_INVAILD = 255;
	public static final int CAN_BAUD_125K = 125000;
	public static final int CAN_BAUD_250K = 250000;
	public static final int CAN_BAUD_500K = 500000;
	public static final int CAN_BAUD_1M = 1000000;
	public static final int CAN_BAUD_2M = 2000000;
	public static final int CAN_BAUD_5M = 5000000;

	protected Object mRxListener;
	protected long mRxListenerId;

	static {
		System.loadLibrary("cpcomm-jni");
	}

	public Protocol() {
		super();
	}

	public void connect(DataLink link, Port port) throws CPBusException {
		long linkId = 0;
		// A missing link or port is sent as handle 0 instead of being rejected.
		if(null != link) {
			linkId = link.getProxyId();
		}

		long portId = 0;
		if(null != port) {
			portId = port.getProxyId();
		}

		native_proto_connect(mProxyId, linkId, portId);
	}

	public void disconnect() {
		native_proto_disconnect(mProxyId);
		/* 删除listener */
		native_proto_listener_delete(mRxListenerId);
		// Reset so that the later delete in release() receives 0 instead of the id that was just
		// deleted.
		mRxListenerId = 0;
	}

	public boolean isConnected() {
		return native_proto_isconnected(mProxyId);
	}

	public boolean isReady() {
		return native_proto_isready(mProxyId);
	}

	public String getVersion() {
		return native_proto_getver(mProxyId);
	}
	
	@Override
	public synchronized void release() {
		if(isConnected()) {
			disconnect();
		}
		
		super.release();
		
		/* delete rx listener */
		native_proto_listener_delete(mRxListenerId);
	}

	protected native void native_proto_listener_delete(long id);

	private native void native_proto_connect(long proxyid, long linkid, long portid);

	private native void native_proto_disconnect(long proxyid);

	private native boolean native_proto_isconnected(long proxyid);

	private native boolean native_proto_isready(long proxyid);

	private native String native_proto_getver(long proxyid);
}
