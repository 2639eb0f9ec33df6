/*
 * Sets up the SSM sensor node by reading each device's settings from the ConfigUtil singleton and
 * keeping one server per device under a fixed "SSM_*" key. Most init methods follow one pattern:
 * build a connection parameter from the configured device and baud rate, set flags such as active,
 * sentinel, period, shared and serial type, then either unregister the key when the device's trans
 * setting is CLOSE or register a newly built server under it. openSensors runs every init method
 * and then initServiceBridge. initServiceBridge must come last, because it checks which of
 * SSM_CROS, SSM_SIXENTS and SSM_RADIO ended up registered to choose the RTK output bridge.
 * closeSenrsors unregisters each server key but leaves the bridges in place.
 */
package com.tj.cn.baseframework.bus.sensor;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection2;
import com.tj.cn.baseframework.bus.sensor.expand.apressure1.APressure1Server;
import com.tj.cn.baseframework.bus.sensor.expand.apressure2.APressure2Server;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.contact.ContactServer;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
import com.tj.cn.baseframework.bus.sensor.expand.hpresser.HPressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.hyniot.HnyIotServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg2.KG2Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg3.KG3Server;
import com.tj.cn.baseframework.bus.sensor.expand.kg4.KG4Server;
import com.tj.cn.baseframework.bus.sensor.expand.laser.LaserServer;
import com.tj.cn.baseframework.bus.sensor.expand.laser1.Laser1Server;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetAntNtripOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffAntSdkOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sixents.SixentsServer;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicServer;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldServer;
import com.tj.cn.baseframework.bus.sensor.expand.wifi.DiffWIFIOutput1Bridge;
import com.tj.cn.baseframework.bus.sensor.expand.wifi.DiffWIFIOutput2Bridge;
import com.tj.cn.baseframework.bus.sensor.expand.wifi.DiffWIFIOutput3Bridge;
import com.tj.cn.baseframework.bus.sensor.expand.zhuyan.ZhuYanServer;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

@Node(use = true, value = "SSM")
public class SsmNode extends SensorNode {

    /**
     * Log tag used by every catch block below, whose messages are written as "methodName:"
     * followed by the exception message.
     */
    private static final String TAG = "SsmNode";
    /**
     * Reads the trans setting and the serial settings before checking for CLOSE, so
     * getUploadSerial is called even when the upload device is closed. There is no try block, so
     * an exception here leaves openSensors and skips every init call after initUploadServer.
     */
    public void initUploadServer() {
        DeviceTransEnum upload_trans = ConfigUtil.getInstance().getUploadTrans();
        DeviceConnection serial = ConfigUtil.getInstance().getUploadSerial();
        // Device and baud rate are packed into one address string by Generator.encodeAddress.
        // Every serial-backed parameter in this class uses this same encoding.
        String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
        ConnectionParam param = new ConnectionParam(address);
        param.setSerialType(serial.getType());
        // Only CLOSE removes the server. Any other trans value builds a new UploadServer and
        // registers it under the same key.
        if (upload_trans == DeviceTransEnum.CLOSE) {
            this.unRegister("SSM_UPLOAD");
        } else {
            UploadServer server = new UploadServer("SSM_UPLOAD", param);
            this.register(server);
        }
    }
    /**
     * Follows the same steps as initUploadServer for key SSM_ZHUYAN: serial type only, with no
     * active, sentinel or period flag. It has no try block either, so a failure stops openSensors
     * at this call.
     */
    public void initZhuYanServer() {
        DeviceTransEnum zhuyan_trans = ConfigUtil.getInstance().getZhuYanTrans();
        DeviceConnection serial = ConfigUtil.getInstance().getZhuYanSerial();
        String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
        ConnectionParam param = new ConnectionParam(address);
        param.setSerialType(serial.getType());
        if (zhuyan_trans == DeviceTransEnum.CLOSE) {
            this.unRegister("SSM_ZHUYAN");
        } else {
            ZhuYanServer server = new ZhuYanServer("SSM_ZHUYAN", param);
            this.register(server);
        }
    }


    /**
     * Uses the diff trans, serial and diff-param entries rather than separate CROS entries. Any
     * exception from config reads, server construction or registration is logged under TAG and
     * swallowed, so openSensors carries on with the next init.
     */
    public void initCrosServer() {
        try {
            DeviceTransEnum cros_trans = ConfigUtil.getInstance().getDiffTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getDiffSerial();
            // The address is still built from the configured diff device and baud rate. Only the
            // serial type is overridden below.
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            // Passive link with the sentinel on; no config entry controls the active flag for this
            // server. Serial type 1 makes ImpTcpServer connect to the caster as a TCP client.
            param.setActive(false);
            param.setSentinel(true);
            param.setSerialType(1);

            // Closing also drops the BOARD->NTRIP and NTRIP->RADIO bridges, under the keys
            // initServiceBridge registers them with; opening registers them again. The server gets
            // the diff param as well as the connection param.
            String board_ntrip = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD", "BOARD"), Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"));
            String ntrip_radio = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"), Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
            if (cros_trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_CROS");
                this.unRegisterBridge(board_ntrip);
                this.unRegisterBridge(ntrip_radio);
            } else {
                // setNtripDevice runs before register, so the server already holds its connection
                // details when it is added to the node.
                CrosServer server = new CrosServer("SSM_CROS");
                server.setNtripDevice(param, ConfigUtil.getInstance().getDiffParam());
                this.register(server);
                // The two bridges are registered only after the server they point at has been
                // registered under SSM_CROS.
                this.registerBridge(new NetDiffInputBridge(board_ntrip));
                this.registerBridge(new NetDiffOutputBridge(ntrip_radio));
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initCrosServer:" + ex.getMessage());
        }
    }

    /**
     * The param is shared, and radio_trans is handed to the server as well as deciding whether it
     * is registered. Both CROS and SIXENTS bridges address the radio as SSM_RADIO/RADIO, so this
     * key must stay unchanged.
     */
    public void initRadioServer() {
        try {
            DeviceTransEnum radio_trans = ConfigUtil.getInstance().getRadioTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getRadioSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            // Shared is set here and on the board, CAN and inclination-free paths that need
            // several users of one link. Of the parameters built in this class, only radio, board
            // and CAN set it.
            param.setShared(true);
            param.setSerialType(serial.getType());

            if (radio_trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_RADIO");
            } else {
                RadioServer server = new RadioServer("SSM_RADIO", param, radio_trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initRadioServer:" + ex.getMessage());
        }
    }

    /**
     * Builds a BoardConnection instead of a plain ConnectionParam so the GNSS altitude system and
     * antenna travel with the link. The azimuth goes to the server itself rather than into the
     * parameter.
     */
    public void initBoardServer() {
        try {
            DeviceTransEnum board_trans = ConfigUtil.getInstance().getGnssTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getGnssSerial();

            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            AltSystemEnum alt = ConfigUtil.getInstance().getGnssAltSystem();
            AntennaEnum antenna = ConfigUtil.getInstance().getGnssAntenna();
            int azimuth = ConfigUtil.getInstance().getGnssAzimuth();

            BoardConnection param = new BoardConnection(address, alt, antenna);
            // Record on, hex off, sentinel on and shared on are fixed here and cannot be changed
            // from config. The serial type alone comes from the configured serial entry.
            param.setRecord(true);
            param.setHex(false);
            param.setSentinel(true);
            param.setShared(true);
            param.setSerialType(serial.getType());

            if (board_trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_BOARD");
            } else {
                // Registered as SSM_BOARD, which is the source key of both the BOARD->NTRIP and
                // the BOARD->SIXENTS bridges.
                BoardServer server = new BoardServer("SSM_BOARD", param, board_trans, azimuth);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initBoardServer:" + ex.getMessage());
        }
    }

    /**
     * The pad type is read before the CLOSE check, but the serial entry is read only when the
     * device is open. No try block, so an exception here ends openSensors early.
     */
    public void initCanInitServer() {
        DeviceTransEnum can_trans = ConfigUtil.getInstance().getCanTrans();
        int pad_type = ConfigUtil.getInstance().getPadType();
        if (can_trans == DeviceTransEnum.CLOSE) {
            this.unRegister("SSM_CAN");
        } else {
            DeviceConnection serial = ConfigUtil.getInstance().getCanSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            // No setSerialType call is made for the CAN link, so it keeps whatever serial type
            // ConnectionParam starts with. It is shared, it has a sentinel, and it carries the
            // configured pad type.
            ConnectionParam param = new ConnectionParam(address);
            param.setShared(true);
            param.setSentinel(true);
            param.setPadType(pad_type);

            CanInitServer server = new CanInitServer("SSM_CAN", param);
            this.register(server);
        }
    }

    /**
     * Settings are read only when the trans value is not CLOSE. That means a closed inclination
     * device never touches its serial, active or type entries.
     */
    public void initInclinationServer() {
        DeviceTransEnum angle_trans = ConfigUtil.getInstance().getAngleTrans();
        if (angle_trans == DeviceTransEnum.CLOSE) {
            this.unRegister("SSM_INCLINATION");
        } else {
            DeviceConnection serial = ConfigUtil.getInstance().getAngleSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getAngleActive();
            // Passive mode forces the period to 100, while active mode leaves it at its default.
            // The sentinel is enabled for every transport except CAN. For example, ACTIVE with CAN
            // sets active true with neither period nor sentinel, and passive with a serial
            // transport sets active false, period 100 and sentinel true.
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            if (active != DeviceActiveEnum.ACTIVE) {
                param.setPeriod(100);
            }
            if (angle_trans != DeviceTransEnum.CAN) {
                param.setSentinel(true);
            }
            param.setSerialType(serial.getType());
            int type = ConfigUtil.getInstance().getAngleType();
            ConfigUtil.getInstance().getAngleAddress();
            // The server receives the transport and the configured type along with the parameter.
            InclinationServer server = new InclinationServer("SSM_INCLINATION", param, angle_trans, type);
            this.register(server);
        }
    }
    /**
     * Like initInclinationServer, config is read only when the device is open. Unlike it, the
     * period comes from config and is applied whether the device is active or passive, and the
     * sentinel is always on.
     */
    public void initHammerServer() {
        DeviceTransEnum hammer_trans = ConfigUtil.getInstance().getTjsTrans();
        if (hammer_trans == DeviceTransEnum.CLOSE) {
            this.unRegister("SSM_HAMMER");
        } else {
            DeviceConnection serial = ConfigUtil.getInstance().getTjsSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getTjsActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            param.setSerialType(serial.getType());

            int period = ConfigUtil.getInstance().getTjsPeriod();
            // The period is taken as configured, with no default or range check here. A zero or
            // negative value reaches the parameter unchanged.
            param.setPeriod(period);

            param.setSentinel(true);
            int type = ConfigUtil.getInstance().getTjsType();
            ConfigUtil.getInstance().getTjsAddress();
            HammerServer server = new HammerServer("SSM_HAMMER", param, hammer_trans, type);
            this.register(server);
        }
    }

    /**
     * Builds the parameter before the CLOSE check, so all pipe config getters run even when the
     * device is closed. Exceptions are logged and swallowed.
     */
    public void initPipeServer() {
        try {
            DeviceTransEnum pipe_trans = ConfigUtil.getInstance().getPipeTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getPipeSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getPipeActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);

            param.setSentinel(true);
            // The sentinel time is 1000 × 60 = 60000. This is the only serial device here with an
            // explicit sentinel time, while SIXENTS and both IoT links use 10000.
            param.setSentinelTime(1000 * 60);
            param.setSerialType(serial.getType());

            if (pipe_trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_PIPE");
            } else {
                PipeServer server = new PipeServer("SSM_PIPE", param, pipe_trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initPipeServer:" + ex.getMessage());

        }
    }

    /**
     * Same as initPipeServer but with no sentinel time and no period. The sentinel stays at the
     * parameter's default timing.
     */
    public void initWeldServer() {
        try {
            DeviceTransEnum weld_trans = ConfigUtil.getInstance().getWeldTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getWeldSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getWeldActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);

            param.setSentinel(true);
            param.setSerialType(serial.getType());

            if (weld_trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_WELD");
            } else {
                WeldServer server = new WeldServer("SSM_WELD", param, weld_trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initWeldServer:" + ex.getMessage());

        }
    }


    /**
     * Pressure-style device: active flag, configured period, sentinel on and serial type. The
     * server is registered under SSM_MPRESSURE unless trans is CLOSE. Exceptions are logged and
     * swallowed.
     */
    public void initMPressureServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getMPressureTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getMPressureSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getMPressureActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            int period = ConfigUtil.getInstance().getMPressurePeriod();
            param.setPeriod(period);
            param.setSentinel(true);

            param.setSerialType(serial.getType());

            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_MPRESSURE");
            } else {
                MPressureServer server = new MPressureServer("SSM_MPRESSURE", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initMPressureServer:" + ex.getMessage());

        }
    }

    /**
     * Same steps as initMPressureServer using the H-pressure entries and key SSM_HPRESSURE. Only
     * the order of the setters differs.
     */
    public void initHPressureServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getHPressureTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getHPressureSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getHPressureActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            int period = ConfigUtil.getInstance().getHPressurePeriod();
            param.setPeriod(period);
            param.setSerialType(serial.getType());

            param.setSentinel(true);

            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_HPRESSURE");
            } else {
                HPressureServer server = new HPressureServer("SSM_HPRESSURE", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initHPressureServer:" + ex.getMessage());
        }
    }

    /**
     * Same steps as initMPressureServer using the A-pressure-1 entries and key SSM_APRESSURE1.
     */
    public void initAPressure1Server() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getAPressure1Trans();
            DeviceConnection serial = ConfigUtil.getInstance().getAPressure1Serial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getAPressure1Active();
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            int period = ConfigUtil.getInstance().getAPressure1Period();
            param.setPeriod(period);
            param.setSentinel(true);

            param.setSerialType(serial.getType());

            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_APRESSURE1");
            } else {
                APressure1Server server = new APressure1Server("SSM_APRESSURE1", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initAPressure1Server:" + ex.getMessage());

        }
    }

    /**
     * Same steps as initAPressure1Server using the A-pressure-2 entries and key SSM_APRESSURE2. A
     * maintainer changing one of these pressure methods should check the other three, since they
     * share this layout.
     */
    public void initAPressure2Server() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getAPressure2Trans();
            DeviceConnection serial = ConfigUtil.getInstance().getAPressure2Serial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getAPressure2Active();
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            int period = ConfigUtil.getInstance().getAPressure2Period();
            param.setPeriod(period);
            param.setSentinel(true);

            param.setSerialType(serial.getType());

            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_APRESSURE2");
            } else {
                APressure2Server server = new APressure2Server("SSM_APRESSURE2", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initAPressure2Server:" + ex.getMessage());

        }
    }
    /**
     * Period, sentinel and serial type are set before the active flag is read. The resulting
     * parameter matches the pressure methods: active from config, period from config, sentinel on.
     */
    public void initLaser1Server() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getLaser1Trans();
            DeviceConnection serial = ConfigUtil.getInstance().getLaser1Serial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);

            int period = ConfigUtil.getInstance().getLaser1Period();
            param.setPeriod(period);
            param.setSentinel(true);
            param.setSerialType(serial.getType());

            DeviceActiveEnum active = ConfigUtil.getInstance().getLaser1Active();
            param.setActive(active == DeviceActiveEnum.ACTIVE);

            // A CLOSE value removes SSM_LASER1. Any other value registers a new Laser1Server built
            // with the same trans value.
            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_LASER1");
            } else {
                Laser1Server server = new Laser1Server("SSM_LASER1", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initLaser1Server:" + ex.getMessage());

        }
    }
    /**
     * Same layout as initLaser1Server for the KG1 entries and key SSM_KG1. KG2 to KG4 below repeat
     * it with their own getters and keys.
     */
    public void initKG1Server() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getKG1Trans();
            DeviceConnection serial = ConfigUtil.getInstance().getKG1Serial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);

            int period = ConfigUtil.getInstance().getKG1Period();
            param.setPeriod(period);
            param.setSentinel(true);
            param.setSerialType(serial.getType());

            DeviceActiveEnum active = ConfigUtil.getInstance().getKG1Active();
            param.setActive(active == DeviceActiveEnum.ACTIVE);

            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_KG1");
            } else {
                KG1Server server = new KG1Server("SSM_KG1", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initKG1Server:" + ex.getMessage());

        }
    }

    /**
     * KG2 copy of initKG1Server, keyed SSM_KG2.
     */
    public void initKG2Server() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getKG2Trans();
            DeviceConnection serial = ConfigUtil.getInstance().getKG2Serial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);

            int period = ConfigUtil.getInstance().getKG2Period();
            param.setPeriod(period);
            param.setSentinel(true);
            param.setSerialType(serial.getType());

            DeviceActiveEnum active = ConfigUtil.getInstance().getKG2Active();
            param.setActive(active == DeviceActiveEnum.ACTIVE);

            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_KG2");
            } else {
                KG2Server server = new KG2Server("SSM_KG2", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initKG2Server:" + ex.getMessage());

        }
    }

    /**
     * KG3 copy of initKG1Server, keyed SSM_KG3.
     */
    public void initKG3Server() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getKG3Trans();
            DeviceConnection serial = ConfigUtil.getInstance().getKG3Serial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);

            int period = ConfigUtil.getInstance().getKG3Period();
            param.setPeriod(period);
            param.setSentinel(true);
            param.setSerialType(serial.getType());

            DeviceActiveEnum active = ConfigUtil.getInstance().getKG3Active();
            param.setActive(active == DeviceActiveEnum.ACTIVE);

            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_KG3");
            } else {
                KG3Server server = new KG3Server("SSM_KG3", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initKG3Server:" + ex.getMessage());

        }
    }

    /**
     * KG4 copy of initKG1Server, keyed SSM_KG4.
     */
    public void initKG4Server() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getKG4Trans();
            DeviceConnection serial = ConfigUtil.getInstance().getKG4Serial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);

            int period = ConfigUtil.getInstance().getKG4Period();
            param.setPeriod(period);
            param.setSentinel(true);
            param.setSerialType(serial.getType());

            DeviceActiveEnum active = ConfigUtil.getInstance().getKG4Active();
            param.setActive(active == DeviceActiveEnum.ACTIVE);

            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_KG4");
            } else {

                KG4Server server = new KG4Server("SSM_KG4", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initKG4Server:" + ex.getMessage());

        }
    }

    /**
     * Same layout as the KG methods, using the contact entries and key SSM_CONTACT.
     */
    public void initContactServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getContactTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getContactSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);

            int period = ConfigUtil.getInstance().getContactPeriod();
            param.setPeriod(period);
            param.setSentinel(true);
            param.setSerialType(serial.getType());

            DeviceActiveEnum active = ConfigUtil.getInstance().getContactActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);

            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_CONTACT");
            } else {

                ContactServer server = new ContactServer("SSM_CONTACT", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG ,"initContactServer:" + ex.getMessage());

        }
    }

    /**
     * Same layout as initLaser1Server, using the plain laser entries. Its key SSM_LASER is
     * distinct from SSM_LASER1, so both lasers can be registered at once.
     */
    public void initLaserServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getLaserTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getLaserSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);

            int period = ConfigUtil.getInstance().getLaserPeriod();
            param.setPeriod(period);
            param.setSentinel(true);
            param.setSerialType(serial.getType());

            DeviceActiveEnum active = ConfigUtil.getInstance().getLaserActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);

            if (trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_LASER");
            } else {

                LaserServer server = new LaserServer("SSM_LASER", param, trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG,"initLaserServer:" + ex.getMessage());

        }
    }
    /**
     * Config is read only when the device is open. No sentinel is set, and both the type and
     * address_id are passed to the server. No try block, so a failure stops openSensors here.
     */
    public void initUltrasonicServer() {
        DeviceTransEnum ultrasonic_trans = ConfigUtil.getInstance().getUltrasonicTrans();
        if (ultrasonic_trans == DeviceTransEnum.CLOSE) {
            this.unRegister("SSM_ULTRASONIC");
        } else {
            DeviceConnection serial = ConfigUtil.getInstance().getUltrasonicSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getUltrasonicActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            param.setSerialType(serial.getType());
            int type = ConfigUtil.getInstance().getUltrasonicType();
            int address_id = ConfigUtil.getInstance().getUltrasonicAddress();
            UltrasonicServer server = new UltrasonicServer("SSM_ULTRASONIC", param, ultrasonic_trans, type, address_id);
            this.register(server);
        }
    }
    /**
     * The parameter is built before the CLOSE check, but the encoder type and address are read
     * only when the device is open. The SIXENTS->ENCODER and NTRIP->ENCODER bridges in
     * initServiceBridge target SSM_ENCODER/ENCODER.
     */
    public void initEncoderServer() {
        try {
            DeviceTransEnum encoder_trans = ConfigUtil.getInstance().getEncoderTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getEncoderSerial();

            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);

            DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            param.setSerialType(serial.getType());
            param.setSentinel(true);

            if (encoder_trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_ENCODER");
            } else {
                int encoder_type = ConfigUtil.getInstance().getEncoderType();
                int encoder_address = ConfigUtil.getInstance().getEncoderAddress();

                EncoderServer server = new EncoderServer("SSM_ENCODER", param, encoder_trans, encoder_type, encoder_address);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG, "initEncoderServer:" + ex.getMessage());

        }
    }
    /**
     * Same layout as initEncoderServer with the RTK entries. SSM_RTK/RTK is the target of
     * whichever WIFI bridge initServiceBridge picks.
     */
    public void initRtkServer() {
        try {
            DeviceTransEnum rtk_trans = ConfigUtil.getInstance().getRtkTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getRtkSerial();

            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);

            DeviceActiveEnum active = ConfigUtil.getInstance().getRtkActive();
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            param.setSentinel(true);
            param.setSerialType(serial.getType());

            if (rtk_trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_RTK");
            } else {
                int rtk_type = ConfigUtil.getInstance().getRtkType();
                int rtk_address = ConfigUtil.getInstance().getRtkAddress();

                RtkServer server = new RtkServer("SSM_RTK", param, rtk_trans, rtk_type, rtk_address);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG, "initRtkServer:" + ex.getMessage());
        }
    }

    /**
     * No active flag and no period are set for the hall link. Only the sentinel and the configured
     * serial type are set.
     */
    public void initHallServer() {
        try {
            DeviceTransEnum hall_trans = ConfigUtil.getInstance().getHallTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getHallSerial();

            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);

            // The configured serial type is stored in mode before it is applied to the parameter.
            int mode = serial.getType();

            param.setSentinel(true);
            param.setSerialType(mode);

            if (hall_trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_HALL");
            } else {
                HallServer server = new HallServer("SSM_HALL", param, hall_trans);
                this.register(server);
            }
        } catch (Exception ex) {
            Log.e(TAG, "initHallServer:" + ex.getMessage());
        }
    }

    /**
     * Builds an SdkCorsParam from the serial address plus the mountpoint, type, sn, ak and as
     * entries. No serial type is set on it. Exceptions are logged and swallowed.
     */
    public void initSixentsServer() {
        try {
            DeviceTransEnum sixents_trans = ConfigUtil.getInstance().getSixentsTrans();
            DeviceConnection serial = ConfigUtil.getInstance().getSixentsSerial();
            String serial_address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());

            String mountpoint = ConfigUtil.getInstance().getSixentsMount();
            int type = ConfigUtil.getInstance().getSixentsType();
            String sn = ConfigUtil.getInstance().getSixentsSn();
            String ak = ConfigUtil.getInstance().getSixentsAk();
            String as = ConfigUtil.getInstance().getSixentsAs();

            SdkCorsParam param = new SdkCorsParam(serial_address);
            param.setMountpoint(mountpoint);
            param.setType(type);
            param.setSn(sn);
            param.setAk(ak);
            param.setAs(as);
            param.setSentinel(true);
            // A sentinel time of 10 × 1000 = 10000 is used, the same value the two IoT links set.
            param.setSentinelTime(10 * 1000);

            // Closing drops the BOARD->SIXENTS and SIXENTS->RADIO bridges and opening registers
            // them again, as initCrosServer does for NTRIP.
            String board_sixents = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD", "BOARD"), Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"));
            String sixents_radio = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"), Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
            if (sixents_trans == DeviceTransEnum.CLOSE) {
                this.unRegister("SSM_SIXENTS");
                this.unRegisterBridge(board_sixents);
                this.unRegisterBridge(sixents_radio);
            } else {
                // The server is registered before its two bridges, as in initCrosServer.
                SixentsServer server = new SixentsServer("SSM_SIXENTS", param, sixents_trans);
                this.register(server);
                this.registerBridge(new DiffSDKInputBridge(board_sixents));
                this.registerBridge(new DiffSDKOutputBridge(sixents_radio));
            }
        } catch (Exception ex) {
            Log.e(TAG, "initSixentsServer:" + ex.getMessage());
        }
    }


    /**
     * Called only from openSensors, after every server init has run. The first six bridges are
     * registered with no presence check. The first four keys are the same ones initCrosServer and
     * initSixentsServer build, so those bridges are registered again here even when CROS or
     * SIXENTS was closed and its bridges were just unregistered.
     */
    private void initServiceBridge() {
        try {
            String board_ntrip = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD", "BOARD"),
                    Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"));
            NetDiffInputBridge board_ntrip_bridge = new NetDiffInputBridge(board_ntrip);
            this.registerBridge(board_ntrip_bridge);

            // Despite the variable name, this key runs from SSM_CROS/NTRIP to SSM_RADIO/RADIO,
            // matching ntrip_radio in initCrosServer.
            String ntrip_board = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"),
                    Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
            NetDiffOutputBridge ntrip_board_bridge = new NetDiffOutputBridge(ntrip_board);
            this.registerBridge(ntrip_board_bridge);

            String board_sixents = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD", "BOARD"),
                    Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"));
            DiffSDKInputBridge board_sixents_bridge = new DiffSDKInputBridge(board_sixents);
            this.registerBridge(board_sixents_bridge);

            // This key runs from SSM_SIXENTS/SIXENTS to SSM_RADIO/RADIO, matching sixents_radio in
            // initSixentsServer.
            String sixents_board = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"),
                    Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
            DiffSDKOutputBridge sixents_board_bridge = new DiffSDKOutputBridge(sixents_board);
            this.registerBridge(sixents_board_bridge);

            // Links SIXENTS output to the encoder through a DiffAntSdkOutputBridge.
            String ant_board = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"),
                    Generator.encodeBridgeAddress("SSM_ENCODER", "ENCODER"));
            DiffAntSdkOutputBridge ant_board_bridge = new DiffAntSdkOutputBridge(ant_board);
            this.registerBridge(ant_board_bridge);

            // Links NTRIP output to the encoder through a NetAntNtripOutputBridge.
            String ant_board_cros = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"),
                    Generator.encodeBridgeAddress("SSM_ENCODER", "ENCODER"));
            NetAntNtripOutputBridge ant_board_cros_bridge = new NetAntNtripOutputBridge(ant_board_cros);
            this.registerBridge(ant_board_cros_bridge);

            // Pick the RTK output bridge depending on which servers are not registered
            boolean cros_missing = this.get("SSM_CROS") == null;
            boolean sixents_missing = this.get("SSM_SIXENTS") == null;

            // Three cases, and at most one WIFI bridge is added per call. If both SSM_CROS and
            // SSM_SIXENTS are absent, the radio bridge is added only when SSM_RADIO is
            // registered. If only SSM_CROS is absent, SIXENTS feeds RTK. The last branch runs
            // when SSM_CROS is registered, whatever SSM_SIXENTS is: CROS feeds RTK.
            if (cros_missing && sixents_missing) {
                // For example, with CROS and SIXENTS both closed and the radio open, get returns
                // null for the first two keys and a server for SSM_RADIO, so RADIO->RTK is added
                // as a DiffWIFIOutput3Bridge.
                boolean radio_missing = this.get("SSM_RADIO") == null;
                // If CROS and SIXENTS are both absent and SSM_RADIO is not registered, no RTK
                // output bridge is added.
                if (!radio_missing) {
                    String wifi = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"),
                            Generator.encodeBridgeAddress("SSM_RTK", "RTK"));
                    DiffWIFIOutput3Bridge wifi_bridge = new DiffWIFIOutput3Bridge(wifi);
                    this.registerBridge(wifi_bridge);
                }
            } else if (cros_missing) {
                String wifi = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"),
                        Generator.encodeBridgeAddress("SSM_RTK", "RTK"));
                DiffWIFIOutput1Bridge wifi_bridge = new DiffWIFIOutput1Bridge(wifi);
                this.registerBridge(wifi_bridge);
            } else {
                String wifi = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"),
                        Generator.encodeBridgeAddress("SSM_RTK", "RTK"));
                DiffWIFIOutput2Bridge wifi_bridge = new DiffWIFIOutput2Bridge(wifi);
                this.registerBridge(wifi_bridge);
            }
        } catch (Exception ex) {
            Log.e(TAG, "initServiceBridge:" + ex.getMessage());
        }
    }

    /**
     * Builds an MqttConnection from the serial address and the IoT product id, device name and
     * device psk. The configured device name is stored both as the client id and as the device
     * name. No try block, so a failure here stops openSensors before the remaining inits.
     */
    public void initIotServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getIotTrans();
        DeviceConnection serial = ConfigUtil.getInstance().getIotSerial();
        String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());

        MqttConnection param = new MqttConnection(address);

        String product = ConfigUtil.getInstance().getIotProductId();
        String clientId = ConfigUtil.getInstance().getIotDeviceName();
        String password = ConfigUtil.getInstance().getIotDevicePsk();

        param.setProductId(product);
        param.setClientid(clientId);
        param.setDevicePsk(password);

        param.setProductId(product);
        param.setDeviceName(clientId);
        param.setDevicePsk(password);

        // The sentinel is on with time 10000, the same as the SIXENTS link.
        param.setSentinel(true);
        param.setSentinelTime(10000);

        if (trans == DeviceTransEnum.CLOSE) {
            this.unRegister("SSM_IOT");
        } else {
            IotServer server = new IotServer("SSM_IOT", param, trans);
            this.register(server);
        }
    }
    /**
     * Uses MqttConnection2 with a username, password and client id instead of product credentials.
     * As in initIotServer, all config is read before the CLOSE check.
     */
    public void initHnyIotServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getSwIotTrans();
        DeviceConnection serial = ConfigUtil.getInstance().getSwIotSerial();
        String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
        MqttConnection2 param = new MqttConnection2(address);

        String clientId = ConfigUtil.getInstance().getSwIotClientId();
        String username = ConfigUtil.getInstance().getSwIotUserName();
        String password = ConfigUtil.getInstance().getSwIotPassword();

        param.setUsername(username);
        param.setPassword(password);
        param.setClientid(clientId);
        param.setSentinel(true);
        param.setSentinelTime(10000);

        if (trans == DeviceTransEnum.CLOSE) {
            this.unRegister("SSM_HNYIOT");
        } else {
            HnyIotServer server = new HnyIotServer("SSM_HNYIOT", param, trans);
            this.register(server);
        }
    }

    /**
     * The Xg serial, active, type and address entries are read only when the device is open. No
     * sentinel or period is set, and type and address_id go to the ControlServer constructor.
     */
    public void initControlServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getXgTrans();
        if (trans == DeviceTransEnum.CLOSE) {
            this.unRegister("SSM_XG");
        } else {
            DeviceConnection serial = ConfigUtil.getInstance().getXgSerial();
            String address = Generator.encodeAddress(serial.getDevice(), serial.getBaudrate());
            ConnectionParam param = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getXgActive();

            param.setSerialType(serial.getType());
            param.setActive(active == DeviceActiveEnum.ACTIVE);
            int type = ConfigUtil.getInstance().getXgType();
            int address_id = ConfigUtil.getInstance().getXgAddress();
            ControlServer server = new ControlServer("SSM_XG", param, trans, type, address_id);
            this.register(server);
        }

    }
    /**
     * Runs every init method in a fixed order, and each one re-reads ConfigUtil when it runs.
     * initServiceBridge must stay last because its presence checks on SSM_CROS, SSM_SIXENTS and
     * SSM_RADIO only see what the earlier calls registered. An exception from any init without its
     * own try block ends this method at that call.
     */
    @Override
    public void openSensors() {
        this.initCanInitServer();
        this.initUltrasonicServer();
        this.initBoardServer();
        // The radio is registered before initCrosServer and initSixentsServer add bridges that
        // address SSM_RADIO.
        this.initRadioServer();
        this.initInclinationServer();
        this.initPipeServer();
        this.initWeldServer();
        this.initEncoderServer();
        this.initRtkServer();
        this.initCrosServer();
        this.initSixentsServer();
        this.initUploadServer();
        this.initZhuYanServer();
        this.initIotServer();
        this.initHallServer();
        this.initHammerServer();
        this.initHPressureServer();
        this.initAPressure1Server();
        this.initAPressure2Server();
        this.initMPressureServer();

        this.initLaser1Server();
        this.initKG1Server();
        this.initKG2Server();
        this.initKG3Server();
        this.initKG4Server();
        this.initContactServer();
        this.initLaserServer();
        this.initControlServer();
        this.initHnyIotServer();
        // Chooses the RTK WIFI bridge from the servers now registered. Moving this call earlier
        // would base the choice on stale registrations.
        this.initServiceBridge();

    }

    /**
     * Unregisters the same 29 server keys the init methods register, regardless of each device's
     * trans setting. No bridge is unregistered here, so bridges added by openSensors stay
     * registered after close.
     */
    @Override
    public void closeSenrsors() {
        this.unRegister("SSM_CAN");
        this.unRegister("SSM_ULTRASONIC");
        this.unRegister("SSM_BOARD");
        this.unRegister("SSM_RADIO");
        this.unRegister("SSM_CROS");
        this.unRegister("SSM_SIXENTS");
        this.unRegister("SSM_INCLINATION");
        this.unRegister("SSM_IOT");
        this.unRegister("SSM_PIPE");
        this.unRegister("SSM_WELD");
        this.unRegister("SSM_ENCODER");
        this.unRegister("SSM_RTK");
        this.unRegister("SSM_HALL");
        this.unRegister("SSM_HAMMER");
        this.unRegister("SSM_UPLOAD");
        this.unRegister("SSM_ZHUYAN");

        this.unRegister("SSM_APRESSURE1");
        this.unRegister("SSM_APRESSURE2");
        this.unRegister("SSM_MPRESSURE");
        this.unRegister("SSM_HPRESSURE");

        this.unRegister("SSM_LASER1");
        this.unRegister("SSM_KG1");
        this.unRegister("SSM_KG2");
        this.unRegister("SSM_KG3");
        this.unRegister("SSM_KG4");
        this.unRegister("SSM_CONTACT");
        this.unRegister("SSM_LASER");
        this.unRegister("SSM_HNYIOT");

        this.unRegister("SSM_XG");

    }


}
