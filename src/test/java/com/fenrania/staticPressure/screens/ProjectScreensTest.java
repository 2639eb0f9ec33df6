/*
 * Drives the project and pile screens under Robolectric. Each test seeds zones and piles through
 * the support helpers, opens an activity, clicks its buttons, fills dialogs looked up by tag, and
 * then checks stored rows, list adapters, toasts or activity results. Every activity opened
 * through open keeps its controller in a shared list, so tearDown can end each one. The platform
 * server is kept in a field so tearDown can stop it too. Document picks are answered in place by
 * catching the started GET_CONTENT intent and feeding a result back. Background work is awaited
 * with idleUntil conditions, apart from one short sleep before checking that no request was sent.
 */
package com.fenrania.staticPressure.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.ui.activity.GeneratePileActivity;
import com.fenrania.staticPressure.ui.activity.NewProjectActivity;
import com.fenrania.staticPressure.ui.activity.PileLibraryActivity;
import com.fenrania.staticPressure.ui.activity.PileZoneManagerActivity;
import com.fenrania.staticPressure.ui.activity.ProjectManagerActivity;
import com.fenrania.staticPressure.ui.fragment.PileManagerFragment;
import com.fenrania.staticPressure.ui.fragment.ProjectInfoFragment;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import platform.PlatformServer;

import static com.fenrania.staticPressure.screens.ScreensTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Project and pile management screens, driven through their buttons, lists and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {

    /**
     * Controllers of every activity opened through open, in opening order; tearDown walks this
     * list to take each one through the end of its lifecycle.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set only by the platform download test and null in the others, so tearDown checks it before
     * stopping.
     */
    private PlatformServer platform;

    @Before
    public void setUp() {
        // Shared app start-up from the support helpers, run before every test so each one begins
        // from the same state.
        startApp();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            try {
                // A screen that finished itself can throw when driven through pause, stop and
                // destroy again; swallowing that keeps the loop going, so later controllers and
                // the server still get shut down.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the screen itself
            }
        }
        // Null in every test that never started a server.
        if (platform != null) {
            platform.stop();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so its layout is
        // inflated and its views can be clicked as soon as this returns.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Presses a button that starts the document picker and answers it with the given document. */
    private static void pick(Activity activity, int button, Uri document) {
        // The click must start an activity for result; if it started nothing,
        // getNextStartedActivityForResult gives null and the .intent access fails the test.
        activity.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Like a real picker answer, the result carries only the document URI as data.
        // receiveResult routes it to the activity under the picker's request code, and idle() lets
        // the screen's handling run before the caller asserts.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        idle();
    }

    /**
     * Saves a manually laid-out zone with a fixed diameter of 500 and returns it, so a test can
     * pass it as an extra or select it by id.
     */
    private static PilingZoneModel zone(String id, String name, int pileType) {
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId(id);
        zone.setPilingZoneName(name);
        zone.setPileType(pileType);
        zone.setPileDiameter(500);
        zone.setType(PilingZoneTypeEnum.manully.type);
        saveZone(zone);
        return zone;
    }

    /**
     * Saves one pile with design height 10 and all three length fields set to 12, so tests vary
     * only zone, uuid, name, row, sequence and coordinates.
     */
    private static PilePointModel pile(String zoneId, String uuid, String name, int row, int seq, double x, double y) {
        PilePointModel pile = new PilePointModel();
        pile.setSiteIntervalId(zoneId);
        pile.setUUID(uuid);
        pile.setPileName(name);
        pile.setRow(row);
        pile.setSequence(seq);
        pile.setDesignX(x);
        pile.setDesignY(y);
        pile.setDesignH(10f);
        pile.setDesignLength(12f);
        pile.setDpLength(12f);
        pile.setCpLength(12f);
        pile.setPileDiameter(500);
        savePile(pile);
        return pile;
    }

    /** Selects the zone with this id in a zone list (PilingZoneManagerAdapter rows). */
    private static void selectZone(ListView zones, String id) {
        // Every adapter item is cast to PilingZoneModel. The assertion turns a missing zone into a
        // named failure instead of a tap at index -1.
        int index = indexOf(zones.getAdapter(), item -> id.equals(((PilingZoneModel) item).getSiteIntervalId()));
        assertTrue("zone " + id + " listed", index >= 0);
        tapItem(zones, index);
    }

    @Test
    public void xlsPileListImportedIntoNewZoneStoresItsPiles() throws Exception {
        NewProjectActivity screen = open(NewProjectActivity.class, null);

        // An .xlsx name with zip-signature bytes is refused as an unsupported format, and an .xls
        // whose bytes are not a workbook is refused as unopenable; the same screen is then reused
        // for the real pick.
        pick(screen, R.id.import_file, picked("piles.xlsx", new byte[]{'P', 'K', 3, 4}));
        assertEquals(screen.getString(R.string.toast_excel_formatUnsupport), lastToast());
        pick(screen, R.id.import_file, picked("broken.xls", new byte[]{'n', 'o', ' ', 'x', 'l', 's'}));
        assertEquals(screen.getString(R.string.toast_excel_cannotOpen), lastToast());

        // A header row, two piles in row 1, an all-empty row and one pile in row 2: the list count
        // of 3 shows that both the header and the blank row are skipped.
        pick(screen, R.id.import_file, pickedXls("piles.xls", new String[][]{
                {"排", "序号", "桩名", "X", "Y", "H", "桩长"},
                {"1", "1", "P1-1", "3380001.50", "500001.25", "12.5", "18"},
                {"1", "2", "P1-2", "3380001.50", "500003.25", "12.6", "18"},
                {"", "", "", "", "", "", ""},
                {"2", "1", "P2-1", "3380003.50", "500001.25", "12.4", "17.5"}}));
        ListView list = screen.findViewById(R.id.add_point_atimport);
        assertEquals(3, list.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.file_name)).setText("导入区");
        // The diameter typed in this dialog, 600, is what the saved zone is checked to carry
        // below.
        screen.findViewById(R.id.btn_diameter_selectFileImport).performClick();
        Fragment parameters = shown("DialogPileZonePileDiameter");
        ((EditText) view(parameters, R.id.et_diameter_pileDiameter)).setText("600");
        ((EditText) view(parameters, R.id.et_displacment_pileDiameter)).setText("15");
        ((EditText) view(parameters, R.id.et_dropCount_pileDiameter)).setText("3");
        ((EditText) view(parameters, R.id.et_dropHeight_pileDiameter)).setText("20");
        view(parameters, R.id.btn_confirm_pileDiameter).performClick();

        // Saving finishes off the test thread, so the test polls until exactly one zone with the
        // typed name exists before reading it.
        screen.findViewById(R.id.create_homework).performClick();
        idleUntil("zone saved", () -> zones("PilingZoneName = ?", "导入区").size() == 1);
        PilingZoneModel zone = zones("PilingZoneName = ?", "导入区").get(0);
        assertEquals(600, zone.getPileDiameter());
        // The assertions expect the piles in file order: index 1 is P1-2 with Y 500003.25, and
        // index 2 is P2-1, whose pile length 17.5 lands in DpLength and whose row is 2.
        List<PilePointModel> piles = pilesOf(zone.getSiteIntervalId());
        assertEquals(3, piles.size());
        assertEquals("P1-1", piles.get(0).getPileName());
        assertEquals(500003.25, piles.get(1).getDesignY(), 1e-6);
        assertEquals(17.5f, piles.get(2).getDpLength(), 1e-6);
        assertEquals(2, piles.get(2).getRow());
        // A nonzero getRid shows the pile was given a row id when it was inserted.
        assertNotEquals(0L, piles.get(0).getRid());
        // After a successful save the screen finishes itself.
        idleUntil("screen closed", screen::isFinishing);
    }

    @Test
    public void rectangularAndQuincunxGridsGeneratedInImportedBoundary() throws Exception {
        // The zone is also made the operator's site interval id, with a random code, before the
        // screen opens with the zone as its PILINGZONE extra.
        PilingZoneModel zone = zone("GEN-1", "生成区", PilingZonePileTypeEnum.CEMENTMIXING.getIndex());
        SysOperator.setRandomCode("code-1");
        SysOperator.setSiteIntervalId("GEN-1");
        GeneratePileActivity screen = open(GeneratePileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneratePileActivity.class).putExtra("PILINGZONE", zone));

        // a boundary imported before this one is replaced, not extended
        pick(screen, R.id.btn_drop_import_generate, pickedXls("first.xls", new String[][]{
                {"点", "X", "Y"}, {"1", "0", "0"}, {"2", "0", "50"}, {"3", "50", "50"}}));
        // The second boundary is the square from 100 to 120 in X and 200 to 220 in Y. A polygon
        // list count of 4, rather than 3 or 7, shows the first boundary was dropped.
        pick(screen, R.id.btn_drop_import_generate, pickedXls("boundary.xls", new String[][]{
                {"点", "X", "Y"}, {"1", "100", "200"}, {"2", "100", "220"}, {"3", "120", "220"}, {"4", "120", "200"}}));
        assertEquals(4, ((ListView) screen.findViewById(R.id.lv_dropPolygon_generate)).getAdapter().getCount());
        ListView piles = screen.findViewById(R.id.add_point_atimport_generate);

        // With spacing 5 in both directions, every rectangular pile must lie inside the square,
        // sit on a multiple of 5 from the corner (100, 200), and be named A<row>-<sequence>.
        List<PilePointModel> rect = generate(screen, R.id.btn_rect_generate, piles);
        assertFalse(rect.isEmpty());
        for (PilePointModel p : rect) {
            assertTrue(p.getDesignX() >= 100 && p.getDesignX() <= 120 && p.getDesignY() >= 200 && p.getDesignY() <= 220);
            // For a pile at (115, 210): (115 - 100) % 5 = 0 and (210 - 200) % 5 = 0.
            assertEquals(0, (p.getDesignX() - 100) % 5, 1e-6);
            assertEquals(0, (p.getDesignY() - 200) % 5, 1e-6);
            assertEquals("A" + p.getRow() + "-" + p.getSequence(), p.getPileName());
        }

        // In the quincunx grid, rows come every 2.5 (half the spacing of 5). X values are gathered
        // separately for full rows and half rows, and the shift is proven by the two sets never
        // sharing a value.
        List<PilePointModel> plum = generate(screen, R.id.btn_plum_generate, piles);
        Set<Double> fullRowX = new HashSet<>(), halfRowX = new HashSet<>();
        for (PilePointModel p : plum) {
            assertTrue(p.getDesignX() >= 100 && p.getDesignX() <= 120 && p.getDesignY() >= 200 && p.getDesignY() <= 220);
            assertEquals("rows every half spacing", 0, (p.getDesignY() - 200) % 2.5, 1e-6);
            // Y = 205 gives 5 % 5 = 0, a full row; Y = 202.5 gives 2.5 % 5 = 2.5, a half row.
            boolean halfRow = ((p.getDesignY() - 200) % 5) != 0;
            (halfRow ? halfRowX : fullRowX).add(p.getDesignX());
        }
        assertFalse(fullRowX.isEmpty());
        assertFalse(halfRowX.isEmpty());
        for (double x : halfRowX) {
            assertFalse("alternate rows are shifted by half the spacing", fullRowX.contains(x));
        }

        // The list now holds the quincunx grid, so the saved pile count is compared with plum's
        // size. The zone keeps its name and pile type and stores the horizontal spacing 5 from the
        // dialog.
        screen.findViewById(R.id.create_homework_generate).performClick();
        idleUntil("piles saved", () -> pilesOf("GEN-1").size() == plum.size());
        PilingZoneModel saved = zones("SiteIntervalId = ?", "GEN-1").get(0);
        assertEquals("生成区", saved.getPilingZoneName());
        assertEquals(PilingZonePileTypeEnum.CEMENTMIXING.getIndex(), saved.getPileType());
        assertEquals(5f, saved.getHSpacing(), 1e-6);
    }

    @Test
    public void quincunxGridGivesEveryPileItsOwnName() throws Exception {
        PilingZoneModel zone = zone("GEN-2", "梅花区", PilingZonePileTypeEnum.CEMENTMIXING.getIndex());
        GeneratePileActivity screen = open(GeneratePileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneratePileActivity.class).putExtra("PILINGZONE", zone));
        pick(screen, R.id.btn_drop_import_generate, pickedXls("boundary.xls", new String[][]{
                {"点", "X", "Y"}, {"1", "100", "200"}, {"2", "100", "220"}, {"3", "120", "220"}, {"4", "120", "200"}}));
        Set<String> names = new HashSet<>();
        for (PilePointModel p : generate(screen, R.id.btn_plum_generate, screen.findViewById(R.id.add_point_atimport_generate))) {
            // Set.add returns false for a name already seen, so the first duplicate fails the test
            // with that name in the message.
            assertTrue(p.getPileName() + " named twice", names.add(p.getPileName()));
        }
    }

    /**
     * Clicks a grid button and fills the spacing dialog with 5 and 5. It then waits until the pile
     * list is nonempty and its count is unchanged between two polls, and copies the adapter items
     * out as PilePointModel.
     */
    private static List<PilePointModel> generate(Activity screen, int button, ListView piles) throws Exception {
        screen.findViewById(button).performClick();
        Fragment spacing = shown("DialogZoneInterval");
        ((EditText) view(spacing, R.id.et_horizontal_zoneInterval)).setText("5");
        ((EditText) view(spacing, R.id.et_vertical_zoneInterval)).setText("5");
        view(spacing, R.id.btn_confirm_zoneInterval).performClick();
        // The previous poll's count sits in a one-element array because the lambda can only
        // capture effectively final locals. Counts 0, 12, 12 stop on the third poll, where 12
        // equals the stored 12.
        final int[] last = {-1};
        idleUntil("grid generated", () -> {
            int n = piles.getAdapter().getCount();
            boolean stable = n > 0 && n == last[0];
            last[0] = n;
            return stable;
        });
        List<PilePointModel> list = new ArrayList<>();
        for (int i = 0; i < piles.getAdapter().getCount(); i++) {
            list.add((PilePointModel) piles.getAdapter().getItem(i));
        }
        return list;
    }

    @Test
    public void sitesZonesAndPilesDownloadedFromPlatform() throws Exception {
        // The data file maps request paths to canned answers: one work site (101) for the site
        // list, pile area 501 with spacings 1.5 and 1.8 and diameter 500, and two piles in that
        // area.
        File data = new File(tempDir("platform"), "data.json");
        Files.write(data.toPath(), ("{\"answers\":{"
                + "\"/basic/worksite/ztlist\":{\"code\":200,\"rows\":[{\"bidName\":\"一标\",\"workzoneId\":11,\"workzoneName\":\"一工区\","
                + "\"worksiteId\":101,\"worksiteCode\":\"GD-101\",\"startMile\":1000,\"endMile\":2000}]},"
                + "\"/gz/pilearea/ztlist\":{\"code\":200,\"rows\":[{\"pileareaId\":501,\"startMile\":\"DK1+000\",\"endMile\":\"DK1+200\","
                + "\"intervalLength\":200,\"minLength\":8,\"maxLength\":12,\"horizontalSpacing\":1.5,\"verticalSpacing\":1.8,"
                + "\"arrangementType\":1,\"pileDiameter\":500,\"designNum\":2,\"pileareaName\":\"A区\"}]},"
                + "\"/gz/pilesite/terminallist\":{\"code\":200,\"total\":2,\"rows\":["
                + "{\"workzoneName\":\"A区\",\"worksiteId\":101,\"workzoneId\":11,\"designX\":3380010.5,\"designY\":500020.5,"
                + "\"designTopElevation\":10.5,\"designBottomElevation\":-1.5,\"pileName\":\"A1-1\",\"designLength\":12,\"uuid\":\"dl-1\",\"rowNo\":\"1\",\"sequenceNo\":\"1\"},"
                + "{\"workzoneName\":\"A区\",\"worksiteId\":101,\"workzoneId\":11,\"designX\":3380010.5,\"designY\":500022.0,"
                + "\"designTopElevation\":10.5,\"designBottomElevation\":-1.5,\"pileName\":\"A1-2\",\"designLength\":12,\"uuid\":\"dl-2\",\"rowNo\":\"1\",\"sequenceNo\":\"2\"}]}"
                + "}}").getBytes(StandardCharsets.UTF_8));
        // Started on port 0; the port in use is read back through port() for the upload address.
        platform = PlatformServer.start(0, data);
        ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", platform.port());
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        // The upload link is re-initialised after both its address and transport are set, the same
        // order the result tests keep.
        CanBus.Instance().getSsm().initUploadServer();
        SysOperator.setRandomCode("code-1");
        SysOperator.setBidId("1");
        SysOperator.setBidName("一标");
        SysOperator.setAreaId("11");
        SysOperator.setAreaName("一工区");
        // The site and site interval ids start empty and auto download is off, so the ids checked
        // later can only come from this test's dialogs and save.
        SysOperator.setCategory("1");
        SysOperator.setSiteId("");
        SysOperator.setSiteIntervalId("");
        SysOperator.isAutoDownload = false;

        ProjectManagerActivity screen = open(ProjectManagerActivity.class, null);
        ListView pages = screen.findViewById(R.id.lv_project_table_cfg);
        // The menu has five pages; index 3 is the project info page and index 4 the pile page, as
        // the fragment lookups below expect.
        assertEquals(5, pages.getAdapter().getCount());

        tapItem(pages, 3);
        idle();
        ProjectInfoFragment info = fragment(screen, ProjectInfoFragment.class);
        view(info, R.id.btn_download_site_project).performClick();
        // The first site in its dialog is chosen, then the first pile area in the next dialog,
        // after which the zone name field shows the area's name.
        Fragment sites = shown("dialog_pilelist_cfg");
        tapItem((ListView) view(sites, R.id.lv_PileList), 0);
        idle();
        view(info, R.id.btn_download_pilingzone_project).performClick();
        Fragment zones = shown("DialogWorkSiteList");
        tapItem((ListView) view(zones, R.id.lv_PileList), 0);
        idle();
        assertEquals("A区", ((android.widget.TextView) view(info, R.id.et_zoneName_project)).getText().toString());
        view(info, R.id.btn_save_cfg).performClick();
        // Saving makes pile area 501 the operator's site interval id and 101 its site id, and
        // stores the area as one zone with spacings 1.5 and 1.8.
        idleUntil("project saved", () -> "501".equals(SysOperator.getSiteIntervalId()));
        assertEquals("101", SysOperator.getSiteId());
        assertEquals(1, zones("SiteIntervalId = ?", "501").size());
        assertEquals(1.5f, zones("SiteIntervalId = ?", "501").get(0).getHSpacing(), 1e-6f);
        assertEquals(1.8f, zones("SiteIntervalId = ?", "501").get(0).getVSpacing(), 1e-6f);

        tapItem(pages, 4);
        idle();
        PileManagerFragment pilesPage = fragment(screen, PileManagerFragment.class);
        ListView piles = (ListView) view(pilesPage, R.id.lv_piles_fileimport);

        // a missing id stops the download with its message
        SysOperator.setBidId("");
        // With an empty bid id the click only shows its message. The 300 ms sleep gives any stray
        // request time to arrive before the server's record for the pile list path is checked
        // empty.
        view(pilesPage, R.id.btn_download_fileimport).performClick();
        assertEquals("请先下载标段信息", lastToast());
        Thread.sleep(300);
        assertTrue(platform.records("/gz/pilesite/terminallist").isEmpty());
        SysOperator.setBidId("1");

        // The button is clicked on every poll until the server records a request for the pile
        // list; the rows are then awaited separately.
        idleUntil("zone loaded", () -> {
            view(pilesPage, R.id.btn_download_fileimport).performClick();
            return !platform.records("/gz/pilesite/terminallist").isEmpty();
        });
        idleUntil("piles listed", () -> piles.getAdapter().getCount() == 2);
        // The first recorded request must carry the saved pile area id and site id.
        Map<String, Object> request = platform.records("/gz/pilesite/terminallist").get(0);
        assertEquals("501", String.valueOf(request.get("pileareaId")));
        assertEquals("101", String.valueOf(request.get("worksiteId")));

        view(pilesPage, R.id.btn_savedata_fileimport).performClick();
        idleUntil("piles saved", () -> pilesOf("501").size() == 2);
        // The pile JSON has no diameter, so the stored 500 matches the downloaded area's pile
        // diameter.
        PilePointModel first = pilesOf("501").get(0);
        assertEquals("A1-1", first.getPileName());
        assertEquals(3380010.5, first.getDesignX(), 1e-6);
        assertEquals(500, first.getPileDiameter());

        // the generate screen, started by this page, reports back to it
        view(pilesPage, R.id.btn_generate_fileimport).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The started intent is checked for its target class and its zone extra. A RESULT_OK with
        // no data is then fed back, and the page answers with its save-success toast.
        Intent generate = shadow.getNextStartedActivityForResult().intent;
        assertEquals(GeneratePileActivity.class.getName(), generate.getComponent().getClassName());
        assertEquals("501", ((PilingZoneModel) generate.getParcelableExtra("PILINGZONE")).getSiteIntervalId());
        shadow.receiveResult(generate, Activity.RESULT_OK, null);
        idle();
        assertEquals("保存成功", lastToast());
    }

    /**
     * Polls the fragment manager until a fragment of the given type with an inflated view is
     * present; among several matches the last in list order wins. found is an array so the lambda
     * can write to it.
     */
    private static <T extends Fragment> T fragment(ProjectManagerActivity screen, Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        idleUntil(type.getSimpleName(), () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void pileEditedAndOneDeleted() throws Exception {
        zone("MGR-1", "管理区", PilingZonePileTypeEnum.CFG.getIndex());
        pile("MGR-1", "mgr-p1", "M1", 1, 1, 3380100.0, 500100.0);
        pile("MGR-1", "mgr-p2", "M2", 1, 2, 3380100.0, 500102.0);
        PileZoneManagerActivity screen = open(PileZoneManagerActivity.class, null);
        ListView piles = screen.findViewById(R.id.lv_pile_pileArea);
        selectZone((ListView) screen.findViewById(R.id.lv_pilingZone_pileArea), "MGR-1");
        idleUntil("piles listed", () -> piles.getAdapter().getCount() == 2);

        // Tapping row 0 with the flag false opens the detail dialog. The edited height 15.5 is
        // exactly representable as a float, so the poll compares it with ==.
        clickRow(piles, 0, R.id.ll_container_importAdapter, false);
        Fragment detail = shown("DialogPileDetail");
        ((EditText) view(detail, R.id.et_designh_dialog_import_detailed)).setText("15.5");
        view(detail, R.id.btn_confirm_dialog_import_detailed).performClick();
        idleUntil("pile edited", () -> pilesOf("MGR-1").get(0).getDesignH() == 15.5f);

        // Row 1 with the flag true opens a confirmation instead of the detail dialog. Confirming
        // removes only that pile, leaving M1 stored and one row listed.
        clickRow(piles, 1, R.id.ll_container_importAdapter, true);
        Fragment tip = shown("DialogTip");
        view(tip, R.id.btn_confirm).performClick();
        idleUntil("pile deleted", () -> pilesOf("MGR-1").size() == 1);
        assertEquals("M1", pilesOf("MGR-1").get(0).getPileName());
        idleUntil("list reloaded", () -> piles.getAdapter().getCount() == 1);
    }

    @Test
    public void pileAddedAtTheRtkPositionWithNoWorkingZone() throws Exception {
        zone("RTK-1", "测量区", PilingZonePileTypeEnum.CFG.getIndex());
        // No working zone is set, and adding a pile to the selected zone must still succeed.
        SysOperator.setSiteIntervalId(null);
        PileZoneManagerActivity screen = open(PileZoneManagerActivity.class, null);
        selectZone((ListView) screen.findViewById(R.id.lv_pilingZone_pileArea), "RTK-1");
        screen.findViewById(R.id.bnt_addPile_pileArea).performClick();
        Fragment add = shown("AddPileDialog");
        int[] fields = {R.id.et_row_inputDialog, R.id.et_sequence_inputDialog, R.id.et_pileName_inputDialog,
                R.id.et_mailage_value_inputDialog, R.id.et_designX_inputDialog, R.id.et_designY_inputDialog, R.id.et_designH_inputDialog};
        String[] values = {"1", "1", "R1", "0", "3380300.0", "500300.0", "10"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) view(add, fields[i])).setText(values[i]);
        }
        view(add, R.id.btn_addPile_inputDialog).performClick();
        assertEquals("添加成功", lastToast());
        assertEquals("R1", pilesOf("RTK-1").get(0).getPileName());
    }

    @Test
    public void workingZoneSet() throws Exception {
        zone("WORK-1", "工作区", PilingZonePileTypeEnum.CFG.getIndex());
        // A zone with the NULL pile type gives the test a zone that must be refused as the working
        // zone.
        zone("WORK-0", "无桩型区", PilingZonePileTypeEnum.NULL.getIndex());
        SysOperator.setSiteIntervalId("");
        PileZoneManagerActivity screen = open(PileZoneManagerActivity.class, null);
        ListView zones = screen.findViewById(R.id.lv_pilingZone_pileArea);

        // The refused zone leaves the site interval id empty and shows the error toast.
        selectZone(zones, "WORK-0");
        screen.findViewById(R.id.btn_work_pilingzone).performClick();
        view(shown("DialogTip"), R.id.btn_confirm).performClick();
        assertEquals(screen.getString(R.string.toast_errorworkzone), lastToast());
        assertTrue(com.tj.cn.commonutils.utils.CharUtils.isEmpty(SysOperator.getSiteIntervalId()));

        // A CFG zone is accepted and becomes the operator's site interval id.
        selectZone(zones, "WORK-1");
        screen.findViewById(R.id.btn_work_pilingzone).performClick();
        view(shown("DialogTip"), R.id.btn_confirm).performClick();
        assertEquals("WORK-1", SysOperator.getSiteIntervalId());
        assertEquals(screen.getString(R.string.toast_setok), lastToast());
    }

    @Test
    public void pilePickedInLibraryComesBackToCaller() throws Exception {
        zone("LIB-1", "桩库", PilingZonePileTypeEnum.CFG.getIndex());
        pile("LIB-1", "lib-p1", "L1", 1, 1, 3380200.0, 500200.0);
        pile("LIB-1", "lib-p2", "L2", 1, 2, 3380200.0, 500202.0);
        PileLibraryActivity screen = open(PileLibraryActivity.class, null);
        ListView piles = screen.findViewById(R.id.lv_pile_pileArea_library);
        selectZone((ListView) screen.findViewById(R.id.lv_pilingZone_pileLibrary), "LIB-1");
        idleUntil("piles listed", () -> piles.getAdapter().getCount() == 2);

        // Confirming a pile's detail dialog in the library finishes the screen with RESULT_OK. The
        // pile is returned as an extra keyed by the activity's simple class name, so L2's fields
        // come back intact.
        clickRow(piles, 1, R.id.ll_container_importAdapter, false);
        view(shown("DialogPileDetail"), R.id.btn_confirm_dialog_import_detailed).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PilePointModel picked = shadowOf(screen).getResultIntent().getParcelableExtra(PileLibraryActivity.class.getSimpleName());
        assertEquals("L2", picked.getPileName());
        assertEquals(500202.0, picked.getDesignY(), 1e-6);
    }
}
