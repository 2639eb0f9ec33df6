/*
 * Shows live RTK receiver data and edits the stored RTK calibration settings. When the view is
 * created, initView finds the widgets, wires the save button and fills the sound list from the
 * notification ringtones. initData then loads the saved values from ConfigUtil, and bind
 * subscribes an observer to the "SSM_RTK" server. The observer packs each callback into a Message
 * for the handler, which formats the values into the reading fields on the handler's thread.
 * onDestroyView unsubscribes with the same key and drops queued messages. The sound spinner index
 * is shared by the saved setting, the list built in initView and the preview player.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkObserver;
import com.tj.cn.baseframework.bus.sensor.expand.rtk.RtkServer;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class RtkFragment extends BaseSettingFragment{

    private static final String TAG="RtkFragment";

    /**
     * Message what codes sent from the observer and dispatched in handleMessage. RTK1 carries a
     * Bundle, while RTK2 and CHARGE carry a boxed Float.
     */
    private static final int RTK1=1;
    private static final int RTK2=2;
    private static final int CHARGE=3;

    /**
     * Bundle keys used to pack a raw fix in notifyRaw and to read it back in handleMessage, so
     * both sides must use the same key.
     */
    private String STATE ="STATE";
    private String LAT="LAT";
    private String LNG="LNG";
    private String ELEVATION="ELEVATION";
    private String TIME="TIME";

    private EditText etState;
    private EditText etLat;
    private EditText etLng;
    private EditText etElevation;
    private EditText etRecvTime;
    private EditText etCharge;
    private EditText etHeight;
    private EditText etStandard;
    private EditText etPipeLen;
    private EditText etTolerance;
    private NiceSpinner spSound;
    private Button btnSave;

    private View view;

    private Activity mActivity;

    /**
     * Lists the notification ringtones. A ringtone's cursor position plus one is its spinner
     * position, because index 0 is the app's own sound.
     */
    private RingtoneManager manager=null;
    private List<String> sounds=null;

    /**
     * Set only after initView and initData finish, so any selection callbacks during setup do not
     * play a preview.
     */
    private boolean isInit=false;


    /**
     * Needs BaseApp.activity to be set already, since the summary text is read through it while
     * the fragment is being constructed.
     */
    public RtkFragment() {
        _strSummary=BaseApp.activity.getApplication().getResources().getString(R.string.rtk_calibration);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first attached Activity; later attaches do not replace it.
        if(mActivity==null){
            mActivity=(Activity) context;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_rtk, container, false);
        // The order matters. initData reads sounds, which initView builds, and the widgets must
        // exist before bind lets messages arrive.
        initView();
        initData();
        bind(true);
        isInit=true;
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean isBind){
        // The key is this instance's hash code, so each fragment instance has its own subscription
        // and the unbind in onDestroyView removes the matching one.
        bindRtk(String.valueOf(this.hashCode()),isBind);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onDestroyView() {
        bind(false);
        // Clears messages the observer has already queued, so none of them writes to widgets of
        // the destroyed view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindRtk(String key, boolean isBind){
        // If no server is registered under this key, nothing is bound or unbound and the fields
        // keep their loaded values.
        RtkServer server=(RtkServer)CanBus.Instance().getSsm().get("SSM_RTK");
        if(server!=null){
            if(isBind){
                server.bindSubject(key, new RtkObserver() {
                    @Override
                    public void notifyRaw(int state, double lat, double lng, float elevation, long recvTime) {
                        Message msg=Message.obtain();
                        msg.what=RTK1;
                        Bundle bundle=new Bundle();
                        bundle.putInt(STATE,state);
                        bundle.putDouble(LAT,lat);
                        bundle.putDouble(LNG,lng);
                        bundle.putFloat(ELEVATION,elevation);
                        bundle.putLong(TIME,recvTime);
                        msg.obj=bundle;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void notifyRtk(int state, float height) {
                        Message msg=Message.obtain();
                        msg.what=RTK2;
                        // Autoboxed to Float. handleMessage casts it back with (Float), so the
                        // value sent must stay a float.
                        msg.obj=height;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void notifyCharge(float charge) {
                        Message msg=Message.obtain();
                        msg.what=CHARGE;
                        msg.obj=charge;
                        handler.sendMessage(msg);
                    }
                });
            }else{
                server.unBindSubject(key);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case RTK1:
                    //处理RTK原始数据消息
                    Bundle bundle=(Bundle) msg.obj;
                    int state=bundle.getInt(STATE);
                    double lat=bundle.getDouble(LAT);
                    double lng=bundle.getDouble(LNG);
                    float elevation=bundle.getFloat(ELEVATION);
                    long time=bundle.getLong(TIME);
                    // The state is mapped to a position-type name. Latitude and longitude are
                    // shown with eight decimals, elevation with two, and the receive time goes
                    // through TimeConvert.
                    etState.setText(GpsEnum.Gps1PositionType.fromInt(state).getName());
                    etLat.setText(DecimalConvert.numberFormat(lat,"0.00000000"));
                    etLng.setText(DecimalConvert.numberFormat(lng,"0.00000000"));
                    etElevation.setText(DecimalConvert.numberFormat(elevation,"0.00"));
                    etRecvTime.setText(TimeConvert.getDateToString(time));

                    break;
                case RTK2:
                    float height=(Float) msg.obj;
                    etHeight.setText(DecimalConvert.numberFormat(height,"0.00"));

                    break;
                case CHARGE:
                    float charge=(Float) msg.obj;
                    etCharge.setText(DecimalConvert.numberFormat(charge,"0.0"));
                    break;
                default:
                    break;
            }
        }
    };

    private void initView(){
        etState=(EditText) view.findViewById(R.id.et_state_rtk_fragment);
        etLat=(EditText) view.findViewById(R.id.et_lat_rtk_fragment);
        etLng=(EditText) view.findViewById(R.id.et_lng_rtk_fragment_fragment);
        etElevation=(EditText) view.findViewById(R.id.et_elevation_rtk_fragment);
        etRecvTime=(EditText) view.findViewById(R.id.et_recvtime_rtk_fragment);
        etCharge=(EditText) view.findViewById(R.id.et_charge_rtk_fragment);
        etHeight=(EditText) view.findViewById(R.id.et_height_rtk_fragment);
        etStandard=(EditText) view.findViewById(R.id.et_standard_rtk_fragment);
        etPipeLen=(EditText) view.findViewById(R.id.et_pipelen_rtk_fragment);
        etTolerance=(EditText) view.findViewById(R.id.et_tolerance_rtk_fragment);
        spSound=(NiceSpinner) view.findViewById(R.id.sp_sound_rtk_fragment);
        btnSave=(Button) view.findViewById(R.id.btn_save_rtk_fragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves only when standard, pipe length and tolerance are all non-empty. The three
                // values are stored as their raw text, and the sound as the spinner index.
                if(!TextUtils.isEmpty(etStandard.getText())&&
                        !TextUtils.isEmpty(etPipeLen.getText())&&
                        !TextUtils.isEmpty(etTolerance.getText())){
                    ConfigUtil.getInstance().setRtkStandard(etStandard.getText().toString());
                    ConfigUtil.getInstance().setRtkPipeLen(etPipeLen.getText().toString());
                    ConfigUtil.getInstance().setRtkTolerance(etTolerance.getText().toString());
                    ConfigUtil.getInstance().setRtkSound(spSound.getSelectedIndex());
                    ToastUtil.showMsg(getResources().getString(R.string.toast_save_successful));
                }else{
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                }
            }
        });

        //初始化声音列表
        manager=new RingtoneManager(mActivity);
        // With this set, playing a ringtone obtained from manager stops the one it played before.
        manager.setStopPreviousRingtone(true);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        sounds=new ArrayList<String>();
        sounds.add("人工提示音");
        Cursor cursor=manager.getCursor();
        if(cursor.moveToFirst()){
            do{
                // Column 1 of the ringtone cursor is the title column, so the list holds the
                // titles in cursor order after the first fixed entry.
                sounds.add(cursor.getString(1));
            }while(cursor.moveToNext());
        }
        ArrayAdapter<String> adapter=new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1,sounds);
        spSound.setAdapter(adapter);
        spSound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.P)
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(isInit){
                    // Position 0 plays the bundled raw resource once. Any other position plays
                    // cursor entry position-1; for example, position 3 plays ringtone 2.
                    if(position==0){
                        Uri alert_warning=Uri.parse("android.resource://"+mActivity.getPackageName()+"/"+R.raw.rtk_fine_rtk_power);
                        Ringtone ringtone=RingtoneManager.getRingtone(mActivity,alert_warning);
                        ringtone.setLooping(false);
                        ringtone.play();
                    }else{
                        manager.getRingtone(position-1).play();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void initData(){
        float standard=ConfigUtil.getInstance().getRtkStandard();
        etStandard.setText(DecimalConvert.numberFormat(standard,"0.00"));
        float pipeLen=ConfigUtil.getInstance().getRtkPipeLen();
        etPipeLen.setText(DecimalConvert.numberFormat(pipeLen,"0.00"));
        float tolerance=ConfigUtil.getInstance().getRtkTolerance();
        etTolerance.setText(DecimalConvert.numberFormat(tolerance,"0.00"));
        int rtkSound=ConfigUtil.getInstance().getRtkSound();
        // A saved index past the end of the list falls back to 0, the bundled sound. For example,
        // a saved 7 with only five entries becomes 0.
        if(rtkSound>=sounds.size()){
            rtkSound=0;
        }
        spSound.setSelectedIndex(rtkSound);
    }

}
