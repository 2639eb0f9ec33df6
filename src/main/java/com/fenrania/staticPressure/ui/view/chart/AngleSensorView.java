/*
 * Draws a round tilt gauge and places a marker whose offset from the centre comes from two axis
 * angles and a magnitude. setData turns readings into pixel offsets using pixelSize, then requests
 * a redraw; onMeasure and setZoom both derive pixelSize as zoom / maxRadius. onDraw layers the
 * background disc, rings, cross lines and marker in that order. All of them share one Paint, and
 * each step resets the settings it needs.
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
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenrania.staticPressure.R;

public class AngleSensorView extends View{

    private static final String TAG = "AngleSensorView";

    private float centerX = 0;

    private float centerY = 0;

    private float maxRadius = 0;

    /**
     * Fill colour of the disc. The one-argument constructor never reads styled attributes, so in
     * that case this and the other two colours keep their initial values.
     */
    private int backgroundColor = Color.WHITE;

    private int tipColor = Color.RED;


    /**
     * Settings carry over between draw steps and between frames, such as the anti-aliasing that
     * drawCircle turns on.
     */
    private Paint paint;
    
    private int canvasColor = Color.rgb(139, 131, 134);

    private PathEffect effects;

    /**
     * 界面数据
     * 标记点相对中心的像素偏移，以及显示的倾斜值
     */
    private float dx = 0;
    private float dy = 0;
    /**
     * Shown as the label with two decimals and a percent sign, and compared with maxRangle to pick
     * the marker colour. When both angles are non-zero it is also the marker's distance from the
     * centre.
     */
    private float dz = 0;

    /**
     * Units per pixel. A 300x200 view gives maxRadius 98, so the default zoom of 3 gives about
     * 0.0306.
     */
    private float pixelSize = 1;

    private float zoom = 3;

    private float maxRangle = 1;

    public AngleSensorView(Context context) {
        super(context, null);
        initView();
    }

    public AngleSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTypeAttr(context, attrs);
        initView();
    }

    public AngleSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeAttr(context, attrs);
        initView();
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        // Before the first onMeasure maxRadius is still 0, so float division makes pixelSize
        // infinite (NaN for zoom 0) until measuring recomputes it.
        this.pixelSize = zoom / maxRadius;
    }

    public void setRangle(float maxRangle) {
        // No redraw is requested, so the new green/red limit appears only when the view next
        // draws.
        this.maxRangle = maxRangle;
    }

    /**
     * Angles are in degrees and become pixel offsets here, using the current pixelSize. A later
     * onMeasure or setZoom leaves the marker in place until the next call. With exactly one axis
     * 0, the marker sits on the other axis at -tan(angle)/pixelSize, so dy=45° gives -49.3 px; both
     * 0 puts it at the centre.
     */
    public void setData(float dx, float dy, float dz) {
        this.dz = dz;
        if(dx == 0) {
            this.dx = 0;
            this.dy = -(float) (Math.tan(Math.toRadians(dy)) / pixelSize);
        } else if (dy == 0) {
            this.dx = -(float) (Math.tan(Math.toRadians(dx)) / pixelSize);
            this.dy = 0;
        } else {
            // 按两轴倾角确定方向，按 dz 确定距离
            if(dx > 0) {
                // Both dx branches use identical formulas, so only the sign of dy matters. The
                // direction is atan(tan dx / tan dy) and the distance is dz / pixelSize, whatever
                // the size of the angles. Because atan stays within ±90°, cos is positive, and a
                // positive dy negates both offsets so the marker lands above the centre.
                if(dy > 0){
                    // For dx = dy = 10°, dz = 2 and pixelSize 0.03, the angle is 45° and the
                    // marker sits at (-47.1, -47.1) px.
                    this.dx = -(float) (Math.sin(Math.atan(Math.tan(Math.toRadians(dx)) / Math.tan(Math.toRadians(dy)))) * this.dz) / pixelSize;
                    this.dy = -(float) (Math.cos(Math.atan(Math.tan(Math.toRadians(dx)) / Math.tan(Math.toRadians(dy)))) * this.dz) / pixelSize;
                } else {
                    // With dy = -10° instead, the angle is -45° and the offsets become (-47.1,
                    // +47.1), below the centre.
                    this.dx = (float) (Math.sin(Math.atan(Math.tan(Math.toRadians(dx)) / Math.tan(Math.toRadians(dy)))) * this.dz) / pixelSize;
                    this.dy = (float) (Math.cos(Math.atan(Math.tan(Math.toRadians(dx)) / Math.tan(Math.toRadians(dy)))) * this.dz) / pixelSize;
                }
            } else {
                if(dy > 0){
                    this.dx = -(float) (Math.sin(Math.atan(Math.tan(Math.toRadians(dx)) / Math.tan(Math.toRadians(dy)))) * this.dz) / pixelSize;
                    this.dy = -(float) (Math.cos(Math.atan(Math.tan(Math.toRadians(dx)) / Math.tan(Math.toRadians(dy)))) * this.dz) / pixelSize;
                } else {
                    this.dx = (float) (Math.sin(Math.atan(Math.tan(Math.toRadians(dx)) / Math.tan(Math.toRadians(dy)))) * this.dz) / pixelSize;
                    this.dy = (float) (Math.cos(Math.atan(Math.tan(Math.toRadians(dx)) / Math.tan(Math.toRadians(dy)))) * this.dz) / pixelSize;
                }
            }
        }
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

    private void initView() {
        this.paint = new Paint();
        this.effects = new DashPathEffect(new float[]{5,5,5,5}, 5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        this.centerX = w/2;
        this.centerY = h/2;
        // Taking the smaller half minus 2 px keeps the outer stroke inside the view.
        this.maxRadius = centerX > centerY ? centerY -2: centerX -2;
        this.pixelSize = zoom / maxRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each step paints over the earlier ones, so the marker and its label end up on top.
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
        paint.setAntiAlias(true);//消除锯齿
        paint.setColor(canvasColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(1);
        // 分割圆
        float r = maxRadius / 3f;
        canvas.drawCircle(centerX, centerY, 2*r, paint); //小圆

        canvas.save();
        paint.setColor(Color.rgb(139, 131,134));
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, maxRadius, paint); //大圆
        
        canvas.save();
        paint.setColor(Color.rgb(0, 0, 255));
        paint.setPathEffect(null);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, r, paint);
        canvas.save();
    }

    private void drawDashed(Canvas canvas) {
        paint.setColor(canvasColor);
        paint.setStrokeWidth(1);

        // i = 0, 90, 180 and 270 give dashed lines straight up, right, down and left to the outer
        // ring, since the end y is centerY minus cos times the radius.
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
            canvas.drawPath(path, paint);
        }
        canvas.save();
    }
    
    private void drawPileHead(Canvas canvas) {

        paint.setAntiAlias(true);
        int color = Color.rgb(255, 0, 0);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);

        // A dz exactly equal to maxRangle still counts as in range and draws green.
        if(dz <= maxRangle) {
            paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.RED);
        }

        // Moves the origin to the centre so dx and dy act as offsets; the translate back at the
        // end undoes it.
        canvas.translate(centerX, centerY);
        canvas.drawCircle(dx, dy, 3, paint);

        canvas.save();
        paint.setColor(tipColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setTextSize(15);
        paint.setStrokeWidth(1);
        // The label starts 5 px right of and 5 px below the marker centre, and is outlined because
        // the paint style is still STROKE.
        canvas.drawText(String.format("%.2f%%", dz), dx + 5, dy + 5, paint);


        canvas.translate(-centerX, -centerY);
        canvas.save();
    }

}
