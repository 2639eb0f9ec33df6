/*
 * Holds one device's connection settings: the address string, flags for sentinel, hex, record,
 * shared and active, and timing values. A new instance defaults to a 10 000 ms sentinel time and a
 * 1000 ms period, with padType and serialType 0 and shared/active false. parser turns a
 * "host:port" address into a DeviceConnection.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

public class ConnectionParam {

    private boolean isSentinel,isHex,record;
    private int sentinelTime = 10*1000;
    private boolean isShared = false,active = false;
    private int period = 1000;
    private int padType = 0;
    private int serialType = 0;

    /**
     * Returns the same field as getActive.
     */
    public boolean isActive() {
        return active;
    }

    public int getPadType() {
        return padType;
    }

    public void setPadType(int padType) {
        this.padType = padType;
    }

    public int getSerialType() {
        return serialType;
    }

    public void setSerialType(int serialType) {
        this.serialType = serialType;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public int getSentinelTime() {
        return sentinelTime;
    }

    public void setSentinelTime(int sentinelTime) {
        this.sentinelTime = sentinelTime;
    }

    public boolean isSentinel() {
        return isSentinel;
    }

    public void setSentinel(boolean sentinel) {
        isSentinel = sentinel;
    }

    public boolean isHex() {
        return isHex;
    }

    public void setHex(boolean hex) {
        isHex = hex;
    }

    private String address;

    public ConnectionParam(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    @Override
    public String toString() {
        return "Address:" + getAddress() + "\n" + "Record:" + isRecord();
    }

    public DeviceConnection parser(){
        // The address must split on ":" into exactly two parts to produce a connection; any other
        // count returns null. So an address with no port, or one holding extra colons, yields
        // null. A non-numeric port makes parseInt throw NumberFormatException, and a null address
        // throws on split.
        String[] str = this.getAddress().split(":");
        DeviceConnection connection = null;
        if (str.length == 2){
            String host = str[0];
            int port = Integer.parseInt(str[1]);
            connection = new DeviceConnection(host, port);
        }
        return connection;
    }
}
