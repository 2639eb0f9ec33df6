/*
 * Robolectric tests for the start-up and the login: each builds the splash, finds its login
 * dialog, types credentials and checks which screen starts and what the session holds. The
 * built-in account needs no server; the network login runs against a local PlatformServer whose
 * address usePlatform stores as the upload setting. SysOperator and ConfigUtil state outlives a
 * test, so setUp grants the splash's permissions and tearDown destroys the splash, clears the
 * horizontal-display flag, logs out and stops the server. Every test must call startSplash, since
 * tearDown uses splash without a null check.
 */
package com.fenrania.staticPressure.start;

import android.content.Intent;

import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.activity.GuideActivity_GLBY;
import com.fenrania.staticPressure.ui.activity.GuideActivity_H;
import com.fenrania.staticPressure.ui.activity.SplashScreenActivity;
import com.fenrania.staticPressure.ui.dialog.DialogLogin;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The start (splash, permissions, bus) and the login, built-in and over the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set only by the network tests and null otherwise, which tearDown checks before stopping it.
     */
    private PlatformServer platform;
    private ActivityController<SplashScreenActivity> splash;

    @Before
    public void setUp() {
        AppScreens.grantPermissions();
    }

    @After
    public void tearDown() {
        // Ends the splash's lifecycle; this throws if the test never called startSplash.
        splash.pause().stop().destroy();
        // Clears the flag horizontalDisplayStartsHorizontalGuide sets, so the next test expects
        // GuideActivity_GLBY.
        ConfigUtil.getInstance().setDisplay(false);
        AppScreens.logOutEarlierSession();
        if (platform != null) {
            platform.stop();
        }
    }

    private DialogLogin startSplash() {
        // setup() takes the activity through create, start, resume and visible; idle then runs
        // what it posted, and by then the login dialog fragment must be added.
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        AppScreens.idle();
        DialogLogin dialog = AppScreens.loginDialog(splash.get());
        assertNotNull("the splash shows no login dialog", dialog);
        return dialog;
    }

    @Test
    public void builtInAccountLogsInStoresSessionAndStartsGuide() throws Exception {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        DialogLogin dialog = startSplash();

        AppScreens.login(dialog, app.getDefaultUser(), app.getDefaultPassword());

        Intent next = AppScreens.awaitNextStartedActivity(2000);
        assertNotNull(next);
        // With the display flag false the guide started is GuideActivity_GLBY; the horizontal test
        // sets it true and expects GuideActivity_H.
        assertEquals(GuideActivity_GLBY.class.getName(), next.getComponent().getClassName());
        assertEquals("admin", SysOperator.getUserName());
        // Exactly one UserModel row with UserName admin must exist after the login.
        int users = new UserDaoImpl().queryCount(new SqlParam.Builder(UserDaoImpl.TABLE)
                .selection("UserName = ?", new String[]{"admin"}).build());
        assertEquals("login user row in UserModel", 1, users);
        // Reloads the session from storage, so mode 1 shows the login was persisted and not only
        // held in memory.
        SysOperator.init(null);
        assertEquals("stored session is logged in", 1, SysOperator.getMode());
    }

    @Test
    public void horizontalDisplayStartsHorizontalGuide() throws Exception {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        DialogLogin dialog = startSplash();
        // Set after the splash is built but before login, so this value is the one in force when
        // the next screen is chosen.
        ConfigUtil.getInstance().setDisplay(true);

        AppScreens.login(dialog, app.getDefaultUser(), app.getDefaultPassword());

        Intent next = AppScreens.awaitNextStartedActivity(2000);
        assertNotNull(next);
        assertEquals(GuideActivity_H.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyUserNameIsRefused() throws Exception {
        DialogLogin dialog = startSplash();

        AppScreens.login(dialog, "", "secret");

        // The refusal toast appears within login's own idle, so no wait is needed; 200 ms then
        // confirms no screen starts.
        assertEquals("请输入用户名", AppScreens.latestToast());
        assertNull(AppScreens.awaitNextStartedActivity(200));
    }

    @Test
    public void networkLoginFillsSessionAndIotSettings() throws Exception {
        // Started with port 0 and the stub data file; the port in use is read back through port()
        // for the upload setting.
        platform = PlatformServer.start(0, new File("stubs/platform/data.json"));
        AppScreens.usePlatform("http://127.0.0.1", platform.port());
        DialogLogin dialog = startSplash();

        AppScreens.login(dialog, "operator1", "pass123");

        // 15 s allows for the HTTP round trip answered on other threads; on failure the message
        // carries the latest toast.
        Intent next = AppScreens.awaitNextStartedActivity(15000);
        assertNotNull("no screen after login: " + AppScreens.latestToast(), next);
        // Exactly one request must reach the login path, carrying the typed user name.
        List<Map<String, Object>> logins = platform.records("/basic/machine/login");
        assertEquals(1, logins.size());
        assertEquals("operator1", logins.get(0).get("userName"));
        assertEquals("operator1", SysOperator.getUserName());
        // Bid, area, project and device secret must match the answer served from the stub data.
        assertEquals("7", SysOperator.getBidId());
        assertEquals("2", SysOperator.getAreaId());
        assertEquals("一工区", SysOperator.getAreaName());
        assertEquals("501", SysOperator.getProjectId());
        assertEquals("c2GqnjK6KVPiptowUH3kFHU=", SysOperator.getDeviceSecret());
        assertEquals("pk-static-pressure", ConfigUtil.getInstance().getIotProductId());
        assertEquals("JY-DEVICE-001", ConfigUtil.getInstance().getIotDeviceName());
        // The same device secret is expected both in the session and as the IoT PSK.
        assertEquals("c2GqnjK6KVPiptowUH3kFHU=", ConfigUtil.getInstance().getIotDevicePsk());
        // The IoT host is expected in the serial's device field and its port, 1883, in the
        // baudrate field.
        assertEquals("127.0.0.1", ConfigUtil.getInstance().getIotSerial().getDevice());
        assertEquals(1883, ConfigUtil.getInstance().getIotSerial().getBaudrate());
    }

    @Test
    public void networkLoginRefusedShowsPlatformMessage() throws Exception {
        platform = PlatformServer.start(0, new File("stubs/platform/data.json"));
        AppScreens.usePlatform("http://127.0.0.1", platform.port());
        DialogLogin dialog = startSplash();

        AppScreens.login(dialog, "operator1", "wrong");

        // A wrong password must surface the platform's refusal text as a toast; 500 ms then
        // confirms no screen starts.
        assertEquals("用户名或密码错误", AppScreens.awaitToast(15000));
        assertNull(AppScreens.awaitNextStartedActivity(500));
    }
}
