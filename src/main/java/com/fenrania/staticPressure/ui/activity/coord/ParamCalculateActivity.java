/*
 * Collects pairs of source and destination plane coordinates and computes four transformation
 * parameters from them. Live GPS1 fixes arrive through the Convertor observer callback update, are
 * formatted into a Bundle and sent to mHandler with a one-second delay, and the handler writes
 * them into the coordinate fields only while isInit is true. Get copies the live X and Y into the
 * source fields, Add appends a PlanePoint built from the four source and destination fields to
 * pts, and pts is the same list ParamCalculateAdapter shows, so tapping a row loads its values
 * back into those fields. The four-parameter button turns pts into ZHDCalusFour records and shows
 * DX, DY, T and K from Convertor.getFourPar, or an error text.
 */
package com.fenrania.staticPressure.ui.activity.coord;

import ZHD.Coordlib.struct.ZHDCalusFour;
import ZHD.Coordlib.struct.ZHDFourPar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PlanePoint;
import com.tj.cn.commonutils.coord.oberver.CoordObserver;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.TitledActivity;
import com.fenrania.staticPressure.ui.view.EditTextHelper;
import com.zhd.core.data.RefObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ParamCalculateActivity extends TitledActivity implements CoordObserver, View.OnClickListener {
    private static final String TAG = "ParamCalculateActivity";
    /**
     * Message code for a formatted coordinate bundle posted from update to mHandler; the keys
     * below name the strings inside that bundle.
     */
    private static final int COORDPOINT = 0;
    private static final String GPSQUALITY = "GPSQUALITY";
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String COORDX = "COORDX";
    private static final String COORDY = "COORDY";
    private static final String COORDH = "COORDH";
    private EditTextHelper et_GpsQuality;
    private EditTextHelper et_Timestamp;
    private EditTextHelper et_CoordX;
    private EditTextHelper et_CoordY;
    private EditTextHelper et_CoordH;
    private EditTextHelper et_SrcX;
    private EditTextHelper et_SrcY;
    private EditTextHelper et_DstX;
    private EditTextHelper et_DstY;

    private Button btn_Add;
    private Button btn_Delete;
    private Button btn_Get;
    private Button btn_Four;

    private ListView lv_Point;
    private ParamCalculateAdapter adapter;

    private TextView tv_Param;
    private SimpleDateFormat datefromat = null;
    /**
     * The adapter holds this same list reference, so every add or remove here shows in the list
     * once notifyDataSetChanged is called.
     */
    private List<PlanePoint> pts = new ArrayList<>();
    /**
     * Set only after the views exist and cleared in onDestroy; because fixes are delivered a
     * second late, the handler checks it and drops messages that arrive after teardown.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param_calculate);
        setTitle(true, "参数计算", false, false);
        initView();
        // Coordinate updates are registered only after initView, because the handler writes
        // straight into the views created there.
        initData();
        isInit = true;
    }

    private void initData() {
        Convertor.addObserver(TAG, this);
        // Fix times are shown as hours, minutes and seconds in GMT+8, so a timestamp of 0 ms shows
        // as 08:00:00 whatever the device time zone.
        datefromat = new SimpleDateFormat("HH:mm:ss");
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    @Override
    protected void onDestroy() {
        isInit = false;
        // Unregistering before super.onDestroy stops new fixes from being queued for a destroyed
        // activity.
        Convertor.removeObserver(TAG);
        super.onDestroy();
    }

    private void initView() {
        et_GpsQuality = new EditTextHelper((EditText) findViewById(R.id.et_gpsquality_paramcalculate_coord));
        et_GpsQuality.setInput(EditTextHelper.InputType.text);

        et_Timestamp = new EditTextHelper((EditText) findViewById(R.id.et_timestamp_paramcalculate_coord));
        et_Timestamp.setInput(EditTextHelper.InputType.text);

        et_CoordX = new EditTextHelper((EditText) findViewById(R.id.et_x_paramcalculate_coord));
        et_CoordX.setInput(EditTextHelper.InputType.doubleNumber);
        et_CoordX.setDefaultText("0");

        et_CoordY = new EditTextHelper((EditText) findViewById(R.id.et_y_paramcalculate_coord));
        et_CoordY.setInput(EditTextHelper.InputType.doubleNumber);
        et_CoordY.setDefaultText("0");

        et_CoordH = new EditTextHelper((EditText) findViewById(R.id.et_h_paramcalculate_coord));
        et_CoordH.setInput(EditTextHelper.InputType.doubleNumber);
        et_CoordH.setDefaultText("0");

        et_SrcX = new EditTextHelper((EditText) findViewById(R.id.et_srcx_paramcalculate_coord));
        et_SrcX.setInput(EditTextHelper.InputType.doubleNumber);
        et_SrcX.setDefaultText("0");
        et_DstX = new EditTextHelper((EditText) findViewById(R.id.et_dstx_paramcalculate_coord));
        et_DstX.setInput(EditTextHelper.InputType.doubleNumber);
        et_DstX.setDefaultText("0");
        et_SrcY = new EditTextHelper((EditText) findViewById(R.id.et_srcy_paramcalculate_coord));
        et_SrcY.setInput(EditTextHelper.InputType.doubleNumber);
        et_SrcY.setDefaultText("0");
        et_DstY = new EditTextHelper((EditText) findViewById(R.id.et_dsty_paramcalculate_coord));
        et_DstY.setInput(EditTextHelper.InputType.doubleNumber);
        et_DstY.setDefaultText("0");

        tv_Param = (TextView) findViewById(R.id.tv_param_paramcalculate_coord);

        lv_Point = (ListView) findViewById(R.id.lv_list_paramcalculate_coord);
        adapter = new ParamCalculateAdapter(this, pts);
        // A row tap copies that point's four values into the edit fields for review; the redraw
        // requested here happens on a later layout pass, after the adapter has stored the tapped
        // position as the selection, so the highlight follows it.
        adapter.setCallback(new ParamCalculateAdapter.ItemCallback() {
            @Override
            public void click(int position) {
                PlanePoint pt = pts.get(position);
                et_SrcX.setDefaultText(String.valueOf(pt.getSrcX()));
                et_DstX.setDefaultText(String.valueOf(pt.getDstX()));
                et_SrcY.setDefaultText(String.valueOf(pt.getSrcY()));
                et_DstY.setDefaultText(String.valueOf(pt.getDstY()));
                adapter.notifyDataSetChanged();
            }
        });
        lv_Point.setAdapter(adapter);

        btn_Get = (Button) findViewById(R.id.btn_get_paramcalculate_coord);
        btn_Get.setOnClickListener(this);
        btn_Add = (Button) findViewById(R.id.btn_add_paramcalculate_coord);
        btn_Add.setOnClickListener(this);
        btn_Delete = (Button) findViewById(R.id.btn_delete_paramcalculate_coord);
        btn_Delete.setOnClickListener(this);
        btn_Four = (Button) findViewById(R.id.btn_four_paramcalculate_coord);
        btn_Four.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
    }

    @Override
    public void update(double x, double y, double h, int quality, float heading, long timestamp, CoordObserverType type) {
        Message msg = Message.obtain();
        msg.what = COORDPOINT;
        Bundle bd = new Bundle();
        bd.putString(GPSQUALITY, GpsEnum.Gps1PositionType.fromInt(quality).getName());
        bd.putString(TIMESTAMP, datefromat.format(new Date(timestamp)));
        bd.putString(COORDX, DecimalConvert.numberFormat(x, "0.0000"));
        bd.putString(COORDY, DecimalConvert.numberFormat(y, "0.0000"));
        bd.putString(COORDH, DecimalConvert.numberFormat(h, "0.0000"));
        msg.obj = bd;
        Log.i(TAG, "X-" + x + "Y+" + y + "H" + h +
                "gpsQuality" + quality +
                "azimuth" + heading +
                "timestamp" + timestamp + type);
        // Each fix is shown one second after it arrives rather than at once.
        mHandler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public CoordObserverType getType() {
        // Only GPS1 fixes are requested from Convertor.
        return CoordObserverType.GPS1;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COORDPOINT) {
                // Messages still queued when the activity is torn down are ignored here.
                if (isInit) {
                    Bundle data = (Bundle) msg.obj;
                    et_GpsQuality.setText(data.getString(GPSQUALITY));
                    et_Timestamp.setDefaultText(data.getString(TIMESTAMP));
                    et_CoordX.setDefaultText(data.getString(COORDX));
                    et_CoordY.setDefaultText(data.getString(COORDY));
                    et_CoordH.setDefaultText(data.getString(COORDH));
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_paramcalculate_coord:
                // Takes the displayed live values, already rounded to four decimals, as the source
                // point; height is not used for the plane parameters.
                et_SrcX.setDefaultText(String.valueOf(et_CoordX.getDoubleValue()));
                et_SrcY.setDefaultText(String.valueOf(et_CoordY.getDoubleValue()));
                break;
            case R.id.btn_add_paramcalculate_coord:
                // Every press appends a new point, including exact duplicates of earlier ones;
                // there is no check on the values.
                PlanePoint pt = new PlanePoint();
                pt.setSrcX(et_SrcX.getDoubleValue());
                pt.setSrcY(et_SrcY.getDoubleValue());
                pt.setDstX(et_DstX.getDoubleValue());
                pt.setDstY(et_DstY.getDoubleValue());
                pts.add(pt);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_delete_paramcalculate_coord:
                int index = adapter.getSelectIndex();
                // -1 means no row is selected; the selection is reset after removal because the
                // later rows shift down and the old index would now point at a different point.
                if (index != -1) {
                    pts.remove(index);
                    adapter.setSelectIndex(-1);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_four_paramcalculate_coord:
                int ptCount = pts.size();
                // At least two common points are required; with fewer a message is shown and no
                // calculation runs.
                if (ptCount < 2) {
                    ToastUtil.showMsg("公共点数目小于2，无法计算四参");
                    break;
                }
                // Records are built in list order, so the calculation sees points in the order
                // they were added.
                ZHDCalusFour[] ptFours = new ZHDCalusFour[ptCount];
                for (int i = 0; i < ptCount; i++) {
                    PlanePoint point = pts.get(i);
                    ptFours[i] = new ZHDCalusFour();
                    ptFours[i].SX = point.getSrcX();
                    ptFours[i].SY = point.getSrcY();
                    ptFours[i].DX = point.getDstX();
                    ptFours[i].DY = point.getDstY();
                }
                ZHDFourPar fourPar = new ZHDFourPar();
                // getFourPar fills fourPar through the RefObject and reports success by its return
                // value; the literal 2 is passed as it stands.
                if (Convertor.getFourPar(ptFours, 2, new RefObject<>(fourPar))) {
                    // DX, DY and K are shown with eight decimals, while T, a radian angle, is
                    // converted to degrees, minutes and seconds text by Radian2DMS.
                    String dx = DecimalConvert.numberFormat(fourPar.getDX(), "0.00000000");
                    String dy = DecimalConvert.numberFormat(fourPar.getDY(), "0.00000000");
                    String t = Convertor.Radian2DMS(3, fourPar.getT(), false, false);
                    String k = DecimalConvert.numberFormat(fourPar.getK(), "0.00000000");
                    tv_Param.setText("DX:" + dx + "\nDY:" + dy + "\nT:" + t + "\nK:" + k + "\n");
                } else {
                    tv_Param.setText("计算错误");
                }
                break;
            case R.id.ll_back:
                // The back control closes the activity through ActivityManager.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
