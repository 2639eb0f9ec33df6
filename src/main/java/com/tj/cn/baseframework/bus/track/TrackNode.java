package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "TRACK")
public class TrackNode extends BusNode {
    private final static String TAG = "TrackNode";
    private TrackComponent component = new TrackComponent();


    /**
     * Registration of the MOULD component binds owner data, and registration of the STRATEGY
     * component binds the data source. open() also binds owner data, so bindOwnerData can run more
     * than once. nodeName and componentName must not be null, because equals is called on them.
     */
    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        if (nodeName.equals("MOULD")) {
            if (componentName.equals("MOULD_COMPONENT")) {
                if (component != null) {
                    component.bindOwnerData();
                }
            }
        } else if (nodeName.equals("STRATEGY")) {
            if (componentName.equals("STRATEGY_COMPONENT")) {
                if (component != null) {
                    component.bindDataSource();
                }
            }
        }
    }

    /**
     * Only the MOULD component's removal unbinds anything; nothing is done when STRATEGY
     * unregisters.
     */
    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        if (nodeName.equals("MOULD")) {
            if (componentName.equals("MOULD_COMPONENT")) {
                if (component != null) {
                    component.unBindOwnerData();
                }
            }
        }
    }

    @Override
    public void open() {
        if (component != null) {
            component.bindOwnerData();
        }
    }

    @Override
    public void close() {
        if (component != null) {
            component.unBindOwnerData();
        }
    }

    public TrackComponent getComponent() {
        return component;
    }


}
