/*
 * Shows live encoder readings, lets the user calibrate the encoder and saves its settings.
 * onCreateView finds the widgets, loads unit, base, resolution and type from ConfigUtil, and
 * subscribes an observer to the "SSM_ENCODER" server under TAG; onDestroyView unsubscribes with
 * the same key. Observer callbacks become Messages that mHandler writes into the reading fields.
 * Capture buttons copy the current reading into the base, start or end field, the calculate button
 * derives the unit from start, end and a measured length, and save stores the fields and calls
 * encodeThreshold. isBDX500, set from the stored type, changes both how readings are shown and
 * what save checks.
 */
package com.fenrania.staticPressure.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.BaseApp;
import com.fenrania.staticPressure.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.Locale;

public class TransducerFragment extends BaseSettingFragment implements View.OnClickListener{

    private static final String TAG="TransducerFragment";

    /**
     * Message what codes. ENCODE carries a Bundle keyed by MULTI, SINGLE and VALUE, while OFFSET
     * carries a boxed Float.
     */
    private static final int ENCODE=1;
    private static final int OFFSET=2;

    private static final String MULTI="MULTI";
    private static final String SINGLE="SINGLE";
    private static final String VALUE="VALUE";

    private EditText etNumber,etResultion,etUnit, etBase,etLength,etStartEncoder,etEndEncoder,etRealLen,etMulti,etSingle;
    private Button btnSave,btnBase, btnStartEncoder, btnEndEncoder, btnRealLen;
    private LinearLayout llEncoder;
    private TextView tvMuilt,tvSingle;

    /**
     * Time of the last successful save in milliseconds. It starts at 0, so the first save is not
     * delayed.
     */
    private long lastTime=0;

    private Activity mActivity;

    /**
     * True when the stored encoder type is 4. mHandler reads it to choose the display, and onClick
     * reads it to choose what save validates and stores.
     */
    private boolean isBDX500=false;

    public TransducerFragment() {
        _strSummary=BaseApp.activity.getApplication().getResources().getString(R.string.transducer_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first attached Activity; later attaches do not replace it.
        if(mActivity==null){
            mActivity=(Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_transducer,container,false);
        // initView must run first, since initData writes into the widgets it finds. initData also
        // sets isBDX500 before any encoder message is handled.
        initView(view);
        initData();
        bindEncoderComponent(true);
        return view;
    }

    private void bindEncoderComponent(boolean isBind){
        // With no server under this key, nothing is bound or unbound and the fields only show the
        // loaded settings.
        EncoderServer server=(EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if(server!=null){
            if(isBind){
                // The fixed TAG is the subscription key, so bindSubject here and unBindSubject in
                // onDestroyView refer to the same entry.
                server.bindSubject(TAG, new EncoderObserver() {
                    @Override
                    public void notifyEncoder(int multi, int single, float num) {
                        Message msg=Message.obtain();
                        msg.what=ENCODE;
                        Bundle bundle=new Bundle();
                        bundle.putInt(MULTI,multi);
                        bundle.putInt(SINGLE,single);
                        bundle.putFloat(VALUE, num);
                        msg.obj=bundle;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void notifyLength(float length) {
                        Message msg=Message.obtain();
                        msg.what=OFFSET;
                        msg.obj=length;
                        mHandler.sendMessage(msg);
                    }
                });
            }else{
                server.unBindSubject(TAG);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ENCODE:
                    //处理编码器数据消息
                    Bundle bundle=(Bundle) msg.obj;
                    int multi=bundle.getInt(MULTI);
                    int single=bundle.getInt(SINGLE);
                    // In this mode the multi field shows fixed text and single is shown as a
                    // position-type name. Otherwise both counts are shown as plain numbers.
                    if(isBDX500){
                        etMulti.setText("接收机");
                        etSingle.setText(GpsEnum.Gps1PositionType.fromInt(single).getName());
                    }else{
                        etMulti.setText(String.valueOf(multi));
                        etSingle.setText(String.valueOf(single));
                    }
                    float number=bundle.getFloat(VALUE);
                    etNumber.setText(DecimalConvert.numberFormat(number,"0.00"));
                    break;
                case OFFSET:
                    // The cast must match the Float autoboxed in notifyLength.
                    float offset=(Float) msg.obj;
                    etLength.setText(DecimalConvert.numberFormat(offset,"0.00"));
                    break;
            }
        }
    };

    private void initData(){
        //初始化编码器参数
        float unit= ConfigUtil.getInstance().getEncoderUnit();
        // The unit is shown at full float precision, since it can be a small fraction such as
        // 0.0025. The base is shown with two decimals.
        etUnit.setText(String.valueOf(unit));
        float base=ConfigUtil.getInstance().getEncoderBase();
        etBase.setText(DecimalConvert.numberFormat(base,"0.00"));
        int resultion=ConfigUtil.getInstance().getEncoderResultion();
        etResultion.setText(String.valueOf(resultion));
        int type=ConfigUtil.getInstance().getEncoderType();
        // 类型4为BDX500
        if(type==4){
            isBDX500=true;
            // Hides the encoder calibration block and relabels the two reading fields for this
            // type.
            llEncoder.setVisibility(View.GONE);
            tvMuilt.setText(getResources().getString(R.string.elevation_transducer_fragment));
            tvSingle.setText(getResources().getString(R.string.quality_transducer_fragment));
        }else{
            isBDX500=false;
            llEncoder.setVisibility(View.VISIBLE);
            tvMuilt.setText(getResources().getString(R.string.multi_transducer_fragment));
            tvSingle.setText(getResources().getString(R.string.single_transducer_fragment));
        }
    }

    @Override
    public void onDestroyView() {
        bindEncoderComponent(false);
        super.onDestroyView();
    }

    private void  initView(View view){
        tvMuilt=(TextView) view.findViewById(R.id.tv_multi_transducerFragment);
        tvSingle=(TextView) view.findViewById(R.id.tv_single_transducerFragment);
        llEncoder=(LinearLayout) view.findViewById(R.id.ll_encoder_transducerFragment);

        etResultion=(EditText) view.findViewById(R.id.et_resultion_transducerFragment);
        etMulti=(EditText) view.findViewById(R.id.et_multi_transducerFragment);
        etSingle=(EditText) view.findViewById(R.id.et_single_transducerFragment);
        etNumber=(EditText) view.findViewById(R.id.et_number_transducerFragment);
        etUnit=(EditText) view.findViewById(R.id.et_unit_transducerFragment);

        btnSave=(Button) view.findViewById(R.id.btn_save_transducerFragment);
        btnSave.setOnClickListener(this);

        etStartEncoder=(EditText) view.findViewById(R.id.et_startEncode_transducerFragment);
        etBase=(EditText) view.findViewById(R.id.et_base_transducerFragment);
        btnBase=(Button) view.findViewById(R.id.btn_baseEncode_transducerFragment);
        btnBase.setOnClickListener(this);

        etLength=(EditText) view.findViewById(R.id.et_offset_transducerFragment);

        btnStartEncoder=(Button) view.findViewById(R.id.btn_startEncode_transducerFragment);
        btnStartEncoder.setOnClickListener(this);
        etEndEncoder=(EditText) view.findViewById(R.id.et_endEncode_transducerFragment);
        btnEndEncoder=(Button) view.findViewById(R.id.btn_endEncode_transducerFragment);
        btnEndEncoder.setOnClickListener(this);
        etRealLen=(EditText) view.findViewById(R.id.et_length_transducerFragment);
        btnRealLen=(Button) view.findViewById(R.id.btn_caculate_transducerFragment);
        btnRealLen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_transducerFragment:
                // Enforces five seconds between successful saves. For example, lastTime 10000 and
                // now 12300 give 2300 ms, so the toast says 2 s, from (5000-12300+10000)/1000 with
                // integer division. The absolute value also blocks a save when the clock has moved
                // back by less than five seconds.
                if(Math.abs(System.currentTimeMillis()-lastTime)<5*1000){
                    ToastUtil.showMsg("请"+(5*1000-System.currentTimeMillis()+lastTime)/1000+"s后再进行校准");
                    return;
                }
                try {
                    String baseTemp=etBase.getText().toString();
                    if(CharUtils.isEmpty(baseTemp)){
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }

                    // Unit and resolution are checked and stored only outside BDX500 mode. In that
                    // mode only the base is saved.
                    if(!isBDX500){
                        String unitTemp=etUnit.getText().toString();
                        String resultionTemp=etResultion.getText().toString();
                        if(CharUtils.isEmpty(unitTemp)||CharUtils.isEmpty(baseTemp)||CharUtils.isEmpty(resultionTemp)){
                            ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                            return;
                        }
                        // This is a text comparison, so only the exact string "0" is rejected
                        // here. Any text that parseInt cannot read throws and is reported as a
                        // failed save by the catch below.
                        if(resultionTemp.equals("0")){
                            ToastUtil.showMsg(getResources().getString(R.string.toast_zero));
                            return;
                        }
                        ConfigUtil.getInstance().setEncoderUnit(Float.parseFloat(unitTemp));
                        ConfigUtil.getInstance().setEncoderBase(Float.parseFloat(baseTemp));
                        ConfigUtil.getInstance().setEncoderResultion(Integer.parseInt(resultionTemp));
                    }

                    ConfigUtil.getInstance().setEncoderBase(Float.parseFloat(baseTemp));

                    EncoderServer server=(EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                    if(server!=null){
                        // After the settings are stored, the encoder server is told to apply them.
                        // If no server is registered, the save still counts as done.
                        server.encodeThreshold();
                    }

                    // Set only after every step has succeeded, so a rejected or failed save does
                    // not start the cooldown.
                    lastTime=System.currentTimeMillis();
                    ToastUtil.showMsg(R.string.toast_save_successful);
                }catch (Exception e){
                    ToastUtil.showMsg(R.string.toast_save_fail);
                    Log.e(TAG,"Save Exception:"+e.getMessage());
                }
                break;
            case R.id.btn_baseEncode_transducerFragment:
                //基准编码值取当前值
                String temp=etNumber.getText().toString();
                // Before any reading has arrived the field is empty, and the base is set to "0"
                // instead.
                if(!CharUtils.isEmpty(temp)){
                    etBase.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }else {
                    etBase.setText("0");
                }
                break;
            case R.id.btn_caculate_transducerFragment:
                String startEncode=etStartEncoder.getText().toString();
                if(CharUtils.isEmpty(etStartEncoder.getText())){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_start_transducer_fragment));
                    return;
                }
                String endEncode=etEndEncoder.getText().toString();
                if(CharUtils.isEmpty(etEndEncoder.getText())){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_end_transducer_fragment));
                    return;
                }
                String realLen=etRealLen.getText().toString();
                if(CharUtils.isEmpty(etRealLen.getText())){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_length_transducer_fragment));
                    return;
                }

                int p1;
                int p2;
                float l;
                try {
                    // Values are parsed as double and truncated to int, so readings with decimals
                    // such as "1234.56" are accepted. Text that cannot be parsed shows the same
                    // toast as negative values.
                    p1=(int) Double.parseDouble(startEncode);
                    p2=(int) Double.parseDouble(endEncode);
                    // The absolute value means a negative length is taken as positive.
                    l=Math.abs(Float.parseFloat(realLen));
                }catch (NumberFormatException e){
                    ToastUtil.showMsg(getResources().getString(R.string.toast_big_0));
                    return;
                }

                if(p1<0||p2<0||l<0){
                    ToastUtil.showMsg(getResources().getString(R.string.toast_big_0));
                }else{
                    // The unit per count is the length divided by the count difference in either
                    // direction. For example, start 1000, end 3000 and length 5 give 5/2000 =
                    // 0.0025, shown as "0.0025000000".
                    int codeLen=Math.abs(p2-p1);
                    if(codeLen==0){
                        ToastUtil.showMsg(getResources().getString(R.string.toast_zero));
                        return;
                    }
                    float unit=l/codeLen;
                    // A fixed locale keeps the decimal separator independent of the device locale,
                    // so the text parses back with parseFloat on save.
                    etUnit.setText(String.format(Locale.SIMPLIFIED_CHINESE,"%.10f",unit));
                    ToastUtil.showMsg(getResources().getString(R.string.tip_ok_transducer_fragment));
                }
                break;
            case R.id.btn_startEncode_transducerFragment:
                //起始编码值取当前值
                String temp1=etNumber.getText().toString();
                // etNumber holds the latest value mHandler wrote, so the captured start is
                // whatever reading arrived last; before any reading, "0" is used.
                if(!CharUtils.isEmpty(temp1)){
                    etStartEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }else {
                    etStartEncoder.setText("0");
                }
                break;
            case R.id.btn_endEncode_transducerFragment:
                //结束编码值取当前值
                String temp2=etNumber.getText().toString();
                // Captures the end value the same way as the start, so start and end must be taken
                // at the two ends of the measured length.
                if(!CharUtils.isEmpty(temp2)){
                    etEndEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }else {
                    etEndEncoder.setText("0");
                }
                break;
        }
    }
}
