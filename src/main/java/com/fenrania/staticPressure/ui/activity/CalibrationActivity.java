/*
 * Builds a calibration screen that pairs a list of page names with a container that shows one
 * calibration page at a time. initView creates 24 setting fragments in a fixed order and uses each
 * fragment's summary as its list label. It also clears fragments the manager restored into the
 * container, then adds the first page. onItemClick hides the page at lastIndex and shows or adds
 * the chosen one, keeping the adapter selection and lastIndex in step. The back row ends the
 * activity through ActivityManager, which also records the activity when it is created.
 */
package com.fenrania.staticPressure.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.fragment.APressure1Fragment;
import com.fenrania.staticPressure.ui.fragment.APressure2Fragment;
import com.fenrania.staticPressure.ui.fragment.CompareFragment;
import com.fenrania.staticPressure.ui.fragment.ContactFragment;
import com.fenrania.staticPressure.ui.fragment.ControlFragment;
import com.fenrania.staticPressure.ui.fragment.DropModelFragment;
import com.fenrania.staticPressure.ui.fragment.HPressureFragment;
import com.fenrania.staticPressure.ui.fragment.HallFragment;
import com.fenrania.staticPressure.ui.fragment.HammerFragment;
import com.fenrania.staticPressure.ui.fragment.HnyFragment;
import com.fenrania.staticPressure.ui.fragment.InclinationFragment;
import com.fenrania.staticPressure.ui.fragment.KG1Fragment;
import com.fenrania.staticPressure.ui.fragment.KG2Fragment;
import com.fenrania.staticPressure.ui.fragment.KG3Fragment;
import com.fenrania.staticPressure.ui.fragment.KG4Fragment;
import com.fenrania.staticPressure.ui.fragment.Laser1Fragment;
import com.fenrania.staticPressure.ui.fragment.LaserFragment;
import com.fenrania.staticPressure.ui.fragment.MPressureFragment;
import com.fenrania.staticPressure.ui.fragment.PipeFragment;
import com.fenrania.staticPressure.ui.fragment.ProcessFragment;
import com.fenrania.staticPressure.ui.fragment.RtkFragment;
import com.fenrania.staticPressure.ui.fragment.TransducerFragment;
import com.fenrania.staticPressure.ui.fragment.UltrasonicFragment;
import com.fenrania.staticPressure.ui.fragment.WeldFragment;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.staticPressure.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 静压仪标定界面
 */
public class CalibrationActivity extends TitledActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener{

    private static final String TAG = "CalibrationActivity";
    private ListView listView;

    /**
     * Position i in this list is the page for list row i and for label strs[i], so the add order
     * in initView fixes the row order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] strs;
    /**
     * Index of the page now visible in the container; it starts at 0 because initView adds and
     * shows fragments[0].
     */
    private int lastIndex = 0;

    private LinearLayout mIvBack;

    /**
     * Each field keeps one page instance so initView can reuse it if already set; the Hall and
     * Hammer pages have no field and are reached only through fragmentList.
     */
    private APressure1Fragment aPressure1Fragment;
    private APressure2Fragment aPressure2Fragment;
    private CompareFragment compareFragment;
    private ContactFragment contactFragment;
    private ControlFragment controlFragment;
    private DropModelFragment dropModelFragment;
    private HnyFragment hnyFragment;
    private HPressureFragment hPressureFragment;
    private InclinationFragment inclinationFragment;
    private KG1Fragment kg1Fragment;
    private KG2Fragment kg2Fragment;
    private KG3Fragment kg3Fragment;
    private KG4Fragment kg4Fragment;
    private Laser1Fragment laser1Fragment;
    private LaserFragment laserFragment;
    private MPressureFragment mPressureFragment;
    private PipeFragment pipeFragment;
    private ProcessFragment processFragment;
    private RtkFragment rtkFragment;
    private TransducerFragment transducerFragment;
    private UltrasonicFragment ultrasonicFragment;
    private WeldFragment weldFragment;
    private FragmentItemAdapter adapter;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        // Registers the activity with the shared ActivityManager, which onClick later asks to end
        // it.
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.strcalibration_cfg),
                false, false);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        listView = findViewById(R.id.lv_calibration_table_cfg);
        listView.setOnItemClickListener(this);

        // This first entry becomes row 0 and is the page shown when the screen opens.
        if (null == inclinationFragment) {
            inclinationFragment = new InclinationFragment();
        }
        fragmentList.add(inclinationFragment);

        if (null == transducerFragment) {
            transducerFragment = new TransducerFragment();
        }
        fragmentList.add(transducerFragment);

        if (null == processFragment) {
            processFragment = new ProcessFragment();
        }
        fragmentList.add(processFragment);

        if (null == rtkFragment) {
            rtkFragment = new RtkFragment();
        }
        fragmentList.add(rtkFragment);

        if (null == compareFragment) {
            compareFragment = new CompareFragment();
        }
        fragmentList.add(compareFragment);

        if (null == pipeFragment) {
            pipeFragment = new PipeFragment();
        }
        fragmentList.add(pipeFragment);

        if (null == weldFragment) {
            weldFragment = new WeldFragment();
        }
        fragmentList.add(weldFragment);

        if (null == mPressureFragment) {
            mPressureFragment = new MPressureFragment();
        }
        fragmentList.add(mPressureFragment);

        if (null == hPressureFragment) {
            hPressureFragment = new HPressureFragment();
        }
        fragmentList.add(hPressureFragment);

        if (null == aPressure1Fragment) {
            aPressure1Fragment = new APressure1Fragment();
        }
        fragmentList.add(aPressure1Fragment);

        if (null == aPressure2Fragment) {
            aPressure2Fragment = new APressure2Fragment();
        }
        fragmentList.add(aPressure2Fragment);

        if (null == laser1Fragment) {
            laser1Fragment = new Laser1Fragment();
        }
        fragmentList.add(laser1Fragment);

        if (null == kg1Fragment) {
            kg1Fragment = new KG1Fragment();
        }
        fragmentList.add(kg1Fragment);

        if (null == kg2Fragment) {
            kg2Fragment = new KG2Fragment();
        }
        fragmentList.add(kg2Fragment);

        if (null == kg3Fragment) {
            kg3Fragment = new KG3Fragment();
        }
        fragmentList.add(kg3Fragment);

        if (null == kg4Fragment) {
            kg4Fragment = new KG4Fragment();
        }
        fragmentList.add(kg4Fragment);

        if (null == contactFragment) {
            contactFragment = new ContactFragment();
        }
        fragmentList.add(contactFragment);

        if (null == laserFragment) {
            laserFragment = new LaserFragment();
        }
        fragmentList.add(laserFragment);

        if (null == ultrasonicFragment) {
            ultrasonicFragment = new UltrasonicFragment();
        }
        fragmentList.add(ultrasonicFragment);

        if (null == controlFragment) {
            controlFragment = new ControlFragment();
        }
        fragmentList.add(controlFragment);
        if (null == hnyFragment) {
            hnyFragment = new HnyFragment();
        }
        fragmentList.add(hnyFragment);
        if (null == dropModelFragment) {
            dropModelFragment = new DropModelFragment();
        }
        fragmentList.add(dropModelFragment);
        // Hall and Hammer pages are built fresh on each call and appended last, as rows 22 and 23.
        fragmentList.add(new HallFragment());
        fragmentList.add(new HammerFragment());

        // Labels come from getSummary on each entry, so every fragment in fragmentList must be a
        // BaseSettingFragment or the cast throws ClassCastException.
        int length = fragmentList.size();
        strs = new String[length];
        Object[] fragments = fragmentList.toArray();
        for (int i = 0; i < length; i++) {
            strs[i] = ((BaseSettingFragment) fragments[i]).getSummary();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // After a restore, the manager may re-create fragments that were in the container. Those
        // are removed because fragmentList holds new instances, and onItemClick could never hide
        // the old ones. The null check covers a manager with no fragment list.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f != null && f.getId() == R.id.frame_calibration_container_cfg) {
                    trans.remove(f);
                }
            }
        }
        // Only the first page is added now; every other page is added the first time its row is
        // tapped.
        BaseSettingFragment bf = (BaseSettingFragment) fragments[0];
        trans.add(R.id.frame_calibration_container_cfg, bf).show(bf);
        // The commit is scheduled and runs after onCreate returns, so the page is not attached yet
        // at this point.
        trans.commit();

        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Marks row 0 as selected to match the page shown and lastIndex.
        adapter.setDefselect(0);

        mIvBack = findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Tapping the row already shown does nothing, so the page is never hidden and
            // re-shown.
            if (position == lastIndex) {
                return;
            }
            adapter.setDefselect(position);
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            // Example: with lastIndex 0, tapping row 3 hides the inclination page, adds the RTK
            // page if it is not yet added, shows it, and sets lastIndex to 3.
            Fragment fLast = fragmentList.get(lastIndex);
            Fragment fCurrent = fragmentList.get(position);
            //隐藏上一个界面
            trans.hide(fLast);
            //显示当前选择的界面，如果没有就添加一个
            if (!fCurrent.isAdded()) {
                trans.add(R.id.frame_calibration_container_cfg, fCurrent);
            }
            trans.show(fCurrent);
            trans.commit();
            // Refreshes the list so the row highlight set through setDefselect is drawn.
            adapter.notifyDataSetChanged();
            // Updated only after a successful commit; any exception jumps to the catch, is logged
            // under TAG, and leaves lastIndex at its old value.
            lastIndex = position;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the ll_back view is handled; a click from any other view id is ignored.
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
