/*
 * Acts as the bus node that gathers sensor servers in a SensorRegistry and forwards the device
 * events they raise to its observers. register binds an observer named "SSM" on a server, hands
 * the server to the registry and records it as a component. unRegister undoes the same three
 * steps. Overloads without a callback log the registry outcome through the shared Logger.
 * Subclasses supply openSensors and closeSenrsors, which open and close call.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.logger.Logger;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;

import java.util.concurrent.ConcurrentHashMap;

public abstract class SensorNode extends BusNode<ServerNodeObserver, ServerNodeSubject> {

    private static final String TAG="SensorNode";

    private static final String LOG="RegisterState";

    /**
     * Holds the registered servers and bridges; all lookups, registration and device queries below
     * go through it.
     */
    private SensorRegistry registry=new SensorRegistry();

    /**
     * Used both by the observer bound in register and by every callback from
     * buildRegisterCallBack, so device events and registry outcomes are written through one
     * instance.
     */
    private Logger logger=new Logger();


    public SensorNode() {
        // Gives BusNode a factory whose create() returns a new ServerNodeSubject on each call.
        super(new SubjectFactory<ServerNodeSubject>() {
            @Override
            public ServerNodeSubject create() {
                return new ServerNodeSubject();
            }
        });
    }

    /**
     * The observer is bound before registering, so events reach the subject once the registry
     * accepts the server; a null result from registerServer skips the component step.
     */
    public void register(SensorServer server, RegistryCallBack callBack) {
        server.bindDeviceObserver("SSM", new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState state) {
                // Every state except RECV is logged, yet RECV states are still forwarded below;
                // stream and frame events are logged only when isSave is set.
                if(DeviceStateEnum.int2map(state.getType())!= DeviceStateEnum.RECV){
                    logger.stateRecord(state);
                }
                //接收状态事件
                if(null!=subject){
                    subject.notifyStateObserver(state);
                }
            }

            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                if(stream.isSave()){
                    logger.streamRecord(stream);
                }
                //接收一条流数据
                if(null!=subject){
                    subject.notifyStreamObserver(stream);
                }
            }

            @Override
            public void deviceFrameNotify(SensorDeviceFrame frame) {
                if(frame.isSave()){
                    logger.frameRecord(frame);
                }
                //接收一条帧数据
                if(null!=subject){
                    subject.notifyFrameObserver(frame);
                }
            }
        });
        SensorServer sensorServer=registry.registerServer(server, callBack);
        if(null!=sensorServer){
            /* 注册组件 */
            registerComponent("SSM",sensorServer.getSensorKey());
            // When the registry returns an object other than the one passed in (compared by
            // hashCode), the observer bound above is removed from the passed-in server.
            if(sensorServer.hashCode()!=server.hashCode()){
                //解除该对象的通道绑定
                server.unBindDeviceObserver("SSM");
            }
        }
    }

    /**
     * 默认回调来进行注册
     * @param sensorServer
     */
    public void register(SensorServer sensorServer){
        // Uses a callback that logs the outcome as a REGISTER state instead of reporting it to a
        // caller.
        register(sensorServer,buildRegisterCallBack(DeviceStateEnum.REGISTER));
    }

    /**
     * 创建注册回调
     * @param registerFlag 是进行注册 还是解除注册
     * @return
     */
    private RegistryCallBack buildRegisterCallBack(final DeviceStateEnum registerFlag){
        // onSuccess and onError build the same record: a "RegisterState" state with the flag's
        // type, the registry's message and the NTP time, so the two outcomes differ only by
        // message text.
        RegistryCallBack registryCallBack= new RegistryCallBack() {
            @Override
            public void onSuccess(String message) {
                SensorDeviceState deviceState=new SensorDeviceState(LOG);
                deviceState.setType(registerFlag.getType());
                deviceState.setMsg(message);
                deviceState.setTimestamp(NTP.currentTimeMillis());
                logger.stateRecord(deviceState);
            }

            @Override
            public void onError(String message) {
                SensorDeviceState deviceState=new SensorDeviceState(LOG);
                deviceState.setType(registerFlag.getType());
                deviceState.setMsg(message);
                deviceState.setTimestamp(NTP.currentTimeMillis());
                logger.stateRecord(deviceState);
            }
        };
        return registryCallBack;
    }

    /**
     * 解绑一个服务
     * @param tag
     * @param callBack
     */
    public void unRegister(String tag, RegistryCallBack callBack) {
        // The key is read from the server before the registry drops it, and the observer is
        // unbound last. An unknown tag changes nothing and reports through callBack.onError, so
        // callBack must not be null.
        SensorServer sensorServer=registry.get(tag);
        if(null!=sensorServer){
            unRegisterComponent("SSM",sensorServer.getSensorKey());
            registry.unRegisterServer(tag,callBack);
            sensorServer.unBindDeviceObserver("SSM");
        }else {
            callBack.onError("服务" + tag + "未注册到映射表，无需移除");
        }
    }

    public void unRegister(String tag){
        // Logs the outcome as an UNREGISTER state.
        unRegister(tag,buildRegisterCallBack(DeviceStateEnum.UNREGISTER));
    }


    /**
     * 将服务的通道注册到全局通道
     * @param bridge
     * @param callBack
     */
    public void registerBridge(SensorSeverBridge bridge, RegistryCallBack callBack) {
        // Bridges go straight to the registry; unlike register, no observer is bound and no
        // component is recorded.
        registry.registerBridge(bridge,callBack);
    }

    public void registerBridge(SensorSeverBridge bridge){
        RegistryCallBack callBack=buildRegisterCallBack(DeviceStateEnum.REGISTER);
        registry.registerBridge(bridge,callBack);
    }

    /**
     * 解除通道
     * @param tag
     * @param callBack
     */
    public void unRegisterBridge(String tag,RegistryCallBack callBack){
        registry.unRegisterBridge(tag,callBack);
    }

    public void unRegisterBridge(String tag){
        RegistryCallBack callBack=buildRegisterCallBack(DeviceStateEnum.UNREGISTER);
        registry.unRegisterBridge(tag,callBack);
    }

    @Override
    public void open() {
        //打开所有生效的传感器
        openSensors();
    }

    @Override
    public void close() {
        //关闭服务
        closeSenrsors();
    }

    /**
     * open and close only delegate to these two hooks, so all opening and closing work lives in
     * subclasses.
     */
    public abstract void openSensors();

    public abstract void closeSenrsors();

    /**
     * 通过Key获取一个传感器对象
     * @param tag
     * @return
     */
    public SensorServer get(String tag){
        return registry.get(tag);
    }

    public void reqSensorServerState(IRespSensorState respSensorState){
        registry.getSensorServerState(respSensorState);
    }

    public SensorDevice leapfrog(String tag , String key){
        return registry.reqRegistryDevice(tag,key);
    }

    /**
     * 判断某一个设备是否被占用
     * @param sensorServerKey
     * @param tag
     * @return
     */
    public boolean isOccuption(String sensorServerKey , String tag) {
        // Occupied only when the registry returns a device whose connection exists and is not
        // shared; no device, no connection or a shared connection all give false.
        boolean isOccuption=false;
        SensorDevice sensorDevice=registry.isOccupation(sensorServerKey, tag);
        if(null!=sensorDevice){
            ConnectionParam connection=sensorDevice.getConnection();
            if(null!=connection&&!connection.isShared()){
                isOccuption=true;
            }
        }
        return isOccuption;
    }

    /**
     * 获取注册的所有sensorDevice设备
     * @return
     */
    public ConcurrentHashMap<String,SensorDevice> reqAllDevice(){
        if (registry != null){
            return registry.reqAllDevice();
        }
        return null;

    }

    /**
     * 通过设备key获取设备对象
     * @param tag
     * @return
     */
    public SensorDevice reqDevice(String tag){
        if (registry != null){
            ConcurrentHashMap<String,SensorDevice> deviceMap = registry.reqAllDevice();
            // Matches on getDeviceKey rather than on the map key, returning the first hit or null;
            // cost grows with the number of registered devices.
            for (SensorDevice device : deviceMap.values()) {
                if (device.getDeviceKey().equals(tag)){
                    return device;
                }
            }
        }
        return null;
    }

}
