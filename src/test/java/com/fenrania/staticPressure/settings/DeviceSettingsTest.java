/*
 * Opens the device setting activities in Robolectric, fills their fields and saves, then checks
 * the toast, ConfigUtil, and the sensor servers that CanBus's SSM node runs after a save. Several
 * tests use a local Peer as the device or the NTRIP caster. Through it they check that a save
 * connects, that a request went out, or that a typed frame with its CRC arrived. Other tests cover
 * the language screen, and screens that refuse an empty field, an unsupported link or an address
 * already in use. Activities opened through open() are destroyed in tearDown, which also closes
 * the sensor links these tests configured.
 */
package com.fenrania.staticPressure.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.ui.activity.SettingActivity;
import com.fenrania.staticPressure.ui.activity.device.APressure1DeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.BoardDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.CanDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.HnyIotDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.IotDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.DiffDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.HallDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.HammerDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.LanguageActivity;
import com.fenrania.staticPressure.ui.activity.device.MPressureDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.UploadDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.ZhuYanDeviceActivity;
import com.hjq.language.MultiLanguages;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.fenrania.staticPressure.settings.SettingsSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The device setting screens, the NTRIP mount points, the terminal and the language screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * Every controller opened through open(), so tearDown can destroy them in turn.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        startApp();
    }

    @After
    public void tearDown() {
        // Screens that finish themselves, such as the language screen on restart, throw when
        // destroyed again; that exception is ignored.
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // the screen ended itself
            }
        }
        // the links these tests opened are closed again for the tests that follow in this sandbox
        ConfigUtil c = ConfigUtil.getInstance();
        SsmNode ssm = CanBus.Instance().getSsm();
        // Each link is set to CLOSE and its server is started again, so it drops the connection
        // these tests opened. The diff link is reset through initCrosServer.
        c.setAPressure1Trans(DeviceTransEnum.CLOSE);
        ssm.initAPressure1Server();
        c.setAPressure2Trans(DeviceTransEnum.CLOSE);
        ssm.initAPressure2Server();
        c.setEncoderTrans(DeviceTransEnum.CLOSE);
        ssm.initEncoderServer();
        c.setDiffTrans(DeviceTransEnum.CLOSE);
        ssm.initCrosServer();
        c.setUploadTrans(DeviceTransEnum.CLOSE);
        ssm.initUploadServer();
        c.setZhuYanTrans(DeviceTransEnum.CLOSE);
        ssm.initZhuYanServer();
    }

    /**
     * Builds and sets up the activity with the given intent, so a test can replay an intent the
     * app started itself, as the language test does.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static NiceSpinner spinner(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Asserts that both the server and its device exist, so a save that failed to start the server
     * gives a clear message instead of a NullPointerException.
     */
    private static String address(String key, String deviceKey) {
        SensorServer server = CanBus.Instance().getSsm().get(key);
        assertNotNull(key + " is running", server);
        SensorDevice device = server.getDevice(deviceKey);
        assertNotNull(deviceKey + " is registered", device);
        // The result is compared with Generator.encodeAddress, which builds the same form from an
        // address and a number.
        return device.getConnection().getAddress();
    }

    /** The settings page of a menu row, shown in SettingActivity's frame. */
    private static Fragment page(SettingActivity a, int row) throws Exception {
        // Unlike the calibration helper, this clicks every row, row 0 included, and returns
        // whatever fragment is in frame_container once it is visible and has a view.
        ListView menu = a.findViewById(R.id.lv_setting_listView);
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        idleUntil("page " + row, () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            return f != null && f.getView() != null && f.isVisible();
        });
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void savingASensorLinkRestartsItsServerAndRefusesAnEmptyField() throws Exception {
        // the sensor page lists every sensor screen, hall and hammer included
        SettingActivity settings = open(SettingActivity.class);
        // Row 2 of the settings menu is the sensor list.
        ListView sensors = page(settings, 2).getView().findViewById(R.id.lv_sensor_device);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < sensors.getAdapter().getCount(); i++) {
            // Each row's item view is clicked, and the activity it starts is read back at once, so
            // rows keeps one class name per row in list order.
            sensors.getAdapter().getView(i, null, sensors).findViewById(R.id.rl_item_sensor_device).performClick();
            rows.add(shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertTrue(rows.toString(), rows.contains(".ui.activity.device.HallDeviceActivity"));
        assertTrue(rows.toString(), rows.contains(".ui.activity.device.HammerDeviceActivity"));
        // The sensor list must have exactly 20 rows.
        assertEquals(20, rows.size());
        // Opening both screens checks that they can run their setup without errors.
        open(HallDeviceActivity.class);
        open(HammerDeviceActivity.class);

        // TCP: axial pressure 1 as a client of a device at 127.0.0.1
        try (Peer device = new Peer()) {
            APressure1DeviceActivity a = open(APressure1DeviceActivity.class);
            // The spinner index is taken from the enum's type value, so the spinner's order must
            // match the DeviceTransEnum types.
            spinner(a, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.TCPSERVER.getType());
            text(a, R.id.et_trans_ip, "127.0.0.1");
            text(a, R.id.et_trans_port, String.valueOf(device.port()));
            spinner(a, R.id.et_trans_type).setSelectedIndex(1);
            text(a, R.id.et_period_apressure1_device, "200");
            click(a, R.id.btn_save_apressure1_device);
            assertEquals("保存成功！", toast());
            // The saved link is checked both through the registered device's address and through
            // the Peer's connection count.
            assertEquals(Generator.encodeAddress("127.0.0.1", device.port()), address("SSM_APRESSURE1", "APRESSURE1"));
            idleUntil("the server links to the device", () -> device.connections.get() >= 1);
            assertEquals(200, ConfigUtil.getInstance().getAPressure1Period());

            // saving the port the sensor already holds is no clash
            click(a, R.id.btn_save_apressure1_device);
            assertEquals("保存成功！", toast());
            idleUntil("the server links again", () -> device.connections.get() >= 2);

            text(a, R.id.et_trans_port, "");
            // The period of 300 goes with the empty and invalid ports. That it stays at 200 shows
            // a refused save writes nothing.
            text(a, R.id.et_period_apressure1_device, "300");
            click(a, R.id.btn_save_apressure1_device);
            assertEquals("端口内容不能为空", toast());
            assertEquals(200, ConfigUtil.getInstance().getAPressure1Period());
            text(a, R.id.et_trans_port, "50a");
            click(a, R.id.btn_save_apressure1_device);
            assertEquals("端口内容无效", toast());
            assertEquals(200, ConfigUtil.getInstance().getAPressure1Period());
        }

        // serial: main pressure on the first serial device at 19200
        MPressureDeviceActivity m = open(MPressureDeviceActivity.class);
        spinner(m, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.SerialPort.getType());
        // The serial spinner defaults to the first listed device. An empty text would mean no
        // device was listed.
        String port = spinner(m, R.id.sp_trans_serial).getText().toString();
        assertFalse("a serial device is listed", port.isEmpty());
        // Index 1 of the baud spinner gives 19200, as the assertions below expect.
        spinner(m, R.id.sp_trans_baudreate).setSelectedIndex(1);
        text(m, R.id.et_period_mpressure_device, "100");
        click(m, R.id.btn_save_mpressure_device);
        assertEquals("保存成功！", toast());
        DeviceConnection serial = ConfigUtil.getInstance().getMPressureSerial();
        assertEquals(port + " 19200", serial.getDevice() + " " + serial.getBaudrate());
        assertEquals(Generator.encodeAddress(port, 19200), address("SSM_MPRESSURE", "MPARESSURE"));
        spinner(m, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.CLOSE.getType());
        click(m, R.id.btn_save_mpressure_device);
        // Saving a closed link removes the server from the SSM node, not just its device.
        assertNull(CanBus.Instance().getSsm().get("SSM_MPRESSURE"));

        // file: the encoder replays a recorded file, picked as a document of the primary storage
        File record = new File(Environment.getExternalStorageDirectory(), "Download/encoder.txt");
        record.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(record)) {
            out.write("0\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        EncoderDeviceActivity e = open(EncoderDeviceActivity.class);
        spinner(e, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.File.getType());
        click(e, R.id.btn_trans_openfile);
        Intent picker = shadowOf(e).getNextStartedActivityForResult().intent;
        // The picker result is faked with a document URI on primary storage. The screen must turn
        // it back into the file path, as asserted next.
        shadowOf(e).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fencoder.txt")));
        assertEquals(record.getPath(), ((EditText) e.findViewById(R.id.et_trans_file)).getText().toString());
        // An empty interval must be refused even when the address field is filled.
        text(e, R.id.et_trans_interval, "");
        text(e, R.id.et_address_encoder, "1");
        click(e, R.id.btn_save_encoder_device);
        assertEquals("读取间隔不能为空", toast());
        text(e, R.id.et_trans_interval, "500");
        click(e, R.id.btn_save_encoder_device);
        assertEquals("保存成功！", toast());
        // For a file link the address is the file path encoded together with the 500 ms interval.
        assertEquals(Generator.encodeAddress(record.getPath(), 500), address("SSM_ENCODER", "ENCODER"));
        // A second save of the same file must also succeed.
        click(e, R.id.btn_save_encoder_device);
        assertEquals("保存成功！", toast());
    }

    @Test
    public void ntripScreenListsTheMountPointsOfTheCaster() throws Exception {
        try (Peer caster = new Peer()) {
            // The reply is a source table with two STR rows, RTCM32_A and RTCM32_B. The screen
            // lists their mount points in that order.
            caster.reply = ("SOURCETABLE 200 OK\r\nServer: stand-in\r\n"
                    + "STR;RTCM32_A;A;RTCM 3.2;;2;GPS;NET;CHN;31.00;121.00;1;0;x;none;B;N;9600;\r\n"
                    + "STR;RTCM32_B;B;RTCM 3.2;;2;GPS;NET;CHN;31.00;121.00;1;0;x;none;B;N;9600;\r\n"
                    + "ENDSOURCETABLE\r\n").getBytes(StandardCharsets.US_ASCII);
            DiffDeviceActivity a = open(DiffDeviceActivity.class);
            spinner(a, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.TCPSERVER.getType());
            text(a, R.id.et_ip_trans_ntrip_setting, "127.0.0.1");
            text(a, R.id.et_port_trans_ntrip_setting, String.valueOf(caster.port()));
            text(a, R.id.et_user_trans_ntrip_setting, "user");
            text(a, R.id.et_pwd_trans_ntrip_setting, "secret");
            click(a, R.id.btn_get_trans_ntrip_setting);
            NiceSpinner mounts = spinner(a, R.id.et_mountpoint_trans_ntrip_setting);
            // The spinner shows the first mount point once the table has been parsed.
            idleUntil("the source table", () -> "RTCM32_A".equals(mounts.getText().toString()));
            // The caster must have received a request starting with "GET / ", which asks for the
            // source table.
            assertTrue(new String(caster.receivedBytes(), StandardCharsets.US_ASCII).startsWith("GET / "));
            mounts.setSelectedIndex(1);
            assertEquals("RTCM32_B", mounts.getText().toString());

            click(a, R.id.btn_save_diff_device);
            // The saved parameters hold the chosen mount point and the user name that was typed.
            assertEquals("RTCM32_B", ConfigUtil.getInstance().getDiffParam().getMountpoint());
            assertEquals("user", ConfigUtil.getInstance().getDiffParam().getUserId());

            // choosing the link again lists the stored mount point once, and saving keeps it
            spinner(a, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.CLOSE.getType());
            spinner(a, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.TCPSERVER.getType());
            click(a, R.id.btn_save_diff_device);
            assertEquals("RTCM32_B", ConfigUtil.getInstance().getDiffParam().getMountpoint());
        }
    }

    @Test
    public void terminalSendsHexWithItsCrcToADeviceLink() throws Exception {
        try (Peer device = new Peer()) {
            ConfigUtil c = ConfigUtil.getInstance();
            // Axial pressure 2 is linked to the Peer before the settings screen opens, so the
            // terminal's device list includes it.
            c.setAPressure2Trans(DeviceTransEnum.TCPSERVER);
            c.setAPressure2Serial("127.0.0.1", device.port(), 1);
            c.setAPressure2Period("100000");
            SsmNode ssm = CanBus.Instance().getSsm();
            ssm.initAPressure2Server();
            idleUntil("the device link", () -> device.connections.get() >= 1);

            SettingActivity a = open(SettingActivity.class);
            // Row 3 of the settings menu is the terminal.
            Fragment terminal = page(a, 3);
            NiceSpinner devices = terminal.getView().findViewById(R.id.ns_devices_terminal);
            click(terminal.getView(), R.id.btn_load_terminal);
            idleUntil("the device list", () -> devices.getText().length() > 0);
            // Steps through at most 64 spinner positions until APRESSURE2 is selected; the
            // assertion after the loop fails if it is not found.
            for (int i = 0; i < 64 && !"APRESSURE2".equals(devices.getText().toString()); i++) {
                devices.setSelectedIndex(i);
            }
            assertEquals("APRESSURE2", devices.getText().toString());
            ((CheckBox) terminal.getView().findViewById(R.id.rb_hex_terminal)).setChecked(true);
            ((CheckBox) terminal.getView().findViewById(R.id.rb_crc_terminal)).setChecked(true);
            ((EditText) terminal.getView().findViewById(R.id.et_cmd_terminal)).setText("0x01 06 00 01 00 03");
            click(terminal.getView(), R.id.btn_open_terminal);
            click(terminal.getView(), R.id.btn_send_terminal);
            // Modbus CRC16 of 01 06 00 01 00 03, low byte first
            String frame = "010600010003" + "980B";
            idleUntil("the frame at the device", () -> hex(device.receivedBytes()).contains(frame));
            String shown = ((android.widget.TextView) terminal.getView().findViewById(R.id.tv_content_terminal)).getText().toString();
            // The shown text is compared without spaces and in upper case, so the display's
            // spacing and letter case do not matter.
            assertTrue(shown, shown.replace(" ", "").toUpperCase(Locale.ROOT).contains(frame));
            // pairs typed without spaces are bytes of their own
            ((EditText) terminal.getView().findViewById(R.id.et_cmd_terminal)).setText("010600010003");
            click(terminal.getView(), R.id.btn_send_terminal);
            // The indexes differ only if the frame occurs at least twice, which proves the
            // unspaced command was sent as the same six bytes.
            idleUntil("the frame again", () -> hex(device.receivedBytes()).indexOf(frame) != hex(device.receivedBytes()).lastIndexOf(frame));
            // The open button is pressed a second time before the Peer closes.
            click(terminal.getView(), R.id.btn_open_terminal);
        }
    }

    @Test
    public void choosingALanguageAppliesItsLocale() {
        LanguageActivity a = open(LanguageActivity.class);
        // With no language chosen yet, the auto button starts checked.
        assertTrue(((RadioButton) a.findViewById(R.id.rb_main_language_auto)).isChecked());
        a.findViewById(R.id.rb_main_language_en).performClick();
        assertEquals(Locale.ENGLISH, MultiLanguages.getAppLanguage(RuntimeEnvironment.getApplication()));
        // Choosing English starts LanguageActivity again and finishes the current one, so the new
        // locale applies to a fresh activity.
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Opening the restart intent shows the new instance with English as its first locale and
        // its button checked.
        LanguageActivity again = open(LanguageActivity.class, restart);
        assertEquals(Locale.ENGLISH, again.getResources().getConfiguration().getLocales().get(0));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_main_language_en)).isChecked());
        // Choosing auto must switch the app back to the system language.
        again.findViewById(R.id.rb_main_language_auto).performClick();
        assertTrue(MultiLanguages.isSystemLanguage(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aClosedLinkSavesAndAnUnsupportedOneIsRefused() {
        ConfigUtil c = ConfigUtil.getInstance();
        // each screen opened on a closed link saves the closed link, its panel never shown
        c.setCanTrans(DeviceTransEnum.CLOSE);
        CanDeviceActivity can = open(CanDeviceActivity.class);
        c.setCanTrans(DeviceTransEnum.CAN);
        click(can, R.id.btn_save_can_device);
        assertEquals(DeviceTransEnum.CLOSE, c.getCanTrans());
        c.setIotTrans(DeviceTransEnum.CLOSE);
        IotDeviceActivity iot = open(IotDeviceActivity.class);
        c.setIotTrans(DeviceTransEnum.MQTT);
        click(iot, R.id.btn_save_iot_device);
        assertEquals(DeviceTransEnum.CLOSE, c.getIotTrans());
        c.setSwIotTrans(DeviceTransEnum.CLOSE);
        HnyIotDeviceActivity hny = open(HnyIotDeviceActivity.class);
        c.setSwIotTrans(DeviceTransEnum.MQTT2);
        click(hny, R.id.btn_save_hnyiot_device);
        assertEquals(DeviceTransEnum.CLOSE, c.getSwIotTrans());

        // the GNSS board takes serial or file only: TCP after serial is refused
        c.setGnssTrans(DeviceTransEnum.CLOSE);
        BoardDeviceActivity board = open(BoardDeviceActivity.class);
        // Serial is selected first and TCP second. The save is refused with an invalid-address
        // toast, and the GNSS link stays CLOSE.
        spinner(board, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.SerialPort.getType());
        spinner(board, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.TCP.getType());
        click(board, R.id.btnsave);
        assertEquals("通讯地址无效无法保存", toast());
        assertEquals(DeviceTransEnum.CLOSE, c.getGnssTrans());
    }

    @Test
    public void uploadAndZhuYanScreensSaveTheirOwnAddressAgainButNotAnothersOne() {
        UploadDeviceActivity upload = open(UploadDeviceActivity.class);
        spinner(upload, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.HTTP.getType());
        text(upload, R.id.et_trans_ip, "127.0.0.1");
        text(upload, R.id.et_trans_port, "18080");
        click(upload, R.id.btn_save_server_device);
        assertEquals("保存成功！", toast());
        click(upload, R.id.btn_save_server_device);
        assertEquals("保存成功！", toast());

        ZhuYanDeviceActivity zhuyan = open(ZhuYanDeviceActivity.class);
        spinner(zhuyan, R.id.sp_trans).setSelectedIndex(DeviceTransEnum.HTTP.getType());
        text(zhuyan, R.id.et_trans_ip, "127.0.0.1");
        text(zhuyan, R.id.et_trans_port, "18080");
        // The ZhuYan screen must refuse the address the upload link already holds, accept port
        // 18081, and then accept its own address on a second save.
        click(zhuyan, R.id.btn_save_zhuyan_device);
        assertEquals("当前通讯被占用", toast());
        text(zhuyan, R.id.et_trans_port, "18081");
        click(zhuyan, R.id.btn_save_zhuyan_device);
        assertEquals("保存成功！", toast());
        click(zhuyan, R.id.btn_save_zhuyan_device);
        assertEquals("保存成功！", toast());
    }
}
