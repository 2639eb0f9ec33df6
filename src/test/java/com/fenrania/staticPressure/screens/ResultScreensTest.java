/*
 * Exercises the result screens. Most tests write a finished pile straight through the result and
 * pipe DAOs, open the query screen down to that pile's result dialog, and check edits, uploads or
 * a rebuild against the stored rows. The last two tests feed NMEA sentences from a file to the
 * GNSS board and read the satellite screen. setUp sets the terminal, machine and random code that
 * finishedPile copies into results. tearDown ends opened activities, disconnects the watcher, and
 * switches the IoT and GNSS transports back to CLOSE, re-initialising each link it changes. It
 * then stops the embedded broker and the platform server.
 */
package com.fenrania.staticPressure.screens;

import android.app.Activity;
import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.ui.activity.ResultQueryActivity;
import com.fenrania.staticPressure.ui.activity.SatInfoActivity;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.PipeDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import platform.PlatformServer;

import static com.fenrania.staticPressure.screens.ScreensTestSupport.*;
import static org.junit.Assert.*;

/** Results, their upload (IoT broker and platform) and rebuild, and the satellite screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private PlatformServer platform;
    /**
     * Embedded MQTT broker and a watcher client subscribed to every topic; set only by the upload
     * test and null in all other tests.
     */
    private Server broker;
    private MqttClient subscriber;

    @Before
    public void setUp() {
        startApp();
        // The terminal and machine ids are written into every result row that finishedPile stores.
        SysOperator.setTerminalId("T-1");
        SysOperator.setMachineId("M-1");
        SysOperator.setRandomCode("code-1");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the screen itself
            }
        }
        // The watcher is disconnected before the broker it is connected to stops.
        if (subscriber != null && subscriber.isConnected()) {
            subscriber.disconnect();
        }
        // Only a link whose transport a test changed is reset and re-initialised.
        if (ConfigUtil.getInstance().getIotTrans() != DeviceTransEnum.CLOSE) {
            ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initIotServer();
        }
        if (ConfigUtil.getInstance().getGnssTrans() != DeviceTransEnum.CLOSE) {
            ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initBoardServer();
        }
        if (broker != null) {
            broker.stopServer();
        }
        if (platform != null) {
            platform.stop();
        }
    }

    private <T extends Activity> T open(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        controllers.add(c);
        return c.get();
    }

    /** A finished pile: its zone, its result row and its pipe rows. */
    private static void finishedPile(String zoneId, String uuid, String name, float depth, float... pipeLengths) {
        // Saves a CFG zone named after its id and one result with fixed timings: setSinksTime and
        // setSinkeTime differ by 600000, the value given to setSinkaTime and setTimesTamp. It then
        // saves one pipe row per length, with orders 1, 2, ... and hammer counts 10, 11, ...
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId(zoneId);
        zone.setPilingZoneName(zoneId);
        zone.setPileType(PilingZonePileTypeEnum.CFG.getIndex());
        saveZone(zone);
        final ResultModel result = new ResultModel();
        result.setUUID(uuid);
        result.setPileNo(name);
        result.setSiteIntervalId(zoneId);
        result.setTerminalId(SysOperator.getTerminalId());
        result.setMachineId(SysOperator.getMachineId());
        result.setPileDiameter(500);
        result.setDesignL(12f);
        result.setPileDepth(depth);
        result.setAvliftspd(22);
        result.setSinksTime(1700000000000L);
        result.setSinkeTime(1700000600000L);
        result.setSinkaTime(600000L);
        result.setTimesTamp(600000L);
        // Strategy.REPLACE lets a result with the same UUID overwrite the stored one instead of
        // adding a second row.
        new ResultDaoImpl().insert(new SqlParam.Builder(ResultModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return result.getContentValues();
            }
        });
        for (int i = 0; i < pipeLengths.length; i++) {
            final PipeModel pipe = new PipeModel();
            pipe.setUUID(uuid);
            pipe.setPileName(name);
            pipe.setPipeOrder(i + 1);
            pipe.setPipeLen(pipeLengths[i]);
            pipe.setAllHammer(10 + i);
            // The pipe DAO is addressed by the class's simple name rather than the class, as
            // storedPipes also does.
            new PipeDaoImpl().insert(new SqlParam.Builder(PipeModel.class.getSimpleName()).build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    return pipe.getContentValues();
                }
            });
        }
    }

    private static ResultModel storedResult(String uuid) {
        return new ResultDaoImpl().queryAll(new SqlParam.Builder(ResultModel.class)
                .selection("UUID = ?", new String[]{uuid}).build()).get(0);
    }

    private static List<PipeModel> storedPipes(String uuid) {
        // Ordered by PipeOrder, so index 0 is always the first pipe.
        return new PipeDaoImpl().queryAll(new SqlParam.Builder(PipeModel.class.getSimpleName())
                .selection("UUID = ?", new String[]{uuid}).orderBy("PipeOrder").build());
    }

    /** The query screen with the zone selected and the pile's result dialog open. */
    private Fragment openResult(String zoneId) throws Exception {
        // Selects the zone, waits for exactly one result row, taps it, and returns the result
        // dialog. Each test uses its own zone id, so the count of 1 holds.
        ResultQueryActivity screen = open(ResultQueryActivity.class);
        ListView zones = screen.findViewById(R.id.lv_pilingZone_resultQuery);
        int index = indexOf(zones.getAdapter(), item -> zoneId.equals(((PilingZoneModel) item).getSiteIntervalId()));
        tapItem(zones, index);
        ListView results = screen.findViewById(R.id.lv_result_resultQuery);
        idleUntil("result listed", () -> results.getAdapter().getCount() == 1);
        tapItem(results, 0);
        return shown("DialogResult");
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    @Test
    public void finishedPileResultListedAndShownWithPipes() throws Exception {
        finishedPile("RQ-1", "rq-1", "R1", 12.5f, 6f, 6.5f);
        Fragment dialog = openResult("RQ-1");
        assertEquals("R1", text(dialog, R.id.tv_PileName));
        // A depth of 12.5f is shown with two decimals as "12.50", and the second pipe's 6.5 shows
        // as "6.50".
        assertEquals("12.50", text(dialog, R.id.et_PileDepth));
        ListView pipes = (ListView) view(dialog, R.id.lv_pipes_result);
        assertEquals(2, pipes.getAdapter().getCount());
        TextView len = pipes.getAdapter().getView(1, null, pipes).findViewById(R.id.tv_len_pipesitem);
        assertEquals("6.50", len.getText().toString());
    }

    @Test
    public void pipeLengthEdited() throws Exception {
        finishedPile("RQ-2", "rq-2", "R2", 12f, 6f, 6f);
        Fragment dialog = openResult("RQ-2");
        for (int i = 0; i < 7; i++) {
            view(dialog, R.id.tv_Title).performClick();   // seven taps on the title: edit mode
        }
        ListView pipes = (ListView) view(dialog, R.id.lv_pipes_result);
        // In edit mode, tapping pipe 0 opens its edit dialog. The new 6.35 is stored on the first
        // pipe only, and the second keeps 6.
        tapItem(pipes, 0);
        Fragment edit = shown("EditPipeDialog");
        ((EditText) view(edit, R.id.et_len_editPipe)).setText("6.35");
        view(edit, R.id.btn_confirm_editPipe).performClick();
        idle();
        assertEquals(6.35f, storedPipes("rq-2").get(0).getPipeLen(), 1e-6);
        assertEquals(6f, storedPipes("rq-2").get(1).getPipeLen(), 1e-6);
        TextView len = pipes.getAdapter().getView(0, null, pipes).findViewById(R.id.tv_len_pipesitem);
        assertEquals("6.35", len.getText().toString());

        // a hammer count with a fraction is refused
        ((EditText) view(dialog, R.id.et_AllHammer)).setText("1.5");
        // The update is refused with the format-error toast, because 1.5 is not a whole hammer
        // count.
        view(dialog, R.id.btn_update_result).performClick();
        idle();
        assertEquals("成桩深度或总锤数格式错误", lastToast());
    }

    private static int freePort() throws Exception {
        // Binding port 0 gets a port that is free at that moment; the socket is closed so the
        // broker can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void resultUploadedToBrokerAndPlatformAndMarkedUploaded() throws Exception {
        finishedPile("UP-1", "up-1", "U1", 11f, 6f, 5f);
        int mqttPort = freePort();
        // Anonymous broker on that port with persistence, telemetry and the websocket listener
        // turned off.
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("websocket_port", "disabled");
        broker = new Server();
        broker.startServer(new MemoryConfig(props));
        Map<String, String> published = new ConcurrentHashMap<>();
        // The watcher subscribes to "#" and keeps the latest payload for each topic.
        subscriber = new MqttClient("tcp://127.0.0.1:" + mqttPort, "test-watcher", new MemoryPersistence());
        subscriber.connect();
        subscriber.subscribe("#", (topic, message) -> published.put(topic, new String(message.getPayload(), StandardCharsets.UTF_8)));

        File data = new File(tempDir("platform-up"), "data.json");
        Files.write(data.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        platform = PlatformServer.start(0, data);
        ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", platform.port());
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        CanBus.Instance().getSsm().initUploadServer();
        ConfigUtil.getInstance().setIotSerial("127.0.0.1", mqttPort);
        ConfigUtil.getInstance().setIotProductId("product-1");
        ConfigUtil.getInstance().setIotDeviceName("device-1");
        ConfigUtil.getInstance().setIotDevicePsk("secret-1");
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.MQTT);
        CanBus.Instance().getSsm().initIotServer();
        // Two connected clients means the watcher and the app's IoT link are both up, so the
        // upload does not start before the link exists.
        idleUntil("IoT link up", () -> broker.listConnectedClients().size() >= 2);

        Fragment dialog = openResult("UP-1");
        view(dialog, R.id.btn_upload_result).performClick();
        // The publish is found by its topic ending. After it, the result is marked uploaded and
        // exactly one HTTP post arrives, carrying the pile name and zone id.
        idleUntil("result published", () -> resultTopic(published) != null);
        assertTrue(published.get(resultTopic(published)).contains("U1"));
        idleUntil("marked uploaded", () -> storedResult("up-1").getIsUpload() == 1);
        List<Map<String, Object>> posted = platform.records("/pileport/upLoadCFGPile");
        assertEquals(1, posted.size());
        assertEquals("U1", posted.get(0).get("pileno"));
        assertEquals("UP-1", posted.get(0).get("siteintervalid"));
    }

    private static String resultTopic(Map<String, String> published) {
        for (String topic : published.keySet()) {
            if (topic.endsWith("/thing/event/result/post")) {
                return topic;
            }
        }
        return null;
    }

    @Test
    public void failedIotUploadIsShownAndNotPostedOverHttp() throws Exception {
        finishedPile("UP-2", "up-2", "U2", 11f, 6f);
        File data = new File(tempDir("platform-fail"), "data.json");
        Files.write(data.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        platform = PlatformServer.start(0, data);
        ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", platform.port());
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        CanBus.Instance().getSsm().initUploadServer();
        // With the IoT transport closed there is no broker link for the upload to use.
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initIotServer();   // no IoT platform link

        Fragment dialog = openResult("UP-2");
        view(dialog, R.id.btn_upload_result).performClick();
        // The failure toast starts with the upload-failed prefix. The short sleep and idle give
        // any HTTP post time to arrive before the record is checked.
        idleUntil("failure shown", () -> lastToast() != null && lastToast().startsWith("上传失败"));
        Thread.sleep(300);
        idle();
        // After a failed IoT upload nothing is posted over HTTP and IsUpload stays 0.
        assertTrue(platform.records("/pileport/upLoadCFGPile").isEmpty());
        assertEquals(0, storedResult("up-2").getIsUpload());
    }

    /** One raw-log line in the recorder's format (pressing pressure, height above ground, contact counter). */
    private static String rawLine(String pile, float pressure, float height) {
        // Fields are dash-joined label-value pairs. The pressing switch reads as on exactly when
        // pressure is above zero, and only the pressure and height above ground vary between
        // lines.
        return pile + " 压桩-" + (pressure > 0 ? "打开" : "关闭") + "-" + pressure + "-抱桩-关闭-0.0-激光-关闭-油缸2-关闭-地面标高-10.0-离地高度-" + height
                + "-未入土深度-0.0-超声波-0.0-焊接1-0.0-焊接2-0.0-定位高-12.0-时间-1700000000000-激光测距-0.0"
                + "-压桩开挡杆-关闭-压桩关挡杆-关闭-抱桩开挡杆-关闭-抱桩关挡杆-关闭-RTK纬度-30.5-RTK经度-120.5-RTK高程-10.0-RTK状态-4"
                + "-RTK时间-1700000000000-送桩器长度-0.0-桩顶设计标高-10.0-RTK有效标高-0.0-接触式抱桩-100";
    }

    @Test
    public void rebuildFromRawLogGivesRecordedDepth() throws Exception {
        // Working pressure is set to 5, so lines with pressure 20 are above it and the
        // zero-pressure lines fall between strokes.
        ConfigUtil.getInstance().setMPressureWork("5");
        ConfigUtil.getInstance().setContactInterval("1");
        // The stored result has depth 0 and no pipes, so any depth or pipe after the rebuild comes
        // from the log alone.
        finishedPile("RB-1", "rb-1", "RB1", 0f);      // the stored result lost its depth and pipes
        PilePointModel point = new PilePointModel();
        point.setUUID("rb-1");
        point.setPileName("RB1");
        point.setSiteIntervalId("RB-1");
        point.setDesignX(3380300.0);
        point.setDesignY(500300.0);
        point.setPileDiameter(500);
        point.setDpLength(12f);
        savePile(point);
        // the recorder's log of two strokes: 3.0 m -> 1.0 m and 3.0 m -> 1.5 m, i.e. 3.5 m pressed in
        float[][] lines = {{0, 3f}, {20, 3f}, {20, 2f}, {20, 1f}, {0, 1f}, {0, 3f}, {20, 3f}, {20, 2.2f}, {20, 1.5f}, {0, 1.5f}};
        StringBuilder log = new StringBuilder();
        for (float[] l : lines) {
            log.append(rawLine("RB1", l[0], l[1])).append("\r\n");
        }
        // then the laser marks the pipe and a weld channel reads 2.0, under the weld threshold: no new pipe
        ConfigUtil.getInstance().setWeldWork("5");
        // The marked line switches the laser flag on. The second copy differs only in weld channel
        // 1 reading 2.0, under the weld threshold of 5 set above.
        String marked = rawLine("RB1", 0, 1.5f).replace("激光-关闭", "激光-打开");
        log.append(marked).append("\r\n").append(marked.replace("焊接1-0.0", "焊接1-2.0")).append("\r\n");
        // The log is written as <pile name>_info.txt under the app's log dir, where the rebuild
        // reads it from.
        File logFile = new File(AppEnvironment.getLogDir() + "RB1_info.txt");
        logFile.getParentFile().mkdirs();
        Files.write(logFile.toPath(), log.toString().getBytes(StandardCharsets.UTF_8));

        Fragment dialog = openResult("RB-1");
        view(dialog, R.id.btn_reBuild_result).performClick();
        view(shown("DialogTip"), R.id.btn_confirm).performClick();
        // Waits for a positive depth, then expects 3.5 and a single pipe, with the open dialog
        // refreshed to show "3.50".
        idleUntil("rebuilt", () -> storedResult("rb-1").getPileDepth() > 0);
        assertEquals(3.5f, storedResult("rb-1").getPileDepth(), 1e-4);
        assertEquals(1, storedPipes("rb-1").size());
        idleUntil("depth shown", () -> "3.50".equals(text(dialog, R.id.et_PileDepth)));
    }

    private static String nmea(String body) {
        // The NMEA checksum is the XOR of every character between '$' and '*', written as two
        // uppercase hex digits; the sentence ends with CRLF.
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        return "$" + body + "*" + String.format("%02X", sum) + "\r\n";
    }

    /** The GNSS board replays the sentences 200 times from the file `name`. */
    private static void feedBoard(String name, String sentences) throws Exception {
        StringBuilder feed = new StringBuilder();
        // Two hundred copies give the board reader a long stream of the same sentences rather than
        // a single pass.
        for (int i = 0; i < 200; i++) {
            feed.append(sentences);
        }
        File file = new File(tempDir("gnss"), name);
        Files.write(file.toPath(), feed.toString().getBytes(StandardCharsets.US_ASCII));
        ConfigUtil.getInstance().setGnssSerial(file.getAbsolutePath(), 20, 0);
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.File);
        // The board link is re-initialised only after both the serial and the transport are set.
        CanBus.Instance().getSsm().initBoardServer();
    }

    @Test
    public void satelliteScreenShowsTheVtgSpeedInKmH() throws Exception {
        // The VTG sentence carries 3.24 knots and 6.00 km/h; the screen must show the km/h field,
        // "6.00 km/h".
        feedBoard("vtg.nmea", nmea("GPVTG,90.0,T,95.0,M,3.24,N,6.00,K,D"));
        TextView speed = open(SatInfoActivity.class).findViewById(R.id.txtSpeed);
        idleUntil("6.00 km/h shown", () -> "6.00 km/h".equals(speed.getText().toString()));
    }

    @Test
    public void satelliteScreenListsSatellitesOfFedGsvSentences() throws Exception {
        // one GSV cycle: four GPS satellites and a BeiDou one (PRN 161) in view
        String sentences = nmea("GPGSV,2,1,05,01,40,083,46,02,17,308,41,12,07,344,39,161,22,228,45")
                + nmea("GPGSV,2,2,05,25,61,123,43");
        feedBoard("board.nmea", sentences);

        SatInfoActivity screen = open(SatInfoActivity.class);
        screen.findViewById(R.id.btnToDetailInfo).performClick();
        ListView detail = screen.findViewById(R.id.detailView);
        // One GSV cycle lists five satellites, so the detail list settles at five rows.
        idleUntil("satellites listed", () -> detail.getAdapter().getCount() == 5);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < detail.getAdapter().getCount(); i++) {
            // Each row is split on whitespace, and its first two tokens, the PRN and its system,
            // are kept; PRN 161 shows as BD and the others as GPS.
            rows.add(detail.getAdapter().getItem(i).toString().split("\\s+")[0] + " " + detail.getAdapter().getItem(i).toString().split("\\s+")[1]);
        }
        assertEquals(java.util.Arrays.asList("1 GPS", "2 GPS", "12 GPS", "25 GPS", "161 BD"), rows);
        assertEquals("5", ((TextView) screen.findViewById(R.id.txtVisibleSatCount)).getText().toString());
    }
}
