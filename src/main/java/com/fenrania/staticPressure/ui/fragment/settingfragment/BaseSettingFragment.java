/*
 * Base class for the settings pages: subclasses put their page summary in _strSummary, which
 * getSummary returns and which is empty by default.
 */
package com.fenrania.staticPressure.ui.fragment.settingfragment;

import android.support.v4.app.Fragment;

public class BaseSettingFragment extends Fragment {
    protected String _strSummary = "";

    public BaseSettingFragment() {
    }

    public String getSummary() {
        return _strSummary;
    }
}
