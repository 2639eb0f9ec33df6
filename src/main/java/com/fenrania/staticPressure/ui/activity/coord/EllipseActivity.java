/*
 * Lets the user pick a source and a target ellipsoid from the list that Convertor.getEllipse
 * returns, using two spinners fed from the same string array. On creation each spinner is preset
 * to the index stored in Convertor.mDatumPar. Tapping back calls save, which writes any changed
 * index into that shared object and calls Convertor.saveDam only when something differed. The
 * activity then ends through ActivityManager.
 */
package com.fenrania.staticPressure.ui.activity.coord;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * 椭球体设置
 */
public class EllipseActivity extends TitledActivity {
    private static final String TAG = EllipseActivity.class.getSimpleName();
    private NiceSpinner sp_source, sp_target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ellipse);
        // Registered with ActivityManager so that the back handler can end this activity through
        // the same manager.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "椭球体设置", false, false);
        initView();
    }

    private void initView() {
        sp_source = (NiceSpinner) findViewById(R.id.sp_source_ellipse_coord);
        sp_target = (NiceSpinner) findViewById(R.id.sp_target_ellipse_coord);
        String[] ellipse = Convertor.getEllipse();
        ArrayAdapter<String> sAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, ellipse);//创建一个数组适配器
        sp_source.setAdapter(sAdapter);//设置适配器
        // Spinner positions are used directly as ellipsoid indices, so the order of the getEllipse
        // array must match the indices stored in mDatumPar.
        sp_source.setSelectedIndex(Convertor.mDatumPar.getSouceEllips());

        ArrayAdapter<String> tAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, ellipse);//创建一个数组适配器
        sp_target.setAdapter(tAdapter);//设置适配器
        sp_target.setSelectedIndex(Convertor.mDatumPar.getLocalEllips());
        LinearLayout ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save runs before endActivity so that the selections are read from the spinners
                // while the activity is still alive.
                save();
                ActivityManager.getInstance().endActivity(EllipseActivity.this);
            }
        });
    }

    private void save() {
        // Each selection is compared with its stored index. For example, if only the target moves
        // from 0 to 2, only setLocalEllips runs and saveDam is called once.
        int s = sp_source.getSelectedIndex(), t = sp_target.getSelectedIndex();
        boolean isChanged = false;
        if (s != Convertor.mDatumPar.getSouceEllips()) {
            Convertor.mDatumPar.setSouceEllips(s);
            isChanged = true;
        }
        if (t != Convertor.mDatumPar.getLocalEllips()) {
            Convertor.mDatumPar.setLocalEllips(t);
            isChanged = true;
        }
        if (isChanged) Convertor.saveDam();
    }

}
