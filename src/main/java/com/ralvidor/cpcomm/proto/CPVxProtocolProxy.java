/*
 * Provides the concrete CPVx protocol, which sets up its native side in the constructor. It adds a
 * service-lost listener and a service log level on top of the inherited calls. Its release()
 * extends the parent chain and deletes the service-lost registration last.
 */
package com.ralvidor.cpcomm.proto;

import android.util.Log;

import com.ralvidor.cpcomm.common.ServiceLostListener;
import com.ralvidor.cpcomm.exception.CPBusException;

public class CPVxProtocolProxy extends CPVxProtocol {
    private static final String TAG = CPVxProtocolProxy.class.getSimpleName();

    protected ServiceLostListener mServiceLostListener;
    protected long mServiceLostListenerId;

    public CPVxProtocolProxy() throws CPBusException {
        // Runs after the implicit base constructors and after the static library load in Protocol,
        // so the native methods are already bound when this call is made.
        native_cpvxprotoproxy_init();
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
        mServiceLostListener = listener;
        mServiceLostListenerId = native_cpvxprotoproxy_reg_servicelost_listener(mProxyId, mServiceLostListener);
    }
    
    public void setServiceLogLevel(int loglevel) {
        native_cpvxprotoproxy_set_service_log_level(mProxyId, loglevel);
    }
    
    private native void native_cpvxprotoproxy_init();
    
    private native long native_cpvxprotoproxy_reg_servicelost_listener(long proxyId, Object listener);
    
    private native void native_cpvxprotoproxy_set_service_log_level(long proxyId, int loglevel);
}
