/*
 * Decodes readings from CAN frames. parserFrame takes a CanWrapper and extracts the node id
 * through COBID. For node 0x49 with eight data bytes, it sends two decoded values and then the RAW
 * state to the TjsParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class TJSCanStrategy extends MultiSensorStrategy {
    private static final String TAG = "TJSCanStrategy";

    public TJSCanStrategy(ParserCallback callback) {
        super(TAG, callback);
    }

    private float fre;
    private float amp;
    private float vcv;
    private float acc;

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (!(wrapper instanceof CanWrapper))
            return false;
        TjsParserCallback callback=(TjsParserCallback) getCallback();
        CanWrapper canWrapper=(CanWrapper)wrapper;
        COBID cobid = new COBID(canWrapper.getCanId());
        int id=cobid.getNode_ID();
        byte[] data=canWrapper.getData();
        if(id==0x49&&data.length==8){
            // Each half is four ASCII digits weighted 100, 10, 1 and 0.1, so bytes '1','2','3','4'
            // give 123.4. The first half goes out as fre and the second as amp, with vcv and acc
            // set to zero.
            callback.tjsNotify((float) ((data[0]-0x30)*100+(data[1]-0x30)*10+(data[2]-0x30)+(data[3]-0x30)*0.1),
                    (float) ((data[4]-0x30)*100+(data[5]-0x30)*10+(data[6]-0x30)+(data[7]-0x30)*0.1),
                    0.0f,0.0f);
            callback.stateNotify(TjsMessageType.RAW);
        }
        return false;
    }


}
