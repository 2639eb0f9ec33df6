/*
 * Draws a pile-driver marker on an Android Canvas: a square rotated to the heading, a centre
 * circle and a dashed red line. The constructor decodes a default drawable, takes its
 * width-to-height ratio and runs updateModel. drawRollingCar only checks that a bitmap exists and
 * draws shapes, not the image.
 */
package com.tj.cn.baseframework.bus.track.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.tj.cn.baseframework.R;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * 设置桩机
 */

public class PileDriver implements IDrawCar {
    private final static String TAG = "PileDriver";

    private DashPathEffect effect; //设置线段破损

    private final static float CAR_LENGTH = 7.f;    // 车的长度
    private float scale = 2f; // 宽度对长度的放大系数
    private Paint paint;
    private Bitmap mBitmap = null;
    private float disX, disY; // 缩放后的宽度及长度
    private Matrix mMatrix;

    public PileDriver() {
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.dropmachinecar);
        // scale is the bitmap's width divided by its height; a 120×60 image gives 2.0.
        scale = (float) mBitmap.getWidth() / (mBitmap.getHeight() * 1.f);

        mMatrix = new Matrix();
        paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);//设置空心矩形
        effect = new DashPathEffect(new float[]{10, 5, 10, 5}, 0);
        paint.setStrokeWidth(2);
        updateModel();
    }


    @Override
    public void drawRollingCar(Canvas canvas, double x, double y, float angle, float scale) {
        try {
            if (mBitmap == null) {
                Log.e(TAG, "小车图片资源不存在");
            } else {
                // The scale parameter shadows the field; x=50 with scale 0.5 lands at 100 on the
                // canvas, and dd is the square's half side.
                float xx = (float) x / scale;
                float yy = (float) (y / scale);
                float dd = 1.f / scale;

                Path trackPath = new Path();
                trackPath.moveTo((float) x / scale, (float) (y + 100) / scale);
                trackPath.lineTo((float) x / scale, (float) (y - 100) / scale);

                paint.setColor(Color.BLUE);
                paint.setStrokeWidth(4);
                // The shared Paint still carries the dash effect from the previous call, so the
                // effect is cleared before the solid square is drawn.
                paint.setPathEffect(null);
                // Rotating about (xx, yy) turns the square and the dashed line with the heading;
                // the line spans 100 world units either side of y. The matching rotate(-angle)
                // afterwards restores the canvas for later drawing.
                canvas.rotate(angle, xx, yy);
                canvas.drawRect(xx - dd, yy - dd, xx + dd, yy + dd, paint);

                paint.setStrokeWidth(4);
                paint.setColor(Color.YELLOW);
                float r = 0.5f / scale;
                canvas.drawCircle(xx, yy, r, paint);

                paint.setColor(Color.RED);
                paint.setPathEffect(effect);
                paint.setStrokeWidth(2);
                canvas.drawPath(trackPath, paint);
                canvas.rotate(-angle, xx, yy);
            }
        } catch (Exception ex) {
            Log.e(TAG, "drawRollingCar Exception:" + ex.getMessage());
        }
    }

    @Override
    public void setRollingCar(int resId) {
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), resId);
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.dropmachinecar);
            LogToFile.e(TAG,"小车资源图片不存在");
        }
    }

    @Override
    public void updateModel() {
        try {
            disY = Math.abs(CAR_LENGTH);
            // disY is the fixed length 7, and disX is half of it times the aspect ratio, so a
            // ratio of 2.0 gives disX 7.
            disX = disY * scale / 2;
        } catch (Exception ex) {
            LogToFile.e(TAG, "" + ex.getMessage());
        }
    }
}
