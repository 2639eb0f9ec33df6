/*
 * Decodes CAN frames from a tilt sensor by the function id taken from the CAN id. TPDO1 frames
 * carry X and Y as unsigned 16-bit counts, and each angle is reported as count × 0.01 − 90. 0x700
 * frames carry a state byte that maps to the stop, start or pre callbacks. Other function ids and
 * non-CAN wrappers return false.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class ZCCANInclination extends MultiSensorStrategy {
    private static final String TAG = "ZCCANInclination";

    public ZCCANInclination(InclinationParserCallback callback) {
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
                // These values are not sign-extended, so the raw range 0 to 65535 gives angles
                // from -90.00 to 565.35.
                x = ((data[1] & 0xFF) << 8) | (data[0] & 0xFF);
                y = ((data[3] & 0xFF) << 8) | (data[2] & 0xFF);
                if (callback != null) {
                    // X and Y are both shifted by -90. A raw 0 gives (-90.00, -90.00), and a raw
                    // 9000 gives (0.00, 0.00).
                    callback.nodeWork(nodeId, (float)(x*0.01 - 90), (float) (y*0.01 - 90), 0);
                }
            } else if (function_id == 0x700) {
                //心跳/节点状态
                byte[] data = canWrapper.getData();
                // Here 0x04 calls nodeStop and 0x7F calls nodePre, which differs from the state
                // mapping in PMTSCANInclination. A state byte that matches none of these still
                // returns true.
                byte startType = data[0];
                if (startType== 0X04){
                    if (callback != null) {
                        callback.nodeStop(nodeId);
                    }
                }else if (startType== (byte) 0X05){
                    if (callback != null) {
                        callback.nodeStart(nodeId);
                    }
                }else if (startType== (byte) 0X7F){
                    if (callback != null) {
                        callback.nodePre(nodeId);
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
