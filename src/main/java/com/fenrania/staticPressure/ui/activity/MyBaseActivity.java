/*
 * Base activity that records itself as BaseApp.activity on create and on resume, hides the
 * navigation bar and keyboard, and sets a custom window flag. It also wraps its context for the
 * chosen language and consumes the Home and Back keys.
 */
package com.fenrania.staticPressure.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.hjq.language.MultiLanguages;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.view.SystemBarHelper;

public class MyBaseActivity extends FragmentActivity {
    public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000; //需要自己定义标志
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApp.activity = this;
        SystemBarHelper.hideNavigation(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //默认隐藏虚拟键盘
        //获取HOME键
        getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApp.activity = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes Home and Back, so subclasses must close through their own
        // controls.
        if(keyCode == KeyEvent.KEYCODE_HOME){
            return true;
        }

        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources load in the language MultiLanguages has chosen.
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }
}
