/*
 * Hosts the project settings screens: a left ListView shows one summary per fragment in
 * fragmentList, and clicking a row swaps the right container to that fragment. onCreate builds
 * fragmentList, feeds the fragments' summaries to FragmentItemAdapter, and attaches only the login
 * fragment. Other fragments are added the first time their row is clicked and are then toggled
 * with hide and show. lastIndex ties the highlighted row to the fragment currently shown.
 */
package com.fenrania.staticPressure.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.fragment.ConfigFragment;
import com.fenrania.staticPressure.ui.fragment.DeviceInfoFragment;
import com.fenrania.staticPressure.ui.fragment.LoginFragment;
import com.fenrania.staticPressure.ui.fragment.PileManagerFragment;
import com.fenrania.staticPressure.ui.fragment.ProjectInfoFragment;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.staticPressure.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * method: 配置信息显示Activity
 */

public class ProjectManagerActivity extends  TitledActivity implements View.OnClickListener ,AdapterView.OnItemClickListener {

    private static final String TAG = "ProjectManagerActivity";
    //返回按钮
    private LinearLayout mIvBack;
    //左侧列表相关
    private ListView listView;
    private String[] strs;
    private FragmentItemAdapter adapter;
    //右侧Fragment相关
    private List<Fragment> fragmentList = new ArrayList<>();
    private  ProjectInfoFragment projectInfoFragment;
    private PileManagerFragment pileManagerFragment;
    private LoginFragment loginFragment;
    private  ConfigFragment configFragment;
    /**
     * Index into fragmentList of the fragment now shown. It starts at 0, matching loginFragment,
     * the only fragment attached in onCreate.
     */
    private int lastIndex = 0;

    /**
     * A lint annotation declaring that onCreate needs API 24; it does not by itself stop the
     * method from running on older devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info_cfg);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.menu_project), false,
                false);
        listView = (ListView) findViewById(R.id.lv_project_table_cfg);
        listView.setOnItemClickListener(this);
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        // The order of fragmentList sets the row order of the left list. Login, config and device
        // info are always present; project info and pile manager are added only when
        // SysOperator.isAutoDownload is false.
        fragmentList.add(loginFragment);
        if (configFragment ==null){
            configFragment =new ConfigFragment();
        }
        fragmentList.add(configFragment);
        fragmentList.add(new DeviceInfoFragment());
        if (!SysOperator.isAutoDownload){
            if (projectInfoFragment==null){
                projectInfoFragment=new ProjectInfoFragment();
            }
            fragmentList.add(projectInfoFragment);
            if (pileManagerFragment==null){
                pileManagerFragment=new PileManagerFragment();
            }
            fragmentList.add(pileManagerFragment);
        }
        // Summaries are built in list order, so row i is labelled by fragmentList.get(i). The cast
        // requires every entry to extend BaseSettingFragment, otherwise onCreate throws
        // ClassCastException.
        int size = fragmentList.size();
        strs = new String[size];
        Object[] fragments0 = fragmentList.toArray();
        for (int i = 0; i < size; i++) {
            BaseSettingFragment fragment = (BaseSettingFragment) fragments0[i];
            strs[i] = fragment.getSummary();
        }
        FragmentTransaction initTransaction = getSupportFragmentManager().beginTransaction();
        // After recreation the FragmentManager restores fragments previously attached to the
        // container. These are different objects from the new ones in fragmentList, so they are
        // removed in the same transaction that adds the new loginFragment, leaving a single
        // visible fragment.
        if (savedInstanceState != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null && restored.getId() == R.id.frame_project_container_cfg) {
                    initTransaction.remove(restored);
                }
            }
        }
        initTransaction.add(R.id.frame_project_container_cfg,loginFragment).show(loginFragment).commit();
        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Highlights row 0 to match lastIndex 0 and the login fragment added above.
        adapter.setDefselect(0);
        mIvBack = findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Closes without setting a result.
                ActivityManager.getInstance().endActivity(this);
                break;
                default:
                    break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // Clicking the row already shown does nothing.
            if (position == lastIndex) {
                return;
            }
            adapter.setDefselect(position);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = fragmentList.get(lastIndex);
            Fragment nextFragment = fragmentList.get(position);
            // Each fragment is attached at most once and afterwards only hidden or shown, so its
            // view and state survive switching. For example, going from row 0 to row 2 the first
            // time adds the device info fragment and hides login.
            if (!nextFragment.isAdded()) {
                transaction.add(R.id.frame_project_container_cfg, nextFragment);
            }
            transaction.hide(fragment);
            transaction.show(nextFragment);
            transaction.commit();
            adapter.notifyDataSetChanged();
            // Updated only after the commit succeeds. If an exception is caught above, lastIndex
            // keeps the previous row.
            lastIndex = position;
        }catch (Exception e){
            Log.e(TAG,"列表点击错误:"+e.getMessage());
        }
    }
}
