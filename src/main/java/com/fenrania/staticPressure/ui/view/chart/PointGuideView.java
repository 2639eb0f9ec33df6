/*
 * Draws a crosshair target and places a pile marker from its offsets to a reference point, scaled
 * so that zoom units reach the outer ring. setData stores the offsets and their straight-line
 * distance. onMeasure sets the centre, radius and pixelSize. drawPileHead then draws either the
 * marker or, when the distance exceeds zoom, a centred text message in its place.
 */
package com.fenrania.staticPressure.ui.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.fenrania.staticPressure.R;

/**
 * 十字定位
 */

public class PointGuideView extends View{

    private static final String TAG = "PointGuideView";

    private int backgroundColor = Color.WHITE;

    private int tipColor = Color.RED;
    private int canvasColor = Color.rgb(139, 131, 134);

    private Paint paint;

    private PathEffect effects;

    /**
     * Kept apart from paint so that the centre alignment, fill style and typeface set once in
     * initView are not undone by the shape drawing.
     */
    private Paint textPaint;

    private Context context;

    /**中心基准 X坐标 静止*/
    private float centerX = 0;

    /**中心基准 Y坐标 静止*/
    private float centerY = 0;

    /**最大半径 */
    private float maxRadius = 1;

    /**Y极差 */
    private float dY = 0;

    /**X极差 */
    private float dX = 0;

    /** 桩位到中心的距离 m*/
    private float distance = 0;

    /** 以中心为圆心的设定偏离距离 m*/
    private float zoom = 2;

    /** 一个像素表示  m*/
    private float pixelSize = 1;

    public PointGuideView(Context context) {
        super(context, null);
        initView(context);
    }

    public PointGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTypeAttr(context, attrs);
        initView(context);
    }

    public PointGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeAttr(context, attrs);
        initView(context);
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        // Before the first measure maxRadius keeps its initial 1, so pixelSize equals zoom until
        // onMeasure recomputes it. Offsets are divided by pixelSize only at draw time, so the new
        // scale applies on the next redraw, which this method does not request.
        this.pixelSize = zoom / maxRadius;
    }

    public float getZoom() {
        return zoom;
    }

    public void setData(float dy, float dx) {
        // dx is negated, so a positive dx moves the marker left. dy is kept, and because canvas y
        // grows downward a positive dy moves it down.
        this.dX = -dx;
        this.dY = dy;
        // Straight-line distance in the same units as zoom; dy 0.5 and dx 1.0 give about 1.118.
        this.distance = (float) Math.sqrt(Math.pow(dy, 2) + Math.pow(dx, 2));
        invalidate();
    }


    private void initTypeAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.GuideView);
        this.backgroundColor = typedArray.getColor(R.styleable.GuideView_backgroundColor, Color.WHITE);
        this.tipColor = typedArray.getColor(R.styleable.GuideView_tipColor, Color.RED);
        this.canvasColor = typedArray.getColor(R.styleable.GuideView_canvasColor, Color.argb(255, 139, 131, 134));
        typedArray.recycle();
    }

    private void initView(Context context) {
        this.context = context;
        this.paint = new Paint();
        this.effects = new DashPathEffect(new float[]{5,5,5,5}, 5);

        this.textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.RED);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        this.centerX = w/2;
        this.centerY = h/2;
        this.maxRadius = centerX > centerY ? centerY -2: centerX -2;
        // A 400x400 view gives centre (200, 200), maxRadius 198 and, with the default zoom of 2, a
        // pixelSize of about 0.0101 per pixel.
        this.pixelSize = zoom / maxRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawViewBack(canvas);
    }

    private void drawViewBack(Canvas canvas) {
        drawBack(canvas);
        drawCircle(canvas);
        drawDashed(canvas);
        drawPileHead(canvas);
        canvas.restore();
    }

    // 背景
    private void drawBack(Canvas canvas) {
        // 填充背景
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, maxRadius , paint);
        canvas.save();
    }

    private void drawCircle(Canvas canvas) {

        paint.setColor(canvasColor);
        paint.setAntiAlias(true);//消除锯齿
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(1);
        // 分割圆
        float r = maxRadius / 3f;
        // The rings at two thirds and one third of the radius mark 2*zoom/3 and zoom/3 in data
        // units; the solid outer ring marks zoom.
        canvas.drawCircle(centerX, centerY, 2*r, paint);

        canvas.drawCircle(centerX, centerY, r, paint);

        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, maxRadius, paint); //大圆
        canvas.save();
    }

    private void drawDashed(Canvas canvas) {
        paint.setColor(canvasColor);
        paint.setStrokeWidth(1);

        for (int i = 0; i < 360; i+=90) {
            double d = Math.PI * i / 180.0;
            double sin = Math.sin(d);
            double cos = Math.cos(d);
            float endx = (float) (centerX + sin * maxRadius);
            float endy = (float) (centerY - cos * maxRadius);
            Path path = new Path();
            path.moveTo(centerX, centerY);
            path.lineTo(endx, endy);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(effects);
            paint.setStrokeWidth(1);
            canvas.drawPath(path, paint);
        }
        canvas.save();
    }


    private void drawPileHead(Canvas canvas) {

        // The marker is drawn only when the point fits on the gauge. A distance exactly equal to
        // zoom still draws and lands on the outer ring.
        if(distance > zoom) {
            // The text size comes from a third of the radius, passed through
            // ScreenConvertUtils.px2sp.
            textPaint.setTextSize(ScreenConvertUtils.px2sp(maxRadius * 1f /3f));
            textPaint.setColor(tipColor);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            // Putting the baseline a quarter of the font height below the centre roughly centres
            // the glyphs vertically on the gauge.
            float textBaseLineY = centerY + fontHeight /4;
            canvas.drawText(String.format("%s", getResources().getString(R.string.msg_disover)), centerX, textBaseLineY, textPaint);
        } else {

            // Only this branch moves the origin, and it moves it back before leaving.
            canvas.translate(centerX, centerY);

            //绘制锥桩头

            paint.setAntiAlias(true);
            int color = Color.rgb(255, 0, 0);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setStrokeWidth(2);
            // Continuing the 400x400 example, setData(0.5, 1.0) gives dX -1.0 and dY 0.5, so the
            // 10 px red ring is drawn at (-99, 49.5) px from the centre.
            canvas.drawCircle(dX/pixelSize, dY/pixelSize, 10, paint);

            paint.setStyle(Paint.Style.FILL);
            color = Color.rgb(0, 255, 0);
            paint.setColor(color);
            // The fixed green dot marks the centre reference and is drawn after the ring, so it
            // stays on top when the two overlap.
            canvas.drawCircle(0, 0, 5, paint);

            canvas.translate(-centerX, -centerY);
            canvas.save();
        }

    }
}
