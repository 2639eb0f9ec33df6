/*
 * Lets the user choose the app language: follow the system, simplified Chinese, traditional
 * Chinese or English. initView reads the current choice from MultiLanguages and checks the
 * matching radio button. Only after that does it register the change listener. A later change
 * applies the new locale and, when MultiLanguages reports it took effect, replaces this screen
 * with a fresh copy so the new language shows.
 */
package com.fenrania.staticPressure.ui.activity.device;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hjq.language.LocaleContract;
import com.hjq.language.MultiLanguages;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;

import java.util.Locale;

public class LanguageActivity extends TitledActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "LanguageActivity";

    private TextView mSystemLanguageView;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "语言切换", false, false);
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        mSystemLanguageView = findViewById(R.id.tv_main_language_activity);
        //改变语言按钮
        RadioGroup languages = findViewById(R.id.rg_main_languages);
        // 判断当前启用的是否为系统语言
        if (MultiLanguages.isSystemLanguage(this)) {
            languages.check(R.id.rb_main_language_auto);
        } else {
            // 获取当前应用语言
            Locale updateLocale = MultiLanguages.getAppLanguage(this);
            if (LocaleContract.getSimplifiedChineseLocale().equals(updateLocale)) {
                languages.check(R.id.rb_main_language_cn);
            } else if (LocaleContract.getTraditionalChineseLocale().equals(updateLocale)) {
                languages.check(R.id.rb_main_language_tw);
            } else if (LocaleContract.getEnglishLocale().equals(updateLocale)) {
                languages.check(R.id.rb_main_language_en);
            } else {
                languages.check(R.id.rb_main_language_auto);
            }
        }
        languages.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This holds whether MultiLanguages reported a change. An unknown button id leaves it
        // false, so nothing further happens.
        boolean locale;
        if (checkedId == R.id.rb_main_language_auto) {
            locale = MultiLanguages.clearAppLanguage(this);
        } else if (checkedId == R.id.rb_main_language_cn) {
            locale = MultiLanguages.setAppLanguage(this, LocaleContract.getSimplifiedChineseLocale());
        } else if (checkedId == R.id.rb_main_language_tw) {
            locale = MultiLanguages.setAppLanguage(this, LocaleContract.getTraditionalChineseLocale());
        } else if (checkedId == R.id.rb_main_language_en) {
            locale = MultiLanguages.setAppLanguage(this, LocaleContract.getEnglishLocale());
        } else {
            locale = false;
        }


        // The new language takes effect by recreating the screen. A fresh instance is started with
        // a fade transition and this one is ended, so the user sees a single language page.
        if (locale) {
            startActivity(new Intent(this, LanguageActivity.class));
            overridePendingTransition(R.animator.activity_alpha_in, R.animator.activity_alpha_out);
            ActivityManager.getInstance().endActivity(this);
        }
    }

}
