/*
 * Shows a list of coordinate setting screens and opens the one tapped. onAttach stores the host
 * activity for the adapter, and onCreateView inflates the layout before initView builds seven
 * SettingItem entries, each a string resource title paired with an activity class.
 * ActivityItemAdapter hands the tapped class back, and the listener starts it with an explicit
 * Intent.
 */
package com.fenrania.staticPressure.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.activity.coord.ElevationActivity;
import com.fenrania.staticPressure.ui.activity.coord.EllipseActivity;
import com.fenrania.staticPressure.ui.activity.coord.EllipseTransActivity;
import com.fenrania.staticPressure.ui.activity.coord.ParamCalculateActivity;
import com.fenrania.staticPressure.ui.activity.coord.PlaneActivity;
import com.fenrania.staticPressure.ui.activity.coord.PointCorrectionActivity;
import com.fenrania.staticPressure.ui.activity.coord.ProjectionActivity;

import java.util.ArrayList;
import java.util.List;

public class NewCoordSettingFragment extends BaseSettingFragment {
    private static final String TAG = "NewCoordSettingFragment";

    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreateView, so mActivity is available when initView passes it to
        // the adapter; the cast requires the host context to be an Activity.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public NewCoordSettingFragment() {
        // BaseApp.activity must already be set when this constructor runs, since the summary is
        // read through it.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.newcoord_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_coord_setting, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        ListView lvDeviceSetting = view.findViewById(R.id.lv_coord_setting);
        // Row order follows the add order here, from the ellipse screen first to the point
        // correction screen last.
        List<SettingItem> settingItemList = new ArrayList<>();
        settingItemList.add(new SettingItem(getString(R.string.coord_ellipse_setting), EllipseActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.coord_projection_setting), ProjectionActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.coord_ellipseTrans_setting), EllipseTransActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.coord_plane_setting), PlaneActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.coord_elevation_setting), ElevationActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.coord_paramCalculate_setting), ParamCalculateActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.coord_correction_setting), PointCorrectionActivity.class));
        ActivityItemAdapter adapter = new ActivityItemAdapter(mActivity, settingItemList);
        // Each tap builds a new explicit Intent for the reported class and starts it from this
        // fragment.
        adapter.setListener(new ActivityItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Class<?> clz) {
                Intent intent = new Intent(getActivity(),clz);
                startActivity(intent);
            }
        });
        lvDeviceSetting.setAdapter(adapter);
    }
}
