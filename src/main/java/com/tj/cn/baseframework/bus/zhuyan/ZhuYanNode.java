/*
 * A bus node, registered as ZHUYAN, that owns one ZhuYanComponent and drives it from bus events.
 * open binds the workshop observer and starts the upload loops, and close unbinds and stops them.
 * Register and unregister notices for SSM_ZHUYAN rebind the upload server, and those for
 * PROCESS_COMPONENT bind or unbind the process source.
 */
package com.tj.cn.baseframework.bus.zhuyan;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "ZHUYAN")
public class ZhuYanNode extends BusNode {
    public ZhuYanComponent zhuYanComponent;
    public ZhuYanNode(){
        zhuYanComponent = new ZhuYanComponent();
    }

    public ZhuYanComponent getZhuYanComponent() {
        return zhuYanComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String nodename, String tag) {
        if(nodename.equals("SSM") && tag.equals("SSM_ZHUYAN"))
            if(zhuYanComponent != null) {
                zhuYanComponent.bindUploadServer();
            }
        if(nodename.equals("PROCESS") && tag.equals("PROCESS_COMPONENT"))
            if(zhuYanComponent != null) {
                zhuYanComponent.bindProcessSource();
            }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodename, String tag) {
        // On unregister the server is looked up again rather than cleared. serviceServer and
        // isNeedUpload fall back to null and false only if the SSM node or its SSM_ZHUYAN entry
        // can no longer be found.
        if(nodename.equals("SSM") && tag.equals("SSM_ZHUYAN"))
            if(zhuYanComponent != null) {
                zhuYanComponent.bindUploadServer();
            }
        if(nodename.equals("PROCESS") && tag.equals("PROCESS_COMPONENT"))
            if(zhuYanComponent != null) {
                zhuYanComponent.unBindProcessSource();
            }
    }

    @Override
    public void open() {

        // bindProcessSource runs before start, so the observer is registered by the time the loops
        // begin.
        if(zhuYanComponent != null) {
            zhuYanComponent.bindProcessSource();
            zhuYanComponent.start();
        }
    }

    @Override
    public void close() {
        if(zhuYanComponent != null) {
            zhuYanComponent.unBindProcessSource();
            zhuYanComponent.stop();
        }
    }


}
