/*
 * Holds a CAN identifier split into a function part and a node part, and compares and hashes by
 * the full identifier alone.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

public class COBID {
    private int function_ID;
    private int node_ID;
    private int cobId;

    public int getCobId() {
        return cobId;
    }

    public void setCobId(int cobId) {
        this.cobId = cobId;
    }

    public int getFunction_ID() {
        return function_ID;
    }

    public void setFunction_ID(int function_ID) {
        this.function_ID = function_ID;
    }

    public int getNode_ID() {
        return node_ID;
    }

    public void setNode_ID(int node_ID) {
        this.node_ID = node_ID;
    }

    public COBID(int cobId) {
        // Mask 0x780 keeps bits 7 to 10 and 0x7F keeps bits 0 to 6; for example 0x181 gives
        // function 0x180 and node 0x01.
        this.function_ID = cobId&0x780;
        this.node_ID = cobId&0x7F;
        this.cobId = cobId;
    }

    public COBID(int function_ID, int node_ID) {
        this.function_ID = function_ID;
        this.node_ID = node_ID;
        // The parts are combined by OR as given, with no masking, so function 0x200 and node 0x05
        // give 0x205.
        this.cobId =this.function_ID|this.node_ID;
    }

    @Override
    public String toString() {
        return Integer.toHexString(this.cobId);
    }
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof COBID)) return false;
        COBID rhs=(COBID)obj;
        return  rhs.getCobId() == this.getCobId();
    }

    @Override
    public int hashCode() {
        return this.getCobId();
    }
}
