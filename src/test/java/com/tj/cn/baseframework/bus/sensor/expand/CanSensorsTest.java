/*
 * One Robolectric test that opens the driver bus against a local socket and checks that CAN frames
 * reach the ultrasonic, inclination, hammer and control servers. It listens on a free loopback
 * port and passes that port through the cpcomm.can.port system property. Each sensor is first set
 * to CLOSE and re-initialised; then the CAN channel "0" at 250000 and each sensor on CAN are set
 * up and re-initialised. Observers bound under DRIVERS_TEST keep their latest values in
 * AtomicReferences, which are handed with the expected text to DriverBus.await while send repeats
 * the frames. At the end the four sensors go back to CLOSE and the property is cleared.
 */
package com.tj.cn.baseframework.bus.sensor.expand;

import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlObserver;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.HammerServer;
import com.tj.cn.baseframework.bus.sensor.expand.hammer.YFHammerState;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicObserver;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicServer;
import com.tj.cn.baseframework.bus.sensor.expand.ultrasonic.UltrasonicState;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The CAN sensors on the CP board (padType 1): the board's stand-in takes CAN frames from a peer
 * on 127.0.0.1 (setting cpcomm.can.port), SSM_CAN owns the channel and the ultrasonic,
 * inclination, hammer and control servers share it, as SsmNode builds them from ConfigUtil.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralvidor")
public class CanSensorsTest {

    /** The board sends the frames every 100 ms until done (at most 10 s). */
    private static void send(OutputStream out, String frames, java.util.function.BooleanSupplier done) throws Exception {
        // done is checked before each write, so nothing more is sent once it holds; frames the
        // reader missed are simply sent again on the next round.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // US-ASCII suffices as frames hold only hex digits, spaces and newlines.
            out.write(frames.getBytes("US-ASCII"));
            out.flush();
            Thread.sleep(100);
        }
    }

    @Test
    public void canFramesReachUltrasonicInclinationHammerAndControl() throws Exception {
        // Port 0 picks a free loopback port; a backlog of 1 fits the single peer accepted below.
        try (ServerSocket board = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Set before DriverBus.open and cleared in finally, so the port never outlives this
            // test.
            System.setProperty("cpcomm.can.port", String.valueOf(board.getLocalPort()));
            SsmNode ssm = DriverBus.open(RuntimeEnvironment.getApplication());
            ConfigUtil c = ConfigUtil.getInstance();
            // from CLOSE, so SsmNode builds new servers rather than updating ones left by others
            c.setUltrasonicTrans(DeviceTransEnum.CLOSE);
            ssm.initUltrasonicServer();
            c.setAngleTrans(DeviceTransEnum.CLOSE);
            ssm.initInclinationServer();
            c.setTjsTrans(DeviceTransEnum.CLOSE);
            ssm.initHammerServer();
            c.setXgTrans(DeviceTransEnum.CLOSE);
            ssm.initControlServer();
            // The CAN channel is configured and initialised before any sensor is switched to CAN,
            // and each sensor then uses the same channel "0" and 250000 as the channel.
            c.setPadType(1);
            c.setCanTrans(DeviceTransEnum.CAN);
            c.setCanSerial("0", 250000);
            ssm.initCanInitServer();

            c.setUltrasonicTrans(DeviceTransEnum.CAN);
            c.setUltrasonicSerial("0", 250000);
            ssm.initUltrasonicServer();
            c.setAngleTrans(DeviceTransEnum.CAN);
            c.setAngleSerial("0", 250000, 0);
            c.setAngleType(0);
            ssm.initInclinationServer();
            c.setTjsTrans(DeviceTransEnum.CAN);
            c.setTjsSerial("0", 250000, 0);
            c.setTjsType(0);
            ssm.initHammerServer();
            c.setXgTrans(DeviceTransEnum.CAN);
            c.setXgSerial("0", 250000, 0);
            c.setXgType(0);
            ssm.initControlServer();

            AtomicReference<String> ultrasonic = new AtomicReference<>();
            ((UltrasonicServer) ssm.get("SSM_ULTRASONIC")).bindSubject("DRIVERS_TEST", new UltrasonicObserver() {
                @Override
                public void notifyUltrasonicValue(int devId, float value) {
                }

                @Override
                public void notifyUltrasonic(int devId, float value, UltrasonicState state) {
                    // Stored as devId, value and state, e.g. 0 38.0 COMMON.
                    ultrasonic.set(devId + " " + value + " " + state);
                }
            });
            AtomicReference<String> angle = new AtomicReference<>();
            ((InclinationServer) ssm.get("SSM_INCLINATION")).bindSubject("DRIVERS_TEST", new InclinationObserver() {
                @Override
                public void notifyAngle(float x, float y, float z, float verticality) {
                    // z is dropped; the text is x, y and verticality to two decimals.
                    angle.set(String.format("%.2f %.2f %.2f", x, y, verticality));
                }
            });
            AtomicReference<String> hammer = new AtomicReference<>();
            ((HammerServer) ssm.get("SSM_HAMMER")).bindSubject("DRIVERS_TEST", new HammerObserver() {
                @Override
                public void notifyHammer(int mMotor, int sMotor, int base, int state, float invtech) {
                    hammer.set(mMotor + " " + sMotor + " " + base + " " + state);
                }

                @Override
                public void notifySQState(YFHammerState hammerState) {
                    // Appends the state to the notifyHammer text, so the string ends with COMMON
                    // once a state follows the counters, which is what the first send waits for.
                    hammer.set(hammer.get() + " " + hammerState);
                }
            });
            AtomicReference<String> control = new AtomicReference<>();
            ((ControlServer) ssm.get("SSM_XG")).bindSubject("DRIVERS_TEST", new ControlObserver() {
                @Override
                public void notify0x187(float x, float y, float verticality) {
                    control.set(String.format("%.2f %.2f %.2f", x, y, verticality));
                }
            });

            // channel 1 is CAN "0" on the board; one line a frame: channel, id, data
            String vertical = String.format("%.2f", 100 * Math.sqrt(Math.pow(Math.tan(Math.toRadians(0.5)), 2)
                    + Math.pow(Math.tan(Math.toRadians(-0.25)), 2)));
            // The expected verticality is 100 times the length of (tan x, tan y): for x 1.50 and y
            // -0.25 the tangents are 0.02619 and -0.00436, length 0.02655, giving 2.65; with x
            // 0.50 the same gives 0.98.
            String tilted = String.format("%.2f", 100 * Math.sqrt(Math.pow(Math.tan(Math.toRadians(1.5)), 2)
                    + Math.pow(Math.tan(Math.toRadians(-0.25)), 2)));
            // Blocks until the app's side connects to the board socket.
            try (Socket peer = board.accept()) {
                OutputStream out = peer.getOutputStream();
                // Data is little-endian 16-bit words: for the hammer 0A00 is 10, 1400 is 20, 2800
                // is 40 and 0500 is 5; for inclination 9600 is 150 and E7FF is -25 as signed.
                send(out, "1 2A7 00012C0000000000\n"   // ultrasonic: (3500 + 300) / 100 = 38 m, state 0
                        + "1 181 9600E7FF\n"           // inclination node 1: x 1.50, y -0.25 (LE /100)
                        + "1 001 0A00140028000500\n",  // hammer counters 10, 20, 40, 5
                        () -> hammer.get() != null && hammer.get().endsWith("COMMON"));
                DriverBus.await("ultrasonic", "0 38.0 COMMON", ultrasonic::get);
                // The verticality expected here is the tilted one, since frame 181 carries x 1.50.
                DriverBus.await("inclination", "1.50 -0.25 " + tilted, angle::get);
                DriverBus.await("hammer", "10 20 40 5 COMMON", hammer::get);
                // 0x187 would also read as node 7's TPDO1 on an inclination sensor: sent on its own
                send(out, "1 187 5A230F23\n",          // control: (9050 - 9000) / 100, (8975 - 9000) / 100
                        () -> control.get() != null);
                // 0x235A is 9050 and 0x230F is 8975, so x 0.50 and y -0.25, and the verticality is
                // the 0.98 computed above.
                DriverBus.await("control", "0.50 -0.25 " + vertical, control::get);
            }
            // Returns the four sensors to CLOSE and re-inits them, the state the test set up at
            // its start, after the peer socket is closed.
            c.setUltrasonicTrans(DeviceTransEnum.CLOSE);
            ssm.initUltrasonicServer();
            c.setAngleTrans(DeviceTransEnum.CLOSE);
            ssm.initInclinationServer();
            c.setTjsTrans(DeviceTransEnum.CLOSE);
            ssm.initHammerServer();
            c.setXgTrans(DeviceTransEnum.CLOSE);
            ssm.initControlServer();
        } finally {
            System.clearProperty("cpcomm.can.port");
        }
    }
}
