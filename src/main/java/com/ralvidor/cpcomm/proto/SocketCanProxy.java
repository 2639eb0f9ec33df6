/*
 * Provides a SocketCAN protocol variant selected by a proxy type. Its constructor uses the base
 * constructor that skips the plain native init and runs the proxy init instead. It adds a
 * service-lost listener and a service log level. release() runs the whole base teardown first and
 * then deletes the service-lost registration.
 */
package com.ralvidor.cpcomm.proto;

import android.util.Log;

import com.ralvidor.cpcomm.common.ServiceLostListener;
import com.ralvidor.cpcomm.exception.CPBusException;

public class SocketCanProxy extends SocketCanProtocol {
    private static final String TAG = SocketCanProxy.class.getSimpleName();

    protected ServiceLostListener mServiceLostListener;
    protected long mServiceLostListenerId;

    public SocketCanProxy(int proxyType) throws CPBusException {
        super(proxyType);
        // Replaces native_socketcan_proto_init, which the protected super constructor does not
        // call.
        native_socketcan_proxy_init(proxyType);
    }
    
    @Override
    public synchronized void release() {
        super.release();
        native_proto_listener_delete(mServiceLostListenerId);
    }
    
    public void setOnServiceLostListener(ServiceLostListener listener) {
        if (listener == null) {
            Log.e(TAG, "listener must not be null!!!");
            return;
        }
        // A null listener is refused earlier with a log message, keeping any earlier listener and
        // id; here the id is kept for release().
        mServiceLostListener = listener;
        mServiceLostListenerId = native_socketcan_proxy_reg_servicelost_listener(mProxyId, mServiceLostListener);
    }
    
    public void setServiceLogLevel(int loglevel) {
        native_socketcan_proxy_set_service_log_level(mProxyId, loglevel);
    }

    private native void native_socketcan_proxy_init(int proxyType);
    
    private native long native_socketcan_proxy_reg_servicelost_listener(long proxyId, Object listener);
    
    private native void native_socketcan_proxy_set_service_log_level(long proxyId, int loglevel);
}
