/*
 * Edits the three GNSS correction offsets kept in ConfigUtil and can derive them from a chosen
 * pile. On resume it subscribes to the CAN bus mould component under TAG and keeps the latest
 * MouldTrack, and onDestroy unsubscribes. The correct button opens PileLibraryActivity for a
 * result; the returned PilePointModel goes through mHandler, which sets each correction to the
 * pile's design value minus the current mould value. Values are written back to ConfigUtil, and
 * the board server's pointThreshold is called, only when the screen is left through the back
 * control.
 */
package com.fenrania.staticPressure.ui.activity.coord;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.app.ActivityManager;
import com.fenrania.staticPressure.ui.activity.PileLibraryActivity;
import com.fenrania.staticPressure.ui.activity.TitledActivity;
import com.fenrania.staticPressure.ui.view.EditTextHelper;

public class PointCorrectionActivity extends TitledActivity {
    private static final String TAG = "PointCorrectionActivity";
    private EditTextHelper etCorrectionX;
    private EditTextHelper etCorrectionY;
    private EditTextHelper etCorrectionH;
    private Button btnClear;
    private Button btnCorrect;
    /**
     * Latest track pushed by the mould observer; it stays null until the first notification, which
     * the pile handler treats as not fixed.
     */
    private MouldTrack trackData;

    /**
     * SELECTPILE is a handler message code and REQUESTPILELIBRARY an activity request code; they
     * share the value 1 but are checked in different places.
     */
    private static final int SELECTPILE = 1;
    private static final int REQUESTPILELIBRARY = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_correction);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "点校正", false, false);
        initView();
        initData();
    }

    private void initData() {
        // The fields start from the stored corrections, so leaving without changes saves the same
        // values back.
        etCorrectionX.setDefaultText("" + ConfigUtil.getInstance().getGnssCorrectionX());
        etCorrectionY.setDefaultText("" + ConfigUtil.getInstance().getGnssCorrectionY());
        etCorrectionH.setDefaultText("" + ConfigUtil.getInstance().getGnssCorrectionZ());
    }

    private void initView() {
        etCorrectionX = new EditTextHelper((EditText) findViewById(R.id.et_x_correction_coord));
        etCorrectionX.setInput(EditTextHelper.InputType.doubleNumber);
        etCorrectionY = new EditTextHelper((EditText) findViewById(R.id.et_y_correction_coord));
        etCorrectionY.setInput(EditTextHelper.InputType.doubleNumber);
        etCorrectionH = new EditTextHelper((EditText) findViewById(R.id.et_h_correction_coord));
        etCorrectionH.setInput(EditTextHelper.InputType.doubleNumber);
        btnClear = (Button) findViewById(R.id.btn_clear_correction_coord);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only resets the fields; the zeros are stored only when save runs on
                // leaving.
                etCorrectionX.setText("0");
                etCorrectionY.setText("0");
                etCorrectionH.setText("0");
            }
        });
        btnCorrect = (Button) findViewById(R.id.btn_correct_correction_coord);
        btnCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PointCorrectionActivity.this, PileLibraryActivity.class);
                startActivityForResult(intent, REQUESTPILELIBRARY);
            }
        });
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Within this screen save is called only here, so the fields are stored before the
                // activity ends and not on any other exit.
                save();
                ActivityManager.getInstance().endActivity(PointCorrectionActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        // Binding runs on every resume, while unbinding runs only in onDestroy.
        bindBoard(TAG, true);
        super.onResume();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onDestroy() {
        bindBoard(TAG, false);
        super.onDestroy();
    }

    /**
     * Returns without binding when the bus has no mould node or component, in which case trackData
     * stays as it was and a null track blocks the correction.
     */
    private void bindBoard(String tag, boolean flag) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode == null) return;
        MouldComponent mouldComponent = mouldNode.getMould();
        if (mouldComponent == null) return;
        if (flag) {
            mouldComponent.bindSubject(tag, new MouldObserver() {
                @Override
                public void mouldTrackNotify(MouldTrack mouldTrack) {
                    trackData = mouldTrack;
                }
            });
        } else {
            mouldComponent.unBindSubject(tag);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTPILELIBRARY:
                Message msg = Message.obtain();
                msg.what = SELECTPILE;
                // Only a RESULT_OK result posts a message; a cancelled pick changes nothing. The
                // pile is read from the extra keyed by the simple class name of
                // PileLibraryActivity.
                if (resultCode == RESULT_OK) {
                    PilePointModel model = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
                    msg.obj = model;
                    mHandler.sendMessage(msg);
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SELECTPILE) {
                PilePointModel pile = (PilePointModel) msg.obj;
                // A missing pile or a missing track each show a message and leave the fields
                // untouched.
                if (pile == null) {
                    ToastUtil.showMsg("未选中桩点");
                    return;
                }
                if (trackData == null) {
                    ToastUtil.showMsg("当前未固定");
                    return;
                }
                // The mould values are negated and added to the design values, so a mould X of
                // 10.5 and a design X of 12.0 give a correction X of 1.5.
                double boardThresholdX = -trackData.getMouldX();
                double boardThresholdY = -trackData.getMouldY();
                double boardThresholdZ = -trackData.getMouldH();

                double correctionX = boardThresholdX + pile.getDesignX();
                double correctionY = boardThresholdY + pile.getDesignY();
                double correctionZ = boardThresholdZ + pile.getDesignH();

                // Computed values only fill the fields; they are stored when save runs.
                etCorrectionX.setText(String.valueOf(correctionX));
                etCorrectionY.setText(String.valueOf(correctionY));
                etCorrectionH.setText(String.valueOf(correctionZ));

            }
        }
    };

    private void save() {
        // Field values are read as doubles and stored as their string form.
        double correctionX = etCorrectionX.getDoubleValue();
        double correctionY = etCorrectionY.getDoubleValue();
        double correctionZ = etCorrectionH.getDoubleValue();

        ConfigUtil.getInstance().setGnssCorrectionX("" + correctionX);
        ConfigUtil.getInstance().setGnssCorrectionY("" + correctionY);
        ConfigUtil.getInstance().setGnssCorrectionZ("" + correctionZ);

        // The board server is looked up by the key SSM_BOARD and skipped if absent; pointThreshold
        // is called only after all three new values are in ConfigUtil.
        BoardServer boardServer = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        if (boardServer != null) {
            boardServer.pointThreshold();
        }
    }
}
