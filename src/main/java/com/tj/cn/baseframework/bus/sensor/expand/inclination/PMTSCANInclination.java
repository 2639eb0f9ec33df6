/*
 * Decodes CAN frames from a tilt sensor by the function id taken from the CAN id. TPDO1 frames
 * carry signed X and Y in hundredths of a degree. 0x700 frames carry a node state byte that maps
 * to the stop, start or heartbeat callbacks. Any other function id, or a non-CAN wrapper, returns
 * false.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class PMTSCANInclination extends MultiSensorStrategy {
    private static final String TAG = "PMTSCANInclination";

    public PMTSCANInclination(InclinationParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof CanWrapper) {
            InclinationParserCallback callback = (InclinationParserCallback) getCallback();
            int x = 0, y = 0;
            int nodeId = 0;
            int function_id;
            //开始解析
            CanWrapper canWrapper = (CanWrapper) wrapper;
            //得到消息id
            int id = canWrapper.getCanId();
            COBID cobid =  new COBID(id);
            function_id = cobid.getFunction_ID();
            nodeId = cobid.getNode_ID();
            //遥测（TPDO1）
            if (function_id == 0x180) {
                byte[] data = canWrapper.getData();
                // X is bytes 0-1 and Y is bytes 2-3, low byte first.
                x = ((data[1] & 0xFF) << 8) | (data[0] & 0xFF);
                y = ((data[3] & 0xFF) << 8) | (data[2] & 0xFF);

                // Casting to short sign-extends the 16-bit value. Example: the bytes 18 FC give
                // 0xFC18 = 64536, which becomes -1000 and is reported as -10.00.
                x = (short) x;
                y = (short) y;
                if (callback != null) {
                    callback.nodeWork(nodeId, (float) x / 100, (float) y / 100, 0);
                }
            } else if (function_id == 0x700) {
                //心跳/节点状态
                byte[] data = canWrapper.getData();
                // 0x7F calls nodeStop, 0x05 calls nodeStart and 0x00 calls nodeHeart. Any other
                // state byte calls nothing, but the frame still returns true.
                byte startType = data[0];
                //在这里直接解析的
                if (startType== (byte) 0X7F){
                    if (callback != null) {
                        callback.nodeStop(nodeId);
                    }
                }else {
                    if (startType== (byte) 0X05){
                        if (callback != null) {
                            callback.nodeStart(nodeId);
                        }
                    }else {
                        if (startType== (byte) 0X00){
                            if (callback != null) {
                                callback.nodeHeart(nodeId);
                            }
                        }
                    }
                }
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

}
