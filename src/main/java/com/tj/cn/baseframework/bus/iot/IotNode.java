/*
 * Bus node that owns one IotComponent and ties its lifetime to the node. open and close start and
 * stop it, and registration events of the IoT service and the process component rebind it.
 */
package com.tj.cn.baseframework.bus.iot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "IOT",use = true)
public class IotNode extends BusNode {

    public IotComponent iotComponent = new IotComponent();

    public IotComponent getIotComponent() {
        return iotComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String parentNodeName, String registerName) {
        // Both registration and removal of SSM_IOT rerun bindUploadServer, which looks the server
        // up again and turns uploading on or off to match.
        if (parentNodeName.equals("SSM") && registerName.equals("SSM_IOT")) {
            if (iotComponent != null) {
                iotComponent.bindUploadServer();
            }
        }
        if(parentNodeName.equals("PROCESS") &&  registerName.equals("PROCESS_COMPONENT")) {
            if(iotComponent != null) {
                iotComponent.bindProcessSource();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String parentNodeName, String registerName) {

        if (parentNodeName.equals("SSM") && registerName.equals("SSM_IOT")) {
            if (iotComponent != null) {
                iotComponent.bindUploadServer();
            }
        }
        if(parentNodeName.equals("PROCESS") &&  registerName.equals("PROCESS_COMPONENT")) {
            if(iotComponent != null) {
                iotComponent.unBindProcessSource();
            }
        }
    }

    @Override
    public void open() {
        if(iotComponent != null) {
            iotComponent.bindProcessSource();
            iotComponent.start();
        }
    }

    @Override
    public void close() {
        if(iotComponent != null) {
            // Unbinds first, so no new records arrive while stop flushes the queue.
            iotComponent.unBindProcessSource();
            iotComponent.stop();
        }
    }
}
