package com.tj.cn.baseframework.bus.sensor.expand;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.apressure1.APressure1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.apressure2.APressure2Observer;
import com.tj.cn.baseframework.bus.sensor.expand.contact.ContactObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hpresser.HPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg2.KG2Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg3.KG3Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg4.KG4Observer;
import com.tj.cn.baseframework.bus.sensor.expand.laser1.Laser1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pipe.PipeObserver;
import com.tj.cn.baseframework.bus.sensor.expand.weld.WeldObserver;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;

import static com.tj.cn.baseframework.bus.sensor.expand.DriverBus.bytes;
import static com.tj.cn.baseframework.bus.sensor.expand.DriverBus.modbus;
import static org.junit.Assert.assertTrue;

/**
 * The polled (Modbus and similar) sensors: each is set in ConfigUtil to a TCP link to a device
 * stand-in on 127.0.0.1 that answers every poll, SsmNode builds its server, and the bound observer
 * receives the decoded value.
 */
@RunWith(RobolectricTestRunner.class)
public class PolledSensorsTest {

    /** A device's settings: its transport t and its link to 127.0.0.1:port. */
    private interface Settings {
        /**
         * Called once with CLOSE and once with TCPSERVER for the same row, so the lambda writes
         * every field the server needs on each call, not only the transport.
         */
        void set(ConfigUtil c, DeviceTransEnum t, int port);
    }

    /** One device: its settings, its init, its server key, its observer, its reply, the value. */
    private static final class Row {
        /**
         * Key under which SsmNode registers the built server; the loop passes it to ssm.get to
         * find the server and bind the observer.
         */
        final String key;
        final Settings settings;
        /**
         * SsmNode init method for this device, rerun after each settings change so the node builds
         * the server, takes the new settings or drops it.
         */
        final Consumer<SsmNode> init;
        /**
         * Builds the observer around the reference it writes its formatted reading into; the loop
         * compares that text with expected.
         */
        final Function<AtomicReference<String>, Observer> observer;
        /**
         * Bytes the LinkDevice sends back to each request it gets.
         */
        final byte[] reply;
        final String expected;
        /**
         * Upper-case hex of the request the device must have received; matched with contains
         * because the server can poll several times before the value arrives.
         */
        final String poll;

        Row(String key, Settings settings, Consumer<SsmNode> init,
            Function<AtomicReference<String>, Observer> observer, byte[] reply, String expected, String poll) {
            this.key = key;
            this.settings = settings;
            this.init = init;
            this.observer = observer;
            this.reply = reply;
            this.expected = expected;
            this.poll = poll;
        }
    }

    /**
     * Hex of the Modbus request for unit 1, function 0x03 (read holding registers), start 0, count
     * 1, which the pressure servers must send.
     */
    private static final String READ_HOLDING = hex(modbus(0x01, 0x03, 0, 0, 0, 1));
    /**
     * The same request with function 0x02 (read discrete inputs), expected from the cylinder
     * switch, lever and laser servers.
     */
    private static final String READ_INPUT = hex(modbus(0x01, 0x02, 0, 0, 0, 1));

    @Test
    public void everyPolledSensorReportsItsReadingThroughItsObserver() throws Exception {
        // One SsmNode serves all rows, so every row removes its server at the end and the next
        // row, even one with the same key, starts from none.
        SsmNode ssm = DriverBus.open(RuntimeEnvironment.getApplication());
        Row[] rows = {
                // clamp (抱桩) and press (压桩) pressure: raw 1000 -> 40 * 1000 / 2000 = 20 MPa, scale 2 -> 40 > work 30
                new Row("SSM_HPRESSURE", (c, t, p) -> {
                    c.setHPressureTrans(t);
                    c.setHPressureSerial("127.0.0.1", p, 1);
                    c.setHPressureActive(1);
                    c.setHPressurePeriod("100");
                    c.setHPressureScale("2");
                    c.setHPressureWork("30");
                }, SsmNode::initHPressureServer, v -> new HPressureObserver() {
                    @Override
                    public void notifyHPressure(boolean isWork, float realValue) {
                        v.set(isWork + " " + realValue);
                    }
                }, modbus(0x01, 0x03, 0x02, 0x03, 0xE8), "true 40.0", READ_HOLDING),
                new Row("SSM_MPRESSURE", (c, t, p) -> {
                    c.setMPressureTrans(t);
                    c.setMPressureSerial("127.0.0.1", p, 1);
                    c.setMPressureActive(1);
                    c.setMPressurePeriod("100");
                    c.setMPressureScale("1");
                    c.setMPressureWork("30");
                }, SsmNode::initMPressureServer, v -> new MPressureObserver() {
                    @Override
                    public void notifyMPressure(boolean state, float value) {
                        v.set(state + " " + value);
                    }
                }, modbus(0x01, 0x03, 0x02, 0x01, 0xF4), "false 10.0", READ_HOLDING),
                // cylinder switches: the state byte as is
                new Row("SSM_APRESSURE1", (c, t, p) -> {
                    c.setAPressure1Trans(t);
                    c.setAPressure1Serial("127.0.0.1", p, 1);
                    c.setAPressure1Active(1);
                    c.setAPressure1Period("100");
                }, SsmNode::initAPressure1Server, v -> new APressure1Observer() {
                    @Override
                    public void notifyZhouZhengState(int state) {
                        v.set("state " + state);
                    }
                }, modbus(0x01, 0x02, 0x01, 0x01), "state 1", READ_INPUT),
                new Row("SSM_APRESSURE2", (c, t, p) -> {
                    c.setAPressure2Trans(t);
                    c.setAPressure2Serial("127.0.0.1", p, 1);
                    c.setAPressure2Active(1);
                    c.setAPressure2Period("100");
                }, SsmNode::initAPressure2Server, v -> new APressure2Observer() {
                    @Override
                    public void notifyZhouZhengState(int state) {
                        v.set("state " + state);
                    }
                }, modbus(0x01, 0x02, 0x01, 0x01), "state 1", READ_INPUT),
                // levers KG1-KG4: the input is inverted (closed contact 0 -> state 1)
                new Row("SSM_KG1", (c, t, p) -> {
                    c.setKG1Trans(t);
                    c.setKG1Serial("127.0.0.1", p, 1);
                    c.setKG1Active(1);
                    c.setKG1Period("100");
                }, SsmNode::initKG1Server, v -> new KG1Observer() {
                    @Override
                    public void notifyHammer(int lift, int rtt, int sinkdepth, int sinkSpeed, float x) {
                        v.set("state " + sinkSpeed);
                    }
                }, modbus(0x01, 0x02, 0x01, 0x00), "state 1", READ_INPUT),
                new Row("SSM_KG2", (c, t, p) -> {
                    c.setKG2Trans(t);
                    c.setKG2Serial("127.0.0.1", p, 1);
                    c.setKG2Active(1);
                    c.setKG2Period("100");
                }, SsmNode::initKG2Server, v -> new KG2Observer() {
                    @Override
                    public void notifyZhouZhengState(int state) {
                        v.set("state " + state);
                    }
                }, modbus(0x01, 0x02, 0x01, 0x01), "state 0", READ_INPUT),
                new Row("SSM_KG3", (c, t, p) -> {
                    c.setKG3Trans(t);
                    c.setKG3Serial("127.0.0.1", p, 1);
                    c.setKG3Active(1);
                    c.setKG3Period("100");
                }, SsmNode::initKG3Server, v -> new KG3Observer() {
                    @Override
                    public void notifyZhouZhengState(int state) {
                        v.set("state " + state);
                    }
                }, modbus(0x01, 0x02, 0x01, 0x00), "state 1", READ_INPUT),
                new Row("SSM_KG4", (c, t, p) -> {
                    c.setKG4Trans(t);
                    c.setKG4Serial("127.0.0.1", p, 1);
                    c.setKG4Active(1);
                    c.setKG4Period("100");
                }, SsmNode::initKG4Server, v -> new KG4Observer() {
                    @Override
                    public void notifyZhouZhengState(int state) {
                        v.set("state " + state);
                    }
                }, modbus(0x01, 0x02, 0x01, 0x00), "state 1", READ_INPUT),
                // pipe-length laser switch: not inverted
                new Row("SSM_LASER1", (c, t, p) -> {
                    c.setLaser1Trans(t);
                    c.setLaser1Serial("127.0.0.1", p, 1);
                    c.setLaser1Active(1);
                    c.setLaser1Period("100");
                }, SsmNode::initLaser1Server, v -> new Laser1Observer() {
                    @Override
                    public void notifyZhouZhengState(int state) {
                        v.set("state " + state);
                    }
                }, modbus(0x01, 0x02, 0x01, 0x01), "state 1", READ_INPUT),
                // contact wheel: M = 0x123, S = 0x456 -> 0x123 * 4096 + 0x456
                new Row("SSM_CONTACT", (c, t, p) -> {
                    c.setContactTrans(t);
                    c.setContactSerial("127.0.0.1", p, 1);
                    c.setContactActive(1);
                    c.setContactPeriod("100");
                }, SsmNode::initContactServer, v -> new ContactObserver() {
                    @Override
                    public void notifyValue(int value) {
                        v.set("value " + value);
                    }
                }, modbus(0x01, 0x04, 0x04, 0x00, 0x12, 0x34, 0x56), "value " + (0x123 * 4096 + 0x456),
                        hex(modbus(0x01, 0x04, 0, 0, 0, 2))),
                // weld and pipe-weld current: raw 5000 * 300 / 10000 = 150 A
                new Row("SSM_WELD", (c, t, p) -> {
                    c.setWeldTrans(t);
                    c.setWeldSerial("127.0.0.1", p, 1);
                    c.setWeldActive(1);
                    c.setWeldScale("1");
                    c.setWeldWork("100");
                }, SsmNode::initWeldServer, v -> new WeldObserver() {
                    @Override
                    public void notifyWeldWork(boolean work, float value) {
                        v.set(work + " " + value);
                    }
                }, modbus(0x01, 0x03, 0x02, 0x13, 0x88), "true 150.0", hex(modbus(0x01, 0x03, 0, 0x56, 0, 1))),
                new Row("SSM_PIPE", (c, t, p) -> {
                    c.setPipeTrans(t);
                    c.setPipeSerial("127.0.0.1", p, 1);
                    c.setPipeActive(1);
                    c.setPipeWeldTarget("200");
                }, SsmNode::initPipeServer, v -> new PipeObserver() {
                    @Override
                    public void notifyPipeWeldWork(boolean result, float raw) {
                        v.set(result + " " + raw);
                    }
                }, modbus(0x01, 0x03, 0x02, 0x13, 0x88), "false 150.0", hex(modbus(0x01, 0x03, 0, 0x56, 0, 1))),
                // absolute encoder (type 2): 0x123 turns, position 0x456, 4096 a turn
                new Row("SSM_ENCODER", (c, t, p) -> {
                    c.setEncoderTrans(t);
                    c.setEncoderSerial("127.0.0.1", p, 1);
                    c.setEncoderActive(1);
                    c.setEncoderType(2);
                    c.setEncoderResultion(4096);
                }, SsmNode::initEncoderServer, v -> new EncoderObserver() {
                    @Override
                    public void notifyEncoder(int turns, int position, float count) {
                        v.set(turns + " " + position + " " + (long) count);
                    }
                }, modbus(0x01, 0x04, 0x04, 0x00, 0x12, 0x34, 0x56), "291 1110 " + (0x123 * 4096 + 0x456),
                        hex(modbus(0x01, 0x04, 0, 0, 0, 2))),
                // hammer noise meter (type 3): 0x012C = 300 -> 30.0
                new Row("SSM_HAMMER", (c, t, p) -> {
                    c.setTjsTrans(t);
                    c.setTjsSerial("127.0.0.1", p, 1);
                    c.setTjsActive(1);
                    c.setTjsPeriod("100");
                    c.setTjsType(3);
                }, SsmNode::initHammerServer, v -> new HammerObserver() {
                    @Override
                    public void notifyVoiceValue(float value, String msg) {
                        v.set("voice " + value);
                    }
                }, modbus(0x01, 0x03, 0x02, 0x01, 0x2C), "voice 30.0", hex(modbus(0x01, 0x03, 0, 0x06, 0, 1))),
                // DMI81015T inclination (type 1): sign byte + BCD degrees, hundredths, ten-thousandths;
                // x = +1.8590 (hundredths 0x85 read as 85), y = -2.5000; verticality 100·√(tan²x + tan²y)
                new Row("SSM_INCLINATION", (c, t, p) -> {
                    c.setAngleTrans(t);
                    c.setAngleSerial("127.0.0.1", p, 1);
                    c.setAngleActive(1);
                    c.setAngleType(1);
                }, SsmNode::initInclinationServer, v -> new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float z, float verticality) {
                        v.set(String.format("%.4f %.4f %.2f", x, y, verticality));
                    }
                }, bytes(0x68, 0x10, 0x00, 0x84, 0x00, 0x01, 0x85, 0x90, 0x10, 0x02, 0x50, 0x00,
                        0x00, 0x00, 0x00, 0x00, 0x0C),
                        "1.8590 -2.5000 5.44",
                        hex(bytes(0x68, 0x04, 0x00, 0x04, 0x08))),
                // PMTS 485 inclination (type 0) in angle mode 1: little-endian floats x = 0.75 at 8, y = -0.5 at 12
                new Row("SSM_INCLINATION", (c, t, p) -> {
                    c.setAngleTrans(t);
                    c.setAngleSerial("127.0.0.1", p, 1);
                    c.setAngleActive(1);
                    c.setAngleType(0);
                    c.setAngleMode("1");
                }, SsmNode::initInclinationServer, v -> new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float z, float verticality) {
                        v.set(String.format("%.4f %.4f", x, y));
                    }
                }, bytes('J', 'Y', 0x11, 0x00, 0x02, 0x01, 0x01, 0x05, 0x00, 0x00, 0x40, 0x3F, 0x00, 0x00, 0x00, 0xBF, 0x00, 0x00),
                        "0.7500 -0.5000",
                        hex(bytes('J', 'Y', 0x09, 0x00, 0x02, 0x01, 0x01, 0x05, 0xB5))),
        };
        for (Row row : rows) {
            // try-with-resources closes each row's LinkDevice even when an assertion fails, and
            // every row polls a device of its own.
            try (LinkDevice device = new LinkDevice()) {
                // The reply is set before any server exists, so the very first poll already gets
                // an answer.
                device.reply = row.reply;
                // from CLOSE, so SsmNode builds a new server rather than updating one left by others
                row.settings.set(ConfigUtil.getInstance(), DeviceTransEnum.CLOSE, device.port());
                row.init.accept(ssm);
                // Only this second init points the server at the device's port over TCPSERVER.
                row.settings.set(ConfigUtil.getInstance(), DeviceTransEnum.TCPSERVER, device.port());
                row.init.accept(ssm);
                AtomicReference<String> value = new AtomicReference<>();
                @SuppressWarnings("unchecked")
                SensorServer<Observer, ?> server = (SensorServer<Observer, ?>) ssm.get(row.key);
                server.bindSubject("DRIVERS_TEST", row.observer.apply(value));
                // Passes DriverBus.await the row key as a label, the expected text and a supplier
                // of the observer's latest output.
                DriverBus.await(row.key, row.expected, value::get);
                // Turns every byte the device received into hex, so the poll can be found even
                // when several requests sit in the buffer.
                assertTrue(row.key + " polls", hex(device.received.toByteArray()).contains(row.poll));
                // back to CLOSE: the server is unregistered again
                row.settings.set(ConfigUtil.getInstance(), DeviceTransEnum.CLOSE, device.port());
                row.init.accept(ssm);
            }
        }
        // ConfigUtil.getInstance() state outlives this test, so the angle mode that the PMTS row
        // set to 1 is put back to 0.
        ConfigUtil.getInstance().setAngleMode("0");
    }

    /**
     * A settings screen saves a new encoder type and calls initEncoderServer again: the registered
     * server takes the new strategy, and the observers bound to it still get the readings.
     */
    @Test
    public void aSensorGivenAnotherProtocolInItsSettingsStillReachesItsObservers() throws Exception {
        SsmNode ssm = DriverBus.open(RuntimeEnvironment.getApplication());
        ConfigUtil c = ConfigUtil.getInstance();
        try (LinkDevice device = new LinkDevice()) {
            device.reply = modbus(0x01, 0x04, 0x04, 0x00, 0x12, 0x34, 0x56);
            // Starting from CLOSE drops any encoder server left by earlier tests, so the next init
            // builds a new one.
            c.setEncoderTrans(DeviceTransEnum.CLOSE);
            ssm.initEncoderServer();
            c.setEncoderTrans(DeviceTransEnum.TCPSERVER);
            c.setEncoderSerial("127.0.0.1", device.port(), 1);
            c.setEncoderActive(1);
            c.setEncoderType(2);
            c.setEncoderResultion(4096);
            // First build as absolute encoder type 2, with the same reply as in the table: 291
            // turns, position 1110.
            ssm.initEncoderServer();
            AtomicReference<String> value = new AtomicReference<>();
            ((EncoderServer) ssm.get("SSM_ENCODER")).bindSubject("DRIVERS_TEST", new EncoderObserver() {
                @Override
                public void notifyEncoder(int turns, int position, float count) {
                    value.set(turns + " " + position);
                }
            });
            DriverBus.await("absolute encoder", "291 1110", value::get);

            // type 1 (JFS): polled with D<addr>\r, answers X<addr>>±count\r
            device.reply = "X01>+00012345\r".getBytes("US-ASCII");
            c.setEncoderType(1);
            // Re-init with only the type changed. The registered server and its DRIVERS_TEST
            // observer must now report turns 0 and position 12345 from the JFS count.
            ssm.initEncoderServer();
            DriverBus.await("JFS encoder", "0 12345", value::get);
            // Closing removes the encoder server, so later tests start without it.
            c.setEncoderTrans(DeviceTransEnum.CLOSE);
            ssm.initEncoderServer();
        }
    }

    /**
     * Upper-case hex with two digits per byte. Formatter adds 256 to a negative byte, so 0xE8
     * prints as E8 and not as a sign-extended value. The poll checks compare these strings.
     */
    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }
}
