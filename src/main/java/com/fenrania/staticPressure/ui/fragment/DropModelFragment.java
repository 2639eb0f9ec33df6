/*
 * Calibrates a pile-driving machine's GNSS antenna offsets and plumb-length setting. It shows live
 * readings from two GNSS receivers, an inclinometer and the mould track, and saves the result to
 * ConfigUtil. onResume subscribes observers to the board, inclination and mould sources under TAG.
 * Each observer posts a Message to handler, which writes the values into read-only fields once
 * isInit is true. The GNSS button opens PileLibraryActivity, and its result goes through
 * onActivityResult to mHandler. mHandler builds a CoordPointModel from the on-screen values and
 * shows DialogCoordParam; confirming it runs cacluatePile, which fills the offset fields that
 * saveConfig later persists.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.coord.CoordPointModel;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.activity.PileLibraryActivity;
import com.fenrania.staticPressure.ui.dialog.DialogCoordParam;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

/**
 *
 * GNSS和吊锤标定
 *
 */

public class DropModelFragment extends BaseSettingFragment {
    /**
     * TAG is also the subscriber name passed to every bindSubject and unBindSubject call, so
     * unbinding under the same key removes exactly what onResume registered.
     */
    private static final String TAG = "DropModelFragment";

    //GPS是否已固定
    private boolean gps1Fix = false;
    /**
     * These flags are only ever set to true, by the BOARD branch of handler, once a receiver's
     * quality index reaches its fixed-solution threshold.
     */
    private boolean gps2Fix = false;

    private Button btnSave;
    private Button btnGnssSetting;
    private RelativeLayout rlSwitchDrop;
    private ImageView ivSwitchOpenDrop;
    /**
     * The two switch images act as the on/off state. Whichever one is visible is what the click
     * listener toggles and what saveConfig reads as the setting.
     */
    private ImageView ivSwitchCloseDrop;

    /**
     * Holds the calibration inputs. It is visible only while the switch is on, and becomes GONE
     * when it is off.
     */
    private LinearLayout layoutDrop;

    /**
     * Set true only after onCreateView has found every view and loaded the config, and set false
     * in onDestroy. handler drops all sensor messages while it is false, so they never write into
     * views that are missing.
     */
    private boolean isInit = false;

    /**
     * Taken from onAttach and used as the Intent context in cacluateGnss. The cast throws
     * ClassCastException if the fragment is attached to a non-Activity context.
     */
    private Activity mActivity;

    /**
     * Receives a new instance in onCreateView, which initData then replaces with the object
     * returned by ConfigUtil.
     */
    private GnssModelSet gnssModelSet;


    public DropModelFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public String getSummary() {
        // The text is resolved through BaseApp.activity's application resources rather than the
        // fragment's own context, and is cached in the inherited _strSummary field.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.dropModel_calibration);
        return  _strSummary;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: initView must find the views before initData writes stored values
        // into them, and isInit is set last so handler only updates a fully built view.
        View v = inflater.inflate(R.layout.fragment_dropmodel, container, false);
        gnssModelSet = new GnssModelSet();
        initView(v);
        initData();
        isInit = true;
        return v;
    }

    //绑定订阅者
    @Override
    public void onResume() {
        // Subscribes all three sources on every resume. Because the same TAG key is used each
        // time, unBindSubject in onDestroy can remove them by name.
        bind(TAG,true);
        super.onResume();


    }

    @Override
    public void onDestroy() {
        // Unbinding is wrapped in a try so that an exception from any source is only logged and
        // super.onDestroy still runs.
        try{
            bind(TAG, false);
            isInit = false;
        }catch (Exception e){
            Log.e(TAG, ""+e.getMessage());
        }

        super.onDestroy();
    }


    /**
     * Applies the same subscribe or unsubscribe flag to the board, inclination and mould sources
     * in that order. Each helper silently returns when its source is not available.
     */
    private void bind(String name, boolean isSub) {
        bindBoard(name, isSub);
        bindInclination(name, isSub);
        bindMould(name, isSub);
    }

    private void bindBoard(String name, boolean isSub) {
        // The board server is looked up in the bus's service map under "SSM_BOARD". A null result
        // means nothing is registered, so no observer is bound.
        BoardServer boardServer = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        if (boardServer == null) return;
        if (isSub) {
            // The callback does no view work itself. It wraps the track in a BOARD message for
            // handler, so the fields are updated in handleMessage on the looper of the thread that
            // created the fragment.
            boardServer.bindSubject(name, new BoardTrackObserver() {
                @Override
                public void trackNotify(BoardTrack boardTrack) {
                    Message message = Message.obtain();
                    message.what = BOARD;
                    message.obj = boardTrack;
                    handler.sendMessage(message);
                }
            });
        } else {
            boardServer.unBindSubject(name);
        }
    }

    private void bindInclination(String name, boolean isSub) {
        // Same pattern as bindBoard, using the service key "SSM_INCLINATION" and INCLINATION
        // messages.
        InclinationServer inclinationServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (inclinationServer == null) return;
        if (isSub) {
            inclinationServer.bindSubject(name, new InclinationObserver() {
                @Override
                public void notifyAngle(float x, float y, float z, float verticality) {
                    Message message = Message.obtain();
                    message.what = INCLINATION;
                    Bundle bundle = new Bundle();
                    bundle.putFloat(DEGREEX, x);
                    bundle.putFloat(DEGREEY, y);
                    bundle.putFloat(DEGREEZ, z);
                    message.obj = bundle;
                    handler.sendMessage(message);
                }
            });
        } else {
            inclinationServer.unBindSubject(name);
        }
    }

    private void bindMould(String name, boolean isSub) {
        // The mould component is reached through two levels, and a null at either level skips
        // binding or unbinding.
        MouldNode node = CanBus.Instance().getMould();
        if (node == null) return;
        MouldComponent mouldComponent = node.getMould();
        if (mouldComponent == null) return;
        if (isSub) {
            mouldComponent.bindSubject(name, new MouldObserver() {
                @Override
                public void mouldTrackNotify(MouldTrack mouldTrack) {
                    Message message = Message.obtain();
                    message.what = MOULD;
                    message.obj = mouldTrack;
                    handler.sendMessage(message);
                }
            });
        } else {
            mouldComponent.unBindSubject(name);
        }
    }


    //用于获取value值
    private EditText etGnssRight;
    private EditText etGnssFront;
    private EditText etGnssUp;
    /**
     * etGnssRight, etGnssFront, etGnssUp and etLength are filled from the config by initData and
     * overwritten by cacluatePile. saveConfig parses them as the four saved values.
     */
    private EditText etLength;



    /**
     * GNSS1 position fields, written as "0.00" text by the BOARD branch. mHandler parses them back
     * as the source point, so they must hold numbers before a pile is chosen.
     */
    private EditText etCurrentX;
    private EditText etCurrentY;
    private EditText etCurrentH;
    private EditText etState;

    /**
     * GNSS2 fields. etCurrentH2 is parsed again by mHandler when the method index is not 0, and by
     * cacluatePile for the length.
     */
    private EditText etCurrentX2;
    private EditText etCurrentY2;
    private EditText etCurrentH2;
    private EditText etState2;
    /**
     * Shows the board angle to four decimals. mHandler takes Rz from etMouldAngle instead of this
     * field.
     */
    private EditText etCurrentAm;

    /**
     * Mould position fields are written by the MOULD branch. The degree fields are written by the
     * INCLINATION branch and used as Rx and Ry under method 0.
     */
    private EditText etMouldX;
    private EditText etMouldY;
    private EditText etMouldH;
    private EditText etDegreeX;
    private EditText etDegreeY;

    /**
     * The mould angle is parsed by mHandler as Rz for both methods.
     */
    private EditText etMouldAngle;


    /**
     * Labels whose text is switched by the two spinners' listeners.
     */
    private TextView tvRight;
    private TextView tvFront;
    private TextView tvUp;
    private TextView tvLength;

    private NiceSpinner spTransMethod;//方法
    private NiceSpinner spTransModel;//地面模式


    /**
     * Only finds views and wires listeners. All fields below are assigned here, before initData or
     * any handler message uses them.
     */
    private void initView(View v) {
        etState = (EditText) v.findViewById(R.id.et_state_gps_model);
        etState2 = (EditText) v.findViewById(R.id.et_state_gps2_model);

        etGnssRight = (EditText) v.findViewById(R.id.et_gnssright_dropmachine_model);
        etGnssFront = (EditText) v.findViewById(R.id.et_gnssfront_dropmachine_model);
        etGnssUp = (EditText) v.findViewById(R.id.et_gnssup_dropmachine_model);
        etLength = (EditText) v.findViewById(R.id.et_length_dropmachine_model);

        tvRight = (TextView) v.findViewById(R.id.tv_dltaX_dropmachine_model);
        tvFront = (TextView) v.findViewById(R.id.tv_dltaY_dropmachine_model);
        tvUp = (TextView) v.findViewById(R.id.tv_dltaH_dropmachine_model);
        tvLength = (TextView) v.findViewById(R.id.tv_length_dropmachine_model);

        spTransMethod = (NiceSpinner) v.findViewById(R.id.sp_method_dropmachine_model);
        // Index 0 labels the offset fields as left/right, front/back and up/down; any other index
        // labels them as offset X/Y/H. mHandler uses the same index to choose whether inclinometer
        // angles are applied.
        spTransMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    tvRight.setText(getResources().getString(R.string.leftright_navigation_fragment));
                    tvFront.setText(getResources().getString(R.string.frontbehind_navigation_fragment));
                    tvUp.setText(getResources().getString(R.string.updown_navigation_fragment));
                }else{
                    tvRight.setText(getResources().getString(R.string.offsetx_navigation_fragment));
                    tvFront.setText(getResources().getString(R.string.offsety_navigation_fragment));
                    tvUp.setText(getResources().getString(R.string.offseth_navigation_fragment));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spTransModel = (NiceSpinner) v.findViewById(R.id.sp_transModel_dropmachine_model);
        // Index 0 gives the length field the ground label; any other index gives it the length
        // label.
        spTransModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    tvLength.setText(getResources().getString(R.string.groud_navigation_fragment));
                }else{
                    tvLength.setText(getResources().getString(R.string.len_navigation_fragment));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etCurrentX = (EditText) v.findViewById(R.id.et_currentX_gps_model);
        etCurrentY = (EditText) v.findViewById(R.id.et_currentY_gps_model);
        etCurrentH = (EditText) v.findViewById(R.id.et_currentH_gps_model);

        etCurrentX2 = (EditText) v.findViewById(R.id.et_currentX2_gps_model);
        etCurrentY2 = (EditText) v.findViewById(R.id.et_currentY2_gps_model);
        etCurrentH2 = (EditText) v.findViewById(R.id.et_currentH2_gps_model);
        etCurrentAm = (EditText) v.findViewById(R.id.et_currentAm_gps_model);

        rlSwitchDrop = (RelativeLayout) v.findViewById(R.id.rl_switch_dropmachine_model);
        ivSwitchOpenDrop = (ImageView) v.findViewById(R.id.iv_switch_open_dropmachine_model);
        ivSwitchCloseDrop = (ImageView) v.findViewById(R.id.iv_switch_close_dropmachine_model);
        layoutDrop = (LinearLayout) v.findViewById(R.id.layout_dropmachine_model);
        rlSwitchDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the opposite of the open image's current visibility, so each tap flips
                // the switch. The new state is only stored when saveConfig runs.
                dropMachine(ivSwitchOpenDrop.getVisibility() != View.VISIBLE);
            }
        });

        btnSave = (Button) v.findViewById(R.id.btn_save_dropmodelFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists the current switch state and, when the switch is on, the four offset
                // values.
                saveConfig();
            }
        });

        btnGnssSetting = (Button) v.findViewById(R.id.btn_gnssSetting_dropmachine_model);
        btnGnssSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the pile-selection flow. The offsets are filled later, after the picker
                // returns and the dialog is confirmed.
                cacluateGnss();
            }
        });

        etMouldX = (EditText) v.findViewById(R.id.et_mouldX_gps_model);
        etMouldY = (EditText) v.findViewById(R.id.et_mouldY_gps_model);
        etMouldH = (EditText) v.findViewById(R.id.et_mouldH_gps_model);
        etDegreeX = (EditText) v.findViewById(R.id.et_degreeX_gps_model);
        etDegreeY = (EditText) v.findViewById(R.id.et_degreeY_gps_model);

        etMouldAngle = (EditText) v.findViewById(R.id.et_mouldAngle_gps_model);

    }

    private void initData() {
        // Replaces the placeholder from onCreateView with the stored settings. The switch state
        // comes from a separate stored flag.
        gnssModelSet = ConfigUtil.getInstance().getGnssMoudleSet();
        boolean isOpen = ConfigUtil.getInstance().getGnssMoudle();
        dropMachine(isOpen);

        int method = gnssModelSet.getGnssModelMethod();
        spTransMethod.setSelectedIndex(method);
        int model = gnssModelSet.getGnssModelTrans();
        spTransModel.setSelectedIndex(model);
        // Stored values are shown with two decimals. The fourth field shows the stored H2 value.
        etGnssRight.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelX(),"0.00"));
        etGnssFront.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelY(),"0.00"));
        etGnssUp.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelH(),"0.00"));
        etLength.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelH2(),"0.00"));
    }

    //吊锤切换参数状态
    private void dropMachine(boolean isOpen) {
        // When closed, the open image becomes INVISIBLE rather than GONE, so it keeps its place in
        // the switch, while the whole input layout is removed with GONE.
        if (!isOpen) {
            ivSwitchOpenDrop.setVisibility(View.INVISIBLE);
            ivSwitchCloseDrop.setVisibility(View.VISIBLE);
            layoutDrop.setVisibility(View.GONE);
        } else {
            ivSwitchOpenDrop.setVisibility(View.VISIBLE);
            ivSwitchCloseDrop.setVisibility(View.INVISIBLE);
            layoutDrop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUESTPILELIBRARY = 1;
    /**
     * Message codes for handler. SELECTPILE, used by mHandler, shares the value 1 with BOARD,
     * which works because each Handler only receives messages sent to it.
     */
    private static final int BOARD = 1;
    private static final int MOULD = 2;
    private static final int INCLINATION = 3;
    /**
     * Bundle keys shared by the inclination observer and the INCLINATION branch.
     */
    private static final String DEGREEX = "DEGREEX";
    private static final String DEGREEY = "DEGREEY";
    private static final String DEGREEZ = "DEGREEZ";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the pile-library request is handled; results for any other request code are
        // ignored.
        switch (requestCode) {
            // 判断请求码，是否是所须要的请求码
            case REQUESTPILELIBRARY:
                Message message = Message.obtain();
                message.what = SELECTPILE;
                getActivity();
                // A successful result carries the chosen pile as a parcelable under
                // PileLibraryActivity's simple class name. Any other result code sends null, which
                // mHandler treats as manual entry with zero design coordinates.
                if (resultCode == Activity.RESULT_OK) {
                    PilePointModel pile = intent.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
                    Log.d(TAG, pile.getPileName());
                    message.obj = pile;
                } else {
                    message.obj = null;
                }
                // The message is posted rather than handled inline, so the dialog is built on a
                // later pass of the looper.
                mHandler.sendMessage(message);
                break;
        }
    }

    private static final int SELECTPILE = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BOARD:
                    if(isInit == false){
                        break;
                    }
                    BoardTrack boardTrack = (BoardTrack) msg.obj;
                    if (boardTrack != null) {
                        //第一个定位
                        String currentX = DecimalConvert.numberFormat(boardTrack.getX1(), "0.00");
                        String currentY = DecimalConvert.numberFormat(boardTrack.getY1(), "0.00");
                        String currentH = DecimalConvert.numberFormat(boardTrack.getH1(), "0.00");
                        // Each receiver's quality index is turned into a display name through its
                        // own enum, Gps1PositionType or Gps2PositionType.
                        int gpsQualityIndex1 = boardTrack.getGpsQualitylnd1();
                        String gpsName1 = GpsEnum.Gps1PositionType.getName(gpsQualityIndex1);
                        //第二个定位
                        String currentX2 = DecimalConvert.numberFormat(boardTrack.getX2(), "0.00");
                        String currentY2 = DecimalConvert.numberFormat(boardTrack.getY2(), "0.00");
                        String currentH2 = DecimalConvert.numberFormat(boardTrack.getH2(), "0.00");
                        int gpsQualityIndex2 = boardTrack.getGpsQualitylnd2();
                        String gpsName2 = GpsEnum.Gps2PositionType.getName(gpsQualityIndex2);

                        // The angle uses four decimals, while positions use two.
                        String currentAm = DecimalConvert.numberFormat(boardTrack.getAngle(), "0.0000");

                        //GPS1的当前定位
                        etState.setText(gpsName1);
                        etCurrentX.setText(currentX);
                        etCurrentY.setText(currentY);
                        etCurrentH.setText(currentH);

                        //GPS2的当前定位
                        etState2.setText(gpsName2);
                        etCurrentX2.setText(currentX2);
                        etCurrentY2.setText(currentY2);
                        etCurrentH2.setText(currentH2);

                        //夹角
                        etCurrentAm.setText(currentAm);
                        // GNSS1 counts as fixed at or above the RTK_FIXED index and GNSS2 at or
                        // above the L1_INT index. These comparisons depend on the enums' index
                        // ordering.
                        if(boardTrack.getGpsQualitylnd1() >= GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()){
                            gps1Fix = true;
                        }
                        if(boardTrack.getGpsQualitylnd2() >= GpsEnum.Gps2PositionType.L1_INT.getIndex()){
                            gps2Fix = true;
                        }

                    }
                    break;
                case MOULD:
                    if(isInit == false){
                        break;
                    }
                    MouldTrack mouldTrack = (MouldTrack) msg.obj;
                    if (mouldTrack != null) {
                        String mouldX = DecimalConvert.numberFormat(mouldTrack.getMouldX(), "0.00");
                        String mouldY = DecimalConvert.numberFormat(mouldTrack.getMouldY(), "0.00");
                        String mouldH = DecimalConvert.numberFormat(mouldTrack.getMouldH(), "0.00");
                        String mouldAngle = DecimalConvert.numberFormat(mouldTrack.getAngle(), "0.00");
                        etMouldX.setText(mouldX);
                        etMouldY.setText(mouldY);
                        etMouldH.setText(mouldH);
                        etMouldAngle.setText(mouldAngle);
                    }
                    break;
                case INCLINATION:
                    if(isInit == false){
                        break;
                    }
                    // Unlike the BOARD and MOULD branches, this branch has no null check on the
                    // bundle. z is read but only x and y are displayed.
                    Bundle bundle = (Bundle) msg.obj;
                    float x = bundle.getFloat(DEGREEX);
                    float y = bundle.getFloat(DEGREEY);
                    float z = bundle.getFloat(DEGREEZ);
                    String degreeX = DecimalConvert.numberFormat(x, "0.00");
                    String degreeY = DecimalConvert.numberFormat(y, "0.00");
                    etDegreeX.setText(degreeX);
                    etDegreeY.setText(degreeY);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SELECTPILE:
                    try {
                    CoordPointModel model = new CoordPointModel();
                    //第一个定位
                    String currentXStr1 = etCurrentX.getText().toString();
                    String currentYStr1 = etCurrentY.getText().toString();
                    String currentZStr1 = etCurrentH.getText().toString();
                    final double currentX1 = Double.parseDouble(currentXStr1);
                    final double currentY1 = Double.parseDouble(currentYStr1);
                    final double currentZ1 = Double.parseDouble(currentZStr1);

                    String am = etMouldAngle.getText().toString();
                    final double currentAm = Double.parseDouble(am);

                    final PilePointModel pile = (PilePointModel) msg.obj;
                    final int method = spTransMethod.getSelectedIndex();
                    final DialogCoordParam dialogCoordParam = new DialogCoordParam();
                    // The source point is always the GNSS1 position currently on screen.
                    model.setSrcX(currentX1);
                    model.setSrcY(currentY1);
                    model.setSrcZ(currentZ1);
                    // The destination is the pile's design point. A null pile, which comes from a
                    // cancelled picker, gives the manual name and zero X, Y and Z.
                    if (pile != null) {
                        model.setName(pile.getPileName());
                        model.setDstX(pile.getDesignX());
                        model.setDstY(pile.getDesignY());
                        model.setDstZ(pile.getDesignH());
                    } else {
                        model.setName(getResources().getString(R.string.manual_navigation_fragment));
                        model.setDstX(0);
                        model.setDstY(0);
                        model.setDstZ(0);
                    }

                    // With method 0, the inclinometer X/Y angles become Rx/Ry. Otherwise they are
                    // zero and DstZ is overwritten with the GNSS2 height; for example, a GNSS2
                    // height of 12.50 sets DstZ to 12.50 whatever the pile's design height.
                    if( method == 0){
                        //倾角仪数据
                        String dx = etDegreeX.getText().toString();
                        String dy = etDegreeY.getText().toString();
                        final double degreeX = Double.parseDouble(dx);
                        final double degreeY = Double.parseDouble(dy);
                        model.setRx(degreeX);
                        model.setRy(degreeY);
                    }else{
                        model.setRx(0);
                        model.setRy(0);
                        String currentZStr2 = etCurrentH2.getText().toString();
                        final double currentZ2 = Double.parseDouble(currentZStr2);
                        model.setDstZ(currentZ2);
                    }
                    // Rz is always the mould angle, whichever method is selected.
                    model.setRz(currentAm);
                    dialogCoordParam.setData(model);
                    dialogCoordParam.setTransModel(method);
                    // confirm receives the model as returned by the dialog, and any exception from
                    // cacluatePile is only logged. cancel leaves the offset fields unchanged.
                    dialogCoordParam.setCallBack(new DialogCoordParam.DialogParamCallBack() {
                        @Override
                        public void confirm(CoordPointModel data) {
                            try {
                                cacluatePile(data);
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        }
                        @Override
                        public void cancel() {

                        }
                    });
                    dialogCoordParam.show();
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "" + e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only opens the pile picker; the calculation follows through onActivityResult, mHandler and
     * the dialog's confirm callback.
     */
    private void cacluateGnss() {
        startActivityForResult(new Intent(mActivity, PileLibraryActivity.class), REQUESTPILELIBRARY);
    }

    private void cacluatePile(CoordPointModel data){
        double srcX = data.getSrcX();
        double srcY = data.getSrcY();
        double srcZ = data.getSrcZ();
        double dstX = data.getDstX();
        double dstY = data.getDstY();
        double dstZ = data.getDstZ();
        double rangX = data.getRx();
        double rangY = data.getRy();
        double rangZ = data.getRz();
        //X、Y值进行交换
        double[] src = new double[]{srcY,srcX,srcZ};
        double[] dst = new double[]{dstY,dstX,dstZ};
        double[] ranges = new double[]{rangX,rangY,rangZ};
        // Results 0, 1 and 2 are written to the right, front and up fields in that order.
        double[] coord = SINS.Param(src, dst, ranges);
        etGnssRight.setText(DecimalConvert.numberFormat(coord[0],"0.00"));
        etGnssFront.setText(DecimalConvert.numberFormat(coord[1],"0.00"));
        etGnssUp.setText(DecimalConvert.numberFormat(coord[2],"0.00"));
        // The length is the current GNSS2 height minus dstZ; for example, 15.30 − 12.50 gives
        // 2.80. Under a non-zero method, dstZ was itself taken from etCurrentH2 when the dialog
        // opened, so the result is how far that height has moved since then, unless the dialog
        // changed DstZ.
        double clengs = Double.parseDouble(etCurrentH2.getText().toString());
        double leng = clengs - dstZ;
        etLength.setText(DecimalConvert.numberFormat(leng,"0.00"));
        // The full model is recorded in the log file after the fields are updated.
        LogToFile.e(TAG, "" + data.toString());
    }

    //保存数据
    private void saveConfig() {
        try {
            // The switch state is read from the open image's visibility, not from a separate
            // field.
            if (ivSwitchOpenDrop.getVisibility() == View.VISIBLE) {//开关状态
                int method = spTransMethod.getSelectedIndex();
                int model = spTransModel.getSelectedIndex();

                String xvalu = etGnssRight.getText().toString();
                String fvalu = etGnssFront.getText().toString();
                String hvalu = etGnssUp.getText().toString();
                String lenvalu = etLength.getText().toString();

                // All four values are parsed before any config is written, so a bad field throws
                // and jumps to the toast without changing the stored settings.
                float x = Float.valueOf(xvalu);
                float y = Float.valueOf(fvalu);
                float z = Float.valueOf(hvalu);
                float c = Float.valueOf(lenvalu);

                ConfigUtil.getInstance().setgnssModelSet(method,model,x,y,z,c);
                // The on/off flag is stored as the text "true" or "false". Turning the switch off
                // does not clear the stored offsets.
                ConfigUtil.getInstance().setGnssMoudle(Boolean.TRUE.toString());
            } else {//关闭
                ConfigUtil.getInstance().setGnssMoudle(Boolean.FALSE.toString());
            }

            // After saving, the mould component's mouldThreshold is called whether the switch is
            // on or off. This step is skipped when no mould node or component exists.
            MouldNode node = CanBus.Instance().getMould();
            if (node != null) {
                MouldComponent mouldComponent = node.getMould();
                if (mouldComponent != null) {
                    mouldComponent.mouldThreshold();
                }
            }

        } catch (Exception e) {
            // Any exception in parsing, saving or the mould call ends in a single toast; nothing
            // is logged.
            ToastUtil.showMsg("保存错误");
        }
    }
}
