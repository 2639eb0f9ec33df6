/*
 * Settings screen: a list of section names beside a fragment container. initView creates the five
 * section fragments once, builds the list adapter from their summaries and shows device settings
 * first. A row click swaps the matching fragment into the container and moves the highlight to
 * that row.
 */
package com.fenrania.staticPressure.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.fragment.settingfragment.AboutFragment;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.staticPressure.ui.fragment.settingfragment.DeviceSettingFragment;
import com.fenrania.staticPressure.ui.fragment.settingfragment.FragmentItemAdapter;
import com.fenrania.staticPressure.ui.fragment.settingfragment.NewCoordSettingFragment;
import com.fenrania.staticPressure.ui.fragment.settingfragment.NewSensorSettingFragment;
import com.fenrania.staticPressure.ui.fragment.settingfragment.TerminalFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends TitledActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SettingActivity";
    /**
     * The order of this list sets the row positions, and onItemClick indexes it by clicked
     * position.
     */
    private List<BaseSettingFragment> fragmentList = new ArrayList<BaseSettingFragment>();
    private ListView listView;
    private FragmentItemAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.menu_setting), false, false);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_setting_listView);
        listView.setOnItemClickListener(this);

        fragmentList.clear();
        //设备设置
        fragmentList.add(new DeviceSettingFragment());
        //坐标转换
        fragmentList.add(new NewCoordSettingFragment());
        //传感器设置
        fragmentList.add(new NewSensorSettingFragment());
        //终端设置
        fragmentList.add(new TerminalFragment());
        //关于
        fragmentList.add(new AboutFragment());

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The first screen is a separate DeviceSettingFragment instance, not fragmentList.get(0);
        // clicking row 0 later replaces it with the list's instance.
        transaction.replace(R.id.frame_container, new DeviceSettingFragment());
        transaction.commit();

        // Summaries are built in list order, so row i names fragment i.
        String[] menuSumarys = new String[fragmentList.size()];
        for (int i = 0; i < menuSumarys.length; i++) {
            menuSumarys[i] = fragmentList.get(i).getSummary();
        }

        adapter = new FragmentItemAdapter(this, menuSumarys);
        listView.setAdapter(adapter);
        // Highlights row 0 to match the device settings shown at start.
        adapter.setDefselect(0);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.getInstance().endActivity(SettingActivity.this);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        try {
            adapter.setDefselect(position);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frame_container, fragmentList.get(position));
            transaction.commit();

            // Redraws the rows so the highlight set above becomes visible.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogToFile.d(TAG, "列表点击出错:" + e.getMessage());
        }
    }
}
