/*
 * Shows the receiver's live position, fix type, height, speed, satellite counts, PDOP,
 * differential time and receive rate, plus one of three satellite views: sky position, SNR and a
 * detail list. onCreate fetches the board service from the bus's sensor map and binds an observer
 * under TAG. The observer's callbacks only wrap each payload in a Message, and mHandler applies it
 * to the views on the thread whose looper it was created on. The show methods keep one satellite
 * view visible at a time, and only visible views receive GSV data. onDestroy unbinds the observer
 * before clearing the views.
 */
package com.fenrania.staticPressure.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.view.listview.SatellitesDetialListView;
import com.fenrania.staticPressure.ui.view.listview.SatellitesLocationView;
import com.fenrania.staticPressure.ui.view.listview.SatellitesSNRView;

import java.util.HashMap;

public class SatInfoActivity extends TitledActivity implements View.OnClickListener {
    public static final String TAG = "SatInfoActivity";
    private BoardServer boardServer;
    private TextView mStateLatValue;
    private TextView mStateLonValue;
    private TextView mTxtPositionType;
    private TextView mTxtHeight;
    private TextView mTxtSpeed;
    private TextView mTxtVisibleSatCount;
    private TextView mTxtPDOP;
    private TextView mTxtSatCount;
    private TextView mTxtRightRate;
    private TextView mTxtdiffertime;
    private LinearLayout mBack;
    private SatellitesSNRView mSnrView;
    private SatellitesLocationView mLocationView;
    private SatellitesDetialListView mDetailView;
    private RelativeLayout mRllegend;
    private LinearLayout mBtnToDetailInfo, mBtnToSNR, mBtnToSateLocation;

    /**
     * 记录上一次更新接收率UI的的时间
     */
    private long recvRateTime = NTP.currentTimeMillis();

    /**
     * Message codes that tell handleMessage which payload arrived; the four values must stay
     * distinct.
     */
    private static final int GGA = 0x00;
    private static final int GSV = 0x01;
    private static final int VTG = 0x02;
    private static final int RATE = 0x03;
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the activity, and all view updates run there instead of on the board's callback
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GGA:
                    try {
                        GGAEntity ggaEntity = (GGAEntity) msg.obj;
                        mStateLatValue.setText(String.format("%.8f", ggaEntity.mLatitude) + " " + ggaEntity.mNthSthHemesphere);
                        mStateLonValue.setText(String.format("%.8f", ggaEntity.mLongitude) + " " + ggaEntity.mWstEstHemesphere);
                        int sigMode = ggaEntity.mGpsStatus;
                        String[] sigModeStrs = GpsEnum.Gps1PositionType.toArray();
                        // The fix status is used directly as an array index, so a value outside
                        // the enum's range throws; the catch below then skips the remaining fields
                        // of this update.
                        mTxtPositionType.setText(sigModeStrs[sigMode]);
                        mTxtVisibleSatCount.setText(String.format(String.valueOf(ggaEntity.mNbsat)).isEmpty() ? "0" : String.valueOf(ggaEntity.mNbsat));
                        mTxtPDOP.setText(String.valueOf(String.format("%.2f", ggaEntity.mPDOP)));
                        mTxtSatCount.setText(String.valueOf(ggaEntity.mCaculateSatNum));
                        mTxtHeight.setText(String.format("%.2f", ggaEntity.mHeight) + " m");
                        mTxtdiffertime.setText(String.valueOf(ggaEntity.mDiffTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GSV:
                    try {
                        GSVMapEvent gsvMapEvent = (GSVMapEvent) msg.obj;
                        HashMap<Integer, SatelliteEntity> result = gsvMapEvent.mMap;
                        // An empty satellite map ends handling without touching any view, so the
                        // last drawn satellites stay on screen.
                        if (result.size() == 0)
                            return;
                        mTxtVisibleSatCount.setText(String.valueOf(gsvMapEvent.mSeenSatNum));
                        // A hidden view is not updated, so after switching it shows stale data
                        // until the next GSV message arrives.
                        if (mLocationView.isShown()) {
                            mLocationView.setGSVMap(result);
                        }
                        if (mSnrView.isShown()) {
                            mSnrView.setGSVMap(result);
                        }
                        if (mDetailView.isShown()) {
                            mDetailView.setGSVMap(result);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "错误：" + e.getMessage());
                    }
                    break;
                case VTG:
                    try {
                        VTGEvent vtgEvent = (VTGEvent) msg.obj;
                        // Multiplies by 3.6 to turn the speed into km/h, the metres-per-second
                        // factor; e.g. 2.5 becomes "9.00 km/h".
                        mTxtSpeed.setText(String.format("%.2f", vtgEvent.mSpeed * 3.6f) + " km/h");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RATE:
                    // arg1 holds the rate times 100 truncated to an int, so this restores it to
                    // two decimals; e.g. 0.9876 was sent as 98 and comes back as 0.98. The error
                    // count follows a slash.
                    float rate = msg.arg1 / 100f;
                    int f_NError = msg.arg2;
                    String str = DecimalConvert.numberFormat(rate, "0.00%") + "/" + f_NError;
                    mTxtRightRate.setText(str);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satinfo);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "卫星状态", false, false);
        initView();
        // If no service is registered under this key the field stays null, and register and
        // unRegister then do nothing.
        boardServer = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        register();
    }

    /**
     * Binds one observer keyed by TAG, the same key unRegister uses to remove it. The GGA, GSV and
     * VTG callbacks drop null payloads and post everything else.
     */
    private void register() {
        if (boardServer != null) {
            boardServer.bindSubject(TAG, new BoardTrackObserver() {
                @Override
                public void ggaNotify(GGAEntity entity, String str) {
                    if (entity != null) {
                        Message msg = Message.obtain();
                        msg.what = GGA;
                        msg.obj = entity;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void gsvNotify(GSVMapEvent obj) {
                    if (obj != null) {
                        Message msg = Message.obtain();
                        msg.what = GSV;
                        msg.obj = obj;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void vtgNotify(VTGEvent obj) {
                    if (obj != null) {
                        Message msg = Message.obtain();
                        msg.what = VTG;
                        msg.obj = obj;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void rightRate(float value, int nError) {
                    // Forwards the rate only when more than 1000 ms have passed since the last
                    // forward, by the NTP clock. Calls in between are dropped, not queued. Since
                    // recvRateTime starts at construction, the first rate shows no sooner than one
                    // second after the activity is created.
                    if ((NTP.currentTimeMillis() - recvRateTime) > 1000) {
                        Message msg = Message.obtain();
                        msg.what = RATE;
                        // Message arguments are ints, so the float rate travels scaled by 100 and
                        // truncated.
                        msg.arg1 = (int) (value * 100);
                        msg.arg2 = nError;

                        mHandler.sendMessage(msg);
                        recvRateTime = NTP.currentTimeMillis();
                    }
                }
            });
        }
    }

    private void unRegister() {
        if (boardServer != null) {
            boardServer.unBindSubject(TAG);
        }
    }

    /**
     * Must run after setContentView. The handler, onDestroy and the show methods use these fields
     * without null checks.
     */
    private void initView() {
        mStateLatValue = (TextView) findViewById(R.id.state_Lat_value);
        mStateLonValue = (TextView) findViewById(R.id.state_lon_value);
        mTxtPositionType = (TextView) findViewById(R.id.txtPositionType);
        mTxtHeight = (TextView) findViewById(R.id.txtHeight);
        mTxtSpeed = (TextView) findViewById(R.id.txtSpeed);
        mTxtVisibleSatCount = (TextView) findViewById(R.id.txtVisibleSatCount);
        mTxtPDOP = (TextView) findViewById(R.id.txtPDOP);
        mTxtSatCount = (TextView) findViewById(R.id.txtSatCount);
        mTxtRightRate = (TextView) findViewById(R.id.txtRightRate);
        mTxtdiffertime = (TextView) findViewById(R.id.txtdiffertime);

        mSnrView = (SatellitesSNRView) findViewById(R.id.snrView);
        mLocationView = (SatellitesLocationView) findViewById(R.id.locationView);
        mDetailView = (SatellitesDetialListView) findViewById(R.id.detailView);
        mRllegend = (RelativeLayout) findViewById(R.id.rllegend);
        mBtnToSateLocation = (LinearLayout) findViewById(R.id.btnToSateLocation);
        mBtnToSateLocation.setOnClickListener(this);

        mBtnToSNR = (LinearLayout) findViewById(R.id.btnToSNR);
        mBtnToSNR.setOnClickListener(this);

        mBtnToDetailInfo = (LinearLayout) findViewById(R.id.btnToDetailInfo);
        mBtnToDetailInfo.setOnClickListener(this);

        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        unRegister();

        // Only views currently shown are cleared; isShown also requires every ancestor to be
        // visible.
        if (mSnrView.isShown())
            mSnrView.clearSatellites();
        if (mLocationView.isShown())
            mLocationView.clearSatellites();
        if (mDetailView.isShown())
            mDetailView.clearSatellites();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnToDetailInfo:
                showDetailView();
                break;
            case R.id.btnToSNR:
                showSNRView();
                break;
            case R.id.btnToSateLocation:
                showSateLocation();
                break;
            case R.id.ll_back:
                // Ends the activity through the same manager that onCreate pushed it onto.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if the location view is already shown. Otherwise it hides the other two views,
     * and the legend appears only with this view.
     */
    private void showSateLocation() {
        if (!mLocationView.isShown()) {
            mSnrView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.VISIBLE);
            mRllegend.setVisibility(View.VISIBLE);
            mDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the SNR view alone and hides the legend; does nothing if it is already shown.
     */
    private void showSNRView() {
        if (!mSnrView.isShown()) {
            mSnrView.setVisibility(View.VISIBLE);
            mLocationView.setVisibility(View.GONE);
            mRllegend.setVisibility(View.GONE);
            mDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the detail list alone and hides the legend; does nothing if it is already shown.
     */
    private void showDetailView() {
        if (!mDetailView.isShown()) {
            mSnrView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.GONE);
            mRllegend.setVisibility(View.GONE);
            mDetailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
