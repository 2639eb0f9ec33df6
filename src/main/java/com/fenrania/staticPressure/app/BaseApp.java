/*
 * An Application subclass that sets up per-app language, shared helpers, the activity manager, the
 * crash handler and screen conversion when the process starts, and it exposes itself statically.
 * attachBaseContext wraps the base context with MultiLanguages before onCreate runs. onCreate then
 * stores instance, which getInstance, updateNightMode and updateLanguage rely on, so they must not
 * be called earlier. The class also holds default login values and static administrator flags.
 */
package com.fenrania.staticPressure.app;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.hjq.language.MultiLanguages;
import com.hjq.language.OnLanguageListener;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.CrashHandler;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.fenrania.staticPressure.ui.activity.MyBaseActivity;
import com.fenrania.staticPressure.ui.activity.SplashScreenActivity;

import java.util.Locale;

public class BaseApp extends Application {
    public static MyBaseActivity activity;
    private static final String TAG = "BaseApp";
    public static  int AdministratorPwd = 111111;
    public static boolean isAdministrator=false;

    public String getDefaultUser() {
        return "admin";
    }

    public String getDefaultPassword() {
        return "<DEFAULT_PASSWORD>";
    }

    public String getDefaultUserId() {
        return "www.pilesite.example";
    }


    private static BaseApp instance;

    public boolean isSignal() {
        return isSignal;
    }

    /**
     * Per-instance flag, false until setSignal changes it; read back through isSignal.
     */
    private boolean isSignal=false;
    public void setSignal(boolean signal) {
        isSignal = signal;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // 绑定语种
        super.attachBaseContext(MultiLanguages.attach(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the initialisers below and the static helpers can reach the
        // application.
        instance = this;
        MultiLanguages.init(instance);
        // The listener only logs locale changes; it does not apply them itself.
        MultiLanguages.setOnLanguageListener(new OnLanguageListener() {
            @Override
            public void onAppLocaleChange(Locale oldLocale, Locale newLocale) {
                Log.d(TAG, "监听到应用切换了语种，旧语种：" + oldLocale + "，新语种：" + newLocale);
            }

            @Override
            public void onSystemLocaleChange(Locale oldLocale, Locale newLocale) {
                Log.d(TAG, "监听到系统切换了语种，旧语种：" + oldLocale + "，新语种：" + newLocale
                        + "，是否跟随系统：" + MultiLanguages.isSystemLanguage(BaseApp.this));
            }
        });


        BaseContext.init(instance);
        MultiDex.install(instance);
        // Done at startup so activities calling ActivityManager.getInstance never hit the
        // not-initialised exception.
        ActivityManager.init();
        CrashHandler.getInstance().init(instance,true,SplashScreenActivity.class);
        ScreenConvertUtils.init(instance);
    }
    public static void updateNightMode(boolean isNightMode) {
        // Maps the flag to MODE_NIGHT_YES or MODE_NIGHT_NO; nothing happens when the service is
        // unavailable.
        UiModeManager manager =(UiModeManager) instance.getSystemService(Context.UI_MODE_SERVICE);
        if (manager != null) {
            // 设置当前的夜间模式
            int mode = isNightMode ? UiModeManager.MODE_NIGHT_YES : UiModeManager.MODE_NIGHT_NO;
            manager.setNightMode(mode);
        }
    }
    public static  void updateLanguage(){
        // Takes the app language chosen through MultiLanguages, makes it the only entry of the
        // locale list, and writes it into the application resources so later lookups through them
        // use it.
        Locale newLocale=MultiLanguages.getAppLanguage(instance);
        Configuration configuration=instance.getResources().getConfiguration();
        LocaleList oldLocaleList=instance.getResources().getConfiguration().getLocales();
        LocaleList newLocaleList=new LocaleList(newLocale);
        configuration.setLocales(newLocaleList);
        instance.getResources().updateConfiguration(configuration,instance.getResources().getDisplayMetrics());
    }
}
