/*
 * Drives the calibration screens of CalibrationActivity in Robolectric and checks that what they
 * save changes the readings of the sensor servers, the settings in ConfigUtil, or the mould
 * position. Each sensor test points a server at a local Peer that answers with a prepared reply.
 * It then binds an observer that records the server's latest output as text and waits until that
 * text matches an expected string. The page helper finds a calibration page by its menu row and
 * summary label. Every test builds its activities through calibration() or the controllers list,
 * so tearDown can close them all.
 */
package com.fenrania.staticPressure.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.ui.activity.CalibrationActivity;
import com.fenrania.staticPressure.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.mpressure.MPressureServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static com.fenrania.staticPressure.settings.SettingsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The calibration screens save what their sensors' servers then use. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralvidor")
public class CalibrationTest {
    /**
     * Row indexes into the calibration menu list. page checks each one against the row's summary
     * label, so a reordered menu fails at that assertion rather than on the wrong page.
     */
    private static final int INCLINATION = 0, TRANSDUCER = 1, MPRESSURE = 7, APRESSURE2 = 10, CONTROL = 19, DROP = 21;
    /**
     * Every activity controller a test opens, so tearDown can pause, stop and destroy each one
     * even when the test fails partway.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        startApp();
    }

    @After
    public void tearDown() {
        // A test may have destroyed its own controller already, as the control-screen test does;
        // destroying it a second time throws, and that exception is ignored.
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the test
            }
        }
    }

    /**
     * Builds the calibration screen from an explicit intent and runs it through its full setup. It
     * is registered for tearDown before it is returned.
     */
    private ActivityController<CalibrationActivity> calibration() {
        ActivityController<CalibrationActivity> c = Robolectric.buildActivity(CalibrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalibrationActivity.class)).setup();
        controllers.add(c);
        return c;
    }

    /** Taps menu row `row` and returns the fragment it shows. */
    private static View page(CalibrationActivity a, int row, String summary) throws Exception {
        // The summary label of the row is asserted first, so a wrong index fails here with both
        // labels shown.
        ListView menu = a.findViewById(R.id.lv_calibration_table_cfg);
        assertEquals(summary, menu.getAdapter().getItem(row));
        // Row 0 is not clicked because the code expects its page to be showing already when the
        // activity opens.
        if (row != 0) {
            menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        }
        final Fragment[] shown = new Fragment[1];
        // A visible fragment is accepted only when its summary matches; if several match, the last
        // one wins. Every visible fragment must be a BaseSettingFragment, or the cast throws.
        idleUntil("page " + summary, () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && summary.equals(((BaseSettingFragment) f).getSummary())) {
                    shown[0] = f;
                }
            }
            // Waits for the view as well, because the fragment can be attached before its view is
            // created.
            return shown[0] != null && shown[0].getView() != null;
        });
        return shown[0].getView();
    }

    private static void text(View v, int id, String value) {
        ((EditText) v.findViewById(id)).setText(value);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void savedCalibrationsChangeWhatTheSensorServersReport() throws Exception {
        // ConfigUtil and the SSM node are shared singletons, so whatever this test sets persists
        // until it is reset, as the finally block does for the servers.
        ConfigUtil c = ConfigUtil.getInstance();
        SsmNode ssm = CanBus.Instance().getSsm();
        try (Peer angle = new Peer(); Peer encoder = new Peer(); Peer pressure = new Peer()) {
            // fresh servers for the three sensors calibrated below
            for (String key : new String[]{"SSM_INCLINATION", "SSM_ENCODER", "SSM_MPRESSURE"}) {
                // Removes any server left by an earlier test, so each init call below builds a new
                // server from the settings written just before it.
                ssm.unRegister(key);
            }
            // inclination DMI810-15T: x +1.8590, y -2.5000
            angle.reply = bytes(0x68, 0x10, 0x00, 0x84, 0x00, 0x01, 0x85, 0x90, 0x10, 0x02, 0x50, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x0C);
            // Each sensor gets the same sequence: link type, address and port of its Peer, then
            // the sensor settings, and only then the init call. The server picks up the
            // configuration when it starts, so the settings must come first.
            c.setAngleTrans(DeviceTransEnum.TCPSERVER);
            c.setAngleSerial("127.0.0.1", angle.port(), 1);
            c.setAngleType(1);
            c.setAngleActive(1);
            // Zero offsets, so the live angle shown on the page is the raw reading of 1.859.
            c.setAngleX("0");
            c.setAngleY("0");
            ssm.initInclinationServer();
            // absolute encoder: count 4352 (1 turn of 4096 + 256)
            encoder.reply = modbus(0x01, 0x04, 0x04, 0x00, 0x00, 0x11, 0x00);
            c.setEncoderTrans(DeviceTransEnum.TCPSERVER);
            c.setEncoderSerial("127.0.0.1", encoder.port(), 1);
            c.setEncoderType(2);
            c.setEncoderActive(1);
            // A resolution of 4096 and a base of 0 give the starting point for the unit that the
            // encoder page calculates below.
            c.setEncoderResultion(4096);
            c.setEncoderBase(0);
            ssm.initEncoderServer();
            // main pressure: raw 500 -> 10 MPa
            pressure.reply = modbus(0x01, 0x03, 0x02, 0x01, 0xF4);
            c.setMPressureTrans(DeviceTransEnum.TCPSERVER);
            c.setMPressureSerial("127.0.0.1", pressure.port(), 1);
            c.setMPressurePeriod("100");
            c.setMPressureActive(1);
            c.setMPressureScale("1");
            // The scale of 1 leaves the raw 10 unchanged on the page. The work value of 30 is
            // replaced by 20 when the page saves.
            c.setMPressureWork("30");
            ssm.initMPressureServer();

            // The observers run on the server's threads, so each result goes into an
            // AtomicReference that the test thread polls through await.
            AtomicReference<String> angles = new AtomicReference<>();
            ((InclinationServer) ssm.get("SSM_INCLINATION")).bindSubject("SETTINGS_TEST", new InclinationObserver() {
                @Override
                public void notifyAngle(float x, float y, float z, float verticality) {
                    angles.set(String.format(Locale.ROOT, "%.4f %.4f", x, y));
                }
            });
            AtomicReference<String> length = new AtomicReference<>();
            ((EncoderServer) ssm.get("SSM_ENCODER")).bindSubject("SETTINGS_TEST", new EncoderObserver() {
                @Override
                public void notifyLength(float l) {
                    length.set(String.format(Locale.ROOT, "%.3f", l));
                }
            });
            AtomicReference<String> pressed = new AtomicReference<>();
            ((MPressureServer) ssm.get("SSM_MPRESSURE")).bindSubject("SETTINGS_TEST", new MPressureObserver() {
                @Override
                public void notifyMPressure(boolean working, float value) {
                    pressed.set(working + " " + value);
                }
            });

            // The calibration screen opens only after the three servers run and have observers, so
            // their live values can reach the pages.
            CalibrationActivity a = calibration().get();

            // inclination: offsets x +0.5, y +1
            View incl = page(a, INCLINATION, "倾角校准");
            await("the live angle", "1.859", () -> text(incl, R.id.et_currentX_inclinationFragment));
            text(incl, R.id.et_calibrationX_inclinationFragment, "0.5");
            text(incl, R.id.et_calibrationY_inclinationFragment, "1");
            click(incl, R.id.btn_save_inclinationFragment);
            assertEquals("归零完成", toast());
            // The saved offsets are added to the raw angles: x 1.8590 + 0.5 = 2.3590 and y −2.5000
            // + 1 = −1.5000.
            await("offset angles", "2.3590 -1.5000", angles::get);

            // encoder: unit from the codes at two positions 4096 counts apart and a length of 2.048 m
            View tr = page(a, TRANSDUCER, "编码器校准");
            // The page formats the count with two decimals, so 4352 appears as "4352.00".
            idleUntil("the live count", () -> "4352.00".equals(text(tr, R.id.et_number_transducerFragment)));
            // Base, start and end capture the live count. At this point start and end both hold
            // 4352, so their difference is zero.
            click(tr, R.id.btn_baseEncode_transducerFragment);
            click(tr, R.id.btn_startEncode_transducerFragment);
            // the same code at both ends gives no unit
            click(tr, R.id.btn_endEncode_transducerFragment);
            text(tr, R.id.et_length_transducerFragment, "2.048");
            click(tr, R.id.btn_caculate_transducerFragment);
            assertEquals("不能为0", toast());
            // The new reply moves the count to 8448, which is 4096 (one full turn) past the start.
            encoder.reply = modbus(0x01, 0x04, 0x04, 0x00, 0x00, 0x21, 0x00);
            idleUntil("the moved count", () -> "8448.00".equals(text(tr, R.id.et_number_transducerFragment)));
            click(tr, R.id.btn_endEncode_transducerFragment);
            text(tr, R.id.et_length_transducerFragment, "2.048");
            click(tr, R.id.btn_caculate_transducerFragment);
            // The unit is length over the count difference: 2.048 / (8448 − 4352) = 2.048 / 4096 =
            // 0.0005, shown with ten decimals.
            assertEquals("0.0005000000", text(tr, R.id.et_unit_transducerFragment));
            click(tr, R.id.btn_save_transducerFragment);
            assertEquals("保存成功", toast());
            // Since the base was captured at 4352, the server reports (8448 − 4352) × 0.0005 =
            // 2.048 m.
            await("the length from the base", "2.048", length::get);

            // main pressure: a target of 25 MPa on a reading of 10 gives scale 2.5; work from 20
            View mp = page(a, MPRESSURE, "主压校准");
            idleUntil("the raw pressure", () -> "10.00".equals(text(mp, R.id.et_rawValue_mpressure)));
            text(mp, R.id.et_targetValue_mpressure, "25");
            click(mp, R.id.btn_caculate_mpressure);
            // The scale is target over raw: 25 / 10 = 2.5.
            assertEquals("2.5", text(mp, R.id.et_scale_mpressure));
            text(mp, R.id.et_workValue_mpressure, "20");
            click(mp, R.id.btn_save_mpressure);
            // The scaled reading 10 × 2.5 = 25.0 is at or above the work value of 20, and the test
            // expects the observer to report it as working.
            await("the scaled pressure", "true 25.0", pressed::get);

            // axial pressure 2 keeps its own interval
            c.setAPressure1Interval("700");
            View ap2 = page(a, APRESSURE2, "轴压2校准");
            text(ap2, R.id.et_len_apressure2Fragment, "900");
            click(ap2, R.id.btn_save_apressure2Fragment);
            assertEquals(900, c.getAPressure2Interval());
            assertEquals(700, c.getAPressure1Interval());
        } finally {
            // Removes the three servers again so that they and their Peer links do not stay
            // registered for later tests.
            for (String key : new String[]{"SSM_INCLINATION", "SSM_ENCODER", "SSM_MPRESSURE"}) {
                ssm.unRegister(key);
            }
        }
    }

    @Test
    public void encoderCalibrationAppliesAfterItsTypeIsChangedOnItsScreen() throws Exception {
        ConfigUtil c = ConfigUtil.getInstance();
        SsmNode ssm = CanBus.Instance().getSsm();
        try (Peer encoder = new Peer()) {
            // a JFS encoder on a TCP link
            encoder.reply = "X01>+00012345\r".getBytes(StandardCharsets.US_ASCII);
            c.setEncoderTrans(DeviceTransEnum.TCPSERVER);
            c.setEncoderSerial("127.0.0.1", encoder.port(), 1);
            c.setEncoderType(1);
            c.setEncoderActive(1);
            c.setEncoderResultion(4096);
            // The observer below records the length with four decimals, to match the expected
            // "6.1440".
            ssm.initEncoderServer();
            AtomicReference<String> length = new AtomicReference<>();
            ((EncoderServer) ssm.get("SSM_ENCODER")).bindSubject("SETTINGS_TEST", new EncoderObserver() {
                @Override
                public void notifyLength(float l) {
                    length.set(String.format(Locale.ROOT, "%.4f", l));
                }
            });

            // its device screen makes it an AT encoder (count 13568), then 校准 › encoder: unit 7.5E-4 from base 5376
            encoder.reply = modbus(0x01, 0x04, 0x04, 0x00, 0x00, 0x35, 0x00);
            ActivityController<EncoderDeviceActivity> device = Robolectric.buildActivity(EncoderDeviceActivity.class).setup();
            controllers.add(device);
            ((NiceSpinner) device.get().findViewById(R.id.sp_type_encoder)).setSelectedIndex(2);
            click(device.get(), R.id.btn_save_encoder_device);
            assertEquals("保存成功！", toast());
            View tr = page(calibration().get(), TRANSDUCER, "编码器校准");
            // The calibration page shows the count read under the new type, which proves the type
            // change reached the running server.
            idleUntil("the AT count", () -> "13568.00".equals(text(tr, R.id.et_number_transducerFragment)));
            text(tr, R.id.et_unit_transducerFragment, "0.00075");
            text(tr, R.id.et_base_transducerFragment, "5376");
            click(tr, R.id.btn_save_transducerFragment);
            assertEquals("保存成功", toast());
            // The test expects (count − base) × unit: (13568 − 5376) × 0.00075 = 8192 × 0.00075 =
            // 6.144.
            await("the calibrated length", "6.1440", length::get);
        } finally {
            ssm.unRegister("SSM_ENCODER");
        }
    }

    @Test
    public void dropModelSaveReachesTheMouldComponent() throws Exception {
        ConfigUtil c = ConfigUtil.getInstance();
        SsmNode ssm = CanBus.Instance().getSsm();
        // An empty file is the GNSS source, so the board server can run without any data from a
        // device. The track below is pushed straight to its subject.
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "board.nmea");
        // createNewFile returns false when the file already exists, so either result passes.
        assertTrue(empty.createNewFile() || empty.exists());
        c.setGnssTrans(DeviceTransEnum.File);
        c.setGnssSerial(empty.getPath(), 1000, 0);
        ssm.initBoardServer();
        BoardServer board = (BoardServer) ssm.get("SSM_BOARD");
        assertNotNull(board);

        CalibrationActivity a = calibration().get();
        View drop = page(a, DROP, "落点模型");
        // The model switch toggles, so it is clicked only if its open icon is not already visible.
        if (drop.findViewById(R.id.iv_switch_open_dropmachine_model).getVisibility() != View.VISIBLE) {
            click(drop, R.id.rl_switch_dropmachine_model);
        }
        ((NiceSpinner) drop.findViewById(R.id.sp_method_dropmachine_model)).setSelectedIndex(1);
        text(drop, R.id.et_gnssright_dropmachine_model, "1.5");
        text(drop, R.id.et_gnssfront_dropmachine_model, "-2");
        text(drop, R.id.et_gnssup_dropmachine_model, "3");
        text(drop, R.id.et_length_dropmachine_model, "0.5");
        click(drop, R.id.btn_save_dropmodelFragment);
        GnssModelSet set = c.getGnssMoudleSet();
        // The whole saved model is compared as one string: method index 1, right 1.5, front −2.0,
        // up 3.0 and length 0.5.
        assertEquals("1 1.5 -2.0 3.0 0.5", set.getGnssModelMethod() + " " + set.getGnssModelX() + " "
                + set.getGnssModelY() + " " + set.getGnssModelH() + " " + set.getGnssModelH2());

        // an RTK-fixed antenna position at heading 0 becomes the mould position moved by the lever arm
        BoardTrack track = new BoardTrack();
        track.setX1(1000);
        track.setY1(2000);
        track.setH1(10);
        track.setAngle(0);
        track.setGpsQualitylnd1(GpsEnum.Gps1PositionType.RTK_FIXED.getIndex());
        board.subject.notifyBoardTrack(track);
        // At heading 0 the expected position matches front −2 applied to X (1000 − 2 = 998), right
        // 1.5 applied to Y (2000 + 1.5 = 2001.5) and up 3 applied to H (10 + 3 = 13). The length
        // of 0.5 does not enter H here.
        idleUntil("the mould position", () -> "998.00".equals(text(drop, R.id.et_mouldX_gps_model)));
        assertEquals("2001.50", text(drop, R.id.et_mouldY_gps_model));
        assertEquals("13.00", text(drop, R.id.et_mouldH_gps_model));

        // the common point dialog opened after a pile pick stays open when a required field is emptied
        click(drop, R.id.btn_gnssSetting_dropmachine_model);
        // The pile-pick button starts an activity for a result. Returning RESULT_CANCELED with no
        // data is enough to make the fragment open its point dialog.
        Intent library = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(library, Activity.RESULT_CANCELED, null);
        idleUntil("the point dialog", () -> a.getSupportFragmentManager().findFragmentByTag("DialogCoordParam") != null);
        DialogFragment point = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DialogCoordParam");
        text(point.getView(), R.id.et_param_name, "");
        click(point.getView(), R.id.btn_param_add);
        assertEquals("序列号不可为空", toast());
        // The dialog must still be showing after the refused add; the cancel click then closes it
        // before cleanup.
        assertTrue(point.getDialog().isShowing());
        click(point.getView(), R.id.btn_param_cancel);

        // Turns the GNSS module setting off, lets the mould component recompute, then closes the
        // GNSS link and restarts the board server so it stops reading the file.
        c.setGnssMoudle(Boolean.FALSE.toString());
        CanBus.Instance().getMould().getMould().mouldThreshold();
        c.setGnssTrans(DeviceTransEnum.CLOSE);
        ssm.initBoardServer();
    }

    @Test
    public void controlScreenLogsCanFramesUntilItIsClosed() throws Exception {
        ConfigUtil c = ConfigUtil.getInstance();
        SsmNode ssm = CanBus.Instance().getSsm();
        // Port 0 gives a free loopback port, and the backlog is 1. The system property points the
        // CAN link at this socket, standing in for the board.
        try (ServerSocket canBoard = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("cpcomm.can.port", String.valueOf(canBoard.getLocalPort()));
            c.setPadType(1);
            c.setCanTrans(DeviceTransEnum.CAN);
            c.setCanSerial("0", 250000);
            // The CAN init server must start before the control server, which is configured to use
            // the CAN link.
            ssm.initCanInitServer();
            c.setXgTrans(DeviceTransEnum.CAN);
            c.setXgSerial("0", 250000, 0);
            c.setXgType(0);
            ssm.initControlServer();

            ActivityController<CalibrationActivity> controller = calibration();
            View control = page(controller.get(), CONTROL, "控制器报文");
            TextView log = control.findViewById(R.id.tv_content_xg);
            try (Socket peer = canBoard.accept()) {
                OutputStream out = peer.getOutputStream();
                long end = System.currentTimeMillis() + 15000;
                // Frames are resent every 100 ms for up to 15 s, because the first ones may arrive
                // before the server accepted the link or before the page bound its observer.
                while (!log.getText().toString().contains("canId=0x187") && System.currentTimeMillis() < end) {
                    out.write("1 187 5A230F23\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    idleUntil("a moment", () -> true);
                    Thread.sleep(100);
                }
                // The log text is the assertion message, so a failure shows what was logged.
                assertTrue(log.getText().toString(), log.getText().toString().contains("canId=0x187"));

                // once the screen is gone its observer is gone: nothing more is logged
                controller.pause().stop().destroy();
                String before = log.getText().toString();
                for (int i = 0; i < 12; i++) {
                    out.write("1 187 5A230F23\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(100);
                    idleUntil("a moment", () -> true);
                }
                assertEquals(before, log.getText().toString());
            }
        } finally {
            // Clears the port property and closes the control link so later tests in the same
            // sandbox do not reuse this socket.
            System.clearProperty("cpcomm.can.port");
            c.setXgTrans(DeviceTransEnum.CLOSE);
            ssm.initControlServer();
        }
    }

    /**
     * Keeps the low 8 bits of each int, so values such as 0x84 or 0x90 become negative Java bytes
     * with the same bit pattern.
     */
    private static byte[] bytes(int... b) {
        byte[] f = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            f[i] = (byte) b[i];
        }
        return f;
    }

    /** A Modbus RTU frame: the bytes and their CRC16, low byte first. */
    private static byte[] modbus(int... b) {
        // Two extra bytes hold the CRC after the payload.
        byte[] f = new byte[b.length + 2];
        // CRC-16/MODBUS: the register starts at 0xFFFF, and each byte is XORed into its low 8
        // bits. Each of the 8 shifts that follow XORs in the reflected polynomial 0xA001 when the
        // bit shifted out is 1.
        int crc = 0xFFFF;
        for (int i = 0; i < b.length; i++) {
            f[i] = (byte) b[i];
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        // The low byte comes first and the high byte second, as Modbus RTU requires. Each cast
        // keeps only 8 bits.
        f[b.length] = (byte) crc;
        f[b.length + 1] = (byte) (crc >>> 8);
        return f;
    }
}
