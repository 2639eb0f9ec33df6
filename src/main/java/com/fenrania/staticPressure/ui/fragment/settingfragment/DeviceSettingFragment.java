/*
 * Shows a list of device setting screens and opens the one tapped. onAttach keeps the host
 * activity, which the adapter uses as its context; onCreateView then inflates the layout and
 * initView fills the list. Each entry pairs a string resource title with an activity class, and
 * ActivityItemAdapter reports the tapped class back so it can be started with an explicit Intent.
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
import com.fenrania.staticPressure.ui.activity.device.BoardDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.CanDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.DiffDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.HnyIotDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.IotDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.LanguageActivity;
import com.fenrania.staticPressure.ui.activity.device.RadioDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.SixentsDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.UploadDeviceActivity;
import com.fenrania.staticPressure.ui.activity.device.ZhuYanDeviceActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingFragment extends BaseSettingFragment {
    private static final String TAG = "DeviceSettingFragment";
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        // The cast requires the host context to be an Activity; onAttach runs before onCreateView,
        // so mActivity is set by the time initView builds the adapter.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public DeviceSettingFragment() {
        // The summary is read through the static BaseApp.activity, which must be set before any
        // instance is created.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.device_etting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_setting, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ListView lvDeviceSetting = view.findViewById(R.id.lv_device_setting);
        // Rows appear in the order added here, ten in all, from the board device screen first to
        // the language screen last.
        List<SettingItem> settingItemList = new ArrayList<>();
        settingItemList.add(new SettingItem(getString(R.string.board_device_setting), BoardDeviceActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.diff_device_setting), DiffDeviceActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.radio_device_setting), RadioDeviceActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.sixents_device_setting), SixentsDeviceActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.can_device_setting), CanDeviceActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.upload_device_setting), UploadDeviceActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.zhuyan_device_setting), ZhuYanDeviceActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.iot_device_setting), IotDeviceActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.hnyiot_device_setting), HnyIotDeviceActivity.class));
        settingItemList.add(new SettingItem(getString(R.string.language_device_setting), LanguageActivity.class));
        ActivityItemAdapter adapter = new ActivityItemAdapter(mActivity, settingItemList);
        // The adapter only reports the class; this listener builds a new explicit Intent for it
        // and starts it from the current host activity.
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
