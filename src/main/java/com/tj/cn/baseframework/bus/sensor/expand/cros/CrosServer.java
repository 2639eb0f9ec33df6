/*
 * Runs an NTRIP correction-data client as a sensor server. setNtripDevice builds a TCP data source
 * from the connection parameters, wraps it in an NtripDevice registered under "NTRIP", and stores
 * the login parameters on that device. checkDevice reports a change when the base check finds none
 * but the NTRIP parameters differ, so a change to only the mountpoint or the credentials still
 * counts.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;

public class CrosServer extends SensorServer {
    private static final String TAG = "CrosServer";
    private NtripDevice ntripDevice;

    public void setNtripDevice(ConnectionParam param,NtripParam ntripParam) {
        ImpTcpServer impTcpServer = new ImpTcpServer("SSM_CROS",param);
        // The name "NTRIP" is the key checkDevice uses to look the device up on another server,
        // and the device gets a null parsing strategy.
        this.ntripDevice = new NtripDevice("NTRIP",impTcpServer,null);
        ntripDevice.setNtripParam(ntripParam);
        this.registerDevice(ntripDevice);
    }

    public CrosServer(@NonNull String sensorName) {
        super(sensorName);
    }

    @Override
    public boolean checkDevice(SensorServer newServer) {
        boolean result = super.checkDevice(newServer);
        if (!result) {
            // This expects the candidate server to have been set up through setNtripDevice;
            // without an "NTRIP" device or its parameters, the cast or the equals call throws.
            NtripDevice newDevice = (NtripDevice) newServer.getDevice("NTRIP");
            NtripParam newParam = newDevice.getNtripParam();
            if (!newParam.equals(ntripDevice.getNtripParam())) {
                return true;
            }
        }
        return result;
    }
}
