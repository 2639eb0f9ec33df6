/*
 * Keeps a world view whose y grows upward while screen y grows downward, defined by a center, a
 * zoom equal to the visible world width and a pixel size in world units per pixel, and draws
 * piles, a machine and CAD lines onto bitmaps. The center, size and zoom setters recompute leftTop
 * and the envelope, which RenderMapV, getPixelPoint and contains read, so the constructor sets all
 * three before any rendering. RenderMapV redraws the dynamic layer on each call, while RenderMapS
 * draws CAD polylines onto a transparent layer and clears bMapChanged, which the view setters
 * raise again. nearRegon asks the data source to load the grid cell around a position and records
 * that position as the machine location curPoint.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;

import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.base.PileDriver;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************************
 * 地图对象
 ****************************************************************************/
public class Map {
    private static final String TAG = "Map";
    private int R_LEN = 20;//可视范围
    private Point2D curPoint = new Point2D();
    /**
     * Starts true and is cleared only when drawStatic finishes, while setCenter, setCenterEx,
     * setSize and setBackColor set it again, so getMapChanged tells a caller whether the static
     * layer needs a redraw.
     */
    private boolean bMapChanged = true;
    private Paint curPaint = new Paint();
    private Paint guidePaint = new Paint();
    private Paint textPaint = new Paint();
    private IDrawCar mMachineCar = new PileDriver();
    /**
     * Machine heading handed to drawRollingCar on each render, set through setDegress.
     */
    private float mDegress = 0;
    /**
     * When non-null, RenderMapV draws a guide line from the machine to this pile; when null, each
     * render calls callBack.selected(null) instead.
     */
    private PilePointModel mSelectedPile = null;
    /**
     * Piles drawn in the latest RenderMapV pass, cleared at the start of every pass.
     */
    private List<PilePointModel> showPiles = new ArrayList<>();

    public void setSelectedPile(PilePointModel mSelectedPile) {
        this.mSelectedPile = mSelectedPile;
    }

    public void setCallBack(MapViewCallBack callBack) {
        this.callBack = callBack;
    }

    private MapViewCallBack callBack;

    /**
     * World-unit radius of the pile being drawn, overwritten for each pile inside RenderMapV.
     */
    private float radius = 0f;
    private int backgroundColor = Color.WHITE;
    private int tipColor = Color.BLACK;
    private int finishColor = Color.GREEN;
    private int unFinishColor=Color.RED;

    /***************************************
     * 构造函数
     **************************************/
    public Map() {
        this(new Size(613, 853));
    }

    public Map(Size size) {
        mapTransform = new Matrix();
        mapTransformInverted = new Matrix();
        pixelAspectRatio = 1.0;
        // center must exist before setSize, which reads it to compute leftTop.
        center = new Point2D(0, 0);
        setSize(size);
        // With limits 20..40 this sets zoom to 40 and pixelSize to 40 / 613, about 0.0653 world
        // units per pixel, and setCenterEx then rebuilds leftTop and envelope for that zoom.
        setZoom(maximumZoom, false);
        //引导线画笔
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setDither(true);
        guidePaint.setStrokeWidth(2);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setAntiAlias(true);
        //字符画笔
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);
    }

    /**
     * 设置打桩机属性接口
     */
    public void setMachineCar(IDrawCar car) {
        mMachineCar = car;
    }

    public IDrawCar getMachineCar() {
        return mMachineCar;
    }

    /**
     * 获取当前打桩机位置
     */
    public Point2D getCurPoint() {
        return curPoint;
    }

    /**
     * 返回画图状态
     */
    public boolean getMapChanged() {
        return bMapChanged;
    }

    /*******************************************************************
     * 设置数据源
     *******************************************************************/
    private IDataSource dataSource;

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }
    /**********************************************************************
     * 加载当前位置对应数据
     ********************************************************************/

    /**
     * 加载地图数据
     */
    public void nearRegon(Point2D oPnt) {
        // Without a data source nothing is loaded and curPoint keeps its old value.
        if (dataSource == null) {
            return;
        }
        //得到桩所在网格的行号、列号
        int north = CutToRid.north2High(oPnt.getY());
        int east = CutToRid.east2Low(oPnt.getX());
        //加载桩位
        dataSource.loadAllData(false, north, east);
        //保存当前位置
        curPoint = oPnt.clone();
    }

    /**
     * Converts a world point to pixels relative to leftTop without the rotation matrix, inverting
     * y. Example: leftTop (100, 200), pixelSize 0.05 and world (101, 199) give pixel (20, 20). The
     * caller's array is filled and returned.
     */
    final float[] getPixelPoint(float[] pixelPoint, double x,
                                double y) {
        pixelPoint[0] = (float) ((x - leftTop.getX()) / pixelSize);
        pixelPoint[1] = (float) ((leftTop.getY() - y) / pixelSize);
        return pixelPoint;
    }

    /**************************************
     * 保存当前地图可视范围
     **************************************/
    private Point2D leftTop;
    /**
     * Visible world box rebuilt by TellMapEnvelopeChange, while leftTop is the world point drawn
     * at pixel (0, 0).
     */
    private BoundingBox envelope;

    public boolean contains(Point2D oPnt) {
        return envelope.Contains(oPnt);
    }

    /**
     * 渲染地图
     */
    public final void RenderMapV(Bitmap bitmap) {
        try {
            // Cleared before the early returns, so it never holds piles from an earlier pass.
            showPiles.clear();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(backgroundColor);
            if (dataSource == null) {
                return;
            }
            Point2D oPnt = null;
            // oPnt is leftTop and serves later as the origin for the machine offset.
            oPnt = leftTop;
            PointF location = Transform.WorldtoMap(curPoint, this);

            // 桩信息
            List<RegonData> regonDatas = this.dataSource.getWorkPilingZone();
            if (regonDatas == null || regonDatas.size() == 0) {
                // Returning here also skips the machine and the guide line.
                return;
            }
            Point2D point = new Point2D();
            for (RegonData data : regonDatas) {
                if (data == null) {
                    continue;
                }

                List<PilePointModel> lregon = data.lregon;
                if (lregon == null) {
                    continue;
                }

                for (int k = 0; k < lregon.size(); k++) {
                    PilePointModel pp = data.lregon.get(k);
                    // designY is used as world x and designX as world y, the same order the guide
                    // line uses for the selected pile.
                    point.setX(pp.getDesignY());
                    point.setY(pp.getDesignX());
                    //判断桩位是否在满屏
                    if (envelope.Contains(point)) {
                        PointF pixelXY = Transform.WorldtoMap(
                                pp.getDesignY(),
                                pp.getDesignX(), this);
                        //判断桩是否打完
                        if (pp.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                            curPaint.setStyle(Paint.Style.FILL);
                            curPaint.setColor(finishColor);
                        } else {
                            curPaint.setStyle(Paint.Style.STROKE);
                            if (pp.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode()) {
                                curPaint.setColor(tipColor);
                            } else if (pp.getIsFirst() == PileOpenStateEnum.UNFIRST.getMode()) {
                                curPaint.setStyle(Paint.Style.FILL);
                                curPaint.setColor(finishColor);
                            } else {
                                curPaint.setColor(Color.BLUE);
                            }
                        }
                        //画圆
                        curPaint.setStrokeWidth(2);
                        // Halves the diameter and divides by 1000, so 800 gives 0.4; a zero
                        // diameter falls back to 0.5.
                        radius = pp.getPileDiameter() / 2000f;
                        if (radius == 0f) {
                            radius = 0.5f;
                        }
                        // Only the lower bounds are checked here, since points past the right or
                        // bottom edge were already dropped by the envelope test.
                        if (pixelXY.x >= 0 && pixelXY.y >= 0) {
                            // When a pile is at least one pixel in radius it is drawn as a circle
                            // of radius / pixelSize pixels, e.g. 0.4 / 0.05 = 8 px; smaller piles
                            // become a single point.
                            if (pixelSize <= radius) {
                                canvas.drawCircle(pixelXY.x, pixelXY.y,
                                        radius / pixelSize, curPaint);
                            } else {
                                canvas.drawPoint(pixelXY.x, pixelXY.y,
                                        curPaint);
                            }

                            //确定文字绘制区域参数x,y,然后绘制文字
                            if (pixelSize < 0.2) {
                                int dp =  ScreenConvertUtils.px2sp(3f * radius / pixelSize);
                                textPaint.setTextSize(dp);
                                textPaint.setColor(tipColor);
                                float w = pixelXY.x;
                                float h = pixelXY.y - radius / pixelSize;
                                canvas.drawText(pp.getPileName(), w,
                                        h, textPaint);
                            }
                            // Only piles that passed both the envelope and pixel tests are
                            // recorded.
                            showPiles.add(pp);
                        }
                    }
                }
            }

            // The machine is drawn only when its position lies strictly inside the bitmap; its
            // offset from leftTop is passed in world units with x to the right and y downward, and
            // drawRollingCar scales it with pixelSize.
            if (location.x > 0 && location.x < bitmap.getWidth()
                    && location.y > 0
                    && location.y < bitmap.getHeight()) {
                mMachineCar.drawRollingCar(canvas, curPoint.getX()
                        - oPnt.getX(), oPnt.getY() - curPoint.getY(), mDegress, pixelSize);
            }

            if (mSelectedPile != null) {
                PointF carPoint = Transform.WorldtoMap(curPoint.getX(), curPoint.getY(), this);
                PointF end = Transform.WorldtoMap(mSelectedPile.getDesignY(), mSelectedPile.getDesignX(), this);
                guidePaint.setColor(unFinishColor);
                canvas.drawLine(carPoint.x, carPoint.y, end.x, end.y, guidePaint);
            } else {
                // With no selection the callback is told null on every render.
                if (callBack != null) {
                    callBack.selected(null);
                }
            }
        } catch (Exception e) {
            // Any exception ends the pass, leaving whatever was already drawn on the bitmap.
            LogToFile.e(TAG, "RenderMapV:" + e.getMessage());
        }
    }

    public final void RenderMapS(Bitmap bitmap) {
        // A null bitmap leaves bMapChanged unchanged, so the static layer is still reported as
        // stale.
        if (bitmap == null) {
            return;
        }
        drawStatic(bitmap);
    }

    private void drawStatic(Bitmap bmp) {
        Canvas canv = new Canvas(bmp);
        // Clearing to transparent lets this layer sit over the dynamic one.
        canv.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (dataSource == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        // Each CAD line is a polyline, and each point is joined to the one before it in the line's
        // own color.
        ArrayList<CADLineData> listLines = dataSource.getCadData();
        for (int i = 0; i < listLines.size(); i++) {
            CADLineData currLine = listLines.get(i);
            paint.setColor(currLine.color);
            //绘制线段
            PointF pntFrom = Transform.WorldtoMap(
                    currLine.points.get(0).x,
                    currLine.points.get(0).y, this);
            for (int j = 1; j < currLine.points.size(); j++) {
                PointF pntTo = Transform.WorldtoMap(currLine.points
                                .get(j).x, currLine.points.get(j).y,
                        this);
                canv.drawLine(pntFrom.x, pntFrom.y, pntTo.x, pntTo.y,
                        paint);
                pntFrom = pntTo;
            }
        }
        // Cleared only after a full draw; the early return above leaves the flag set.
        bMapChanged = false;
    }

    @Override
    public final Map clone() {
        // The copy starts at the default 613 x 853 size and then takes this map's settings.
        Map map = new Map();
        map.setBackColor(backgroundColor, tipColor, finishColor,unFinishColor);
        // setCenter stores the reference, so the copy and this map share the same center Point2D
        // object.
        map.setCenter(getCenter());
        // The matrix is copied, and setMapTransform derives the copy's own inverse from it.
        map.setMapTransform(new Matrix(getMapTransform()));
        map.setMaximumZoom(getMaximumZoom());
        map.setMinimumZoom(getMinimumZoom());
        map.setPixelAspectRatio(getPixelAspectRatio());
        map.setSize(getSize());
        // setZoom runs last so pixelSize and leftTop use the copied size; it clamps to the copied
        // limits, so a zoom set beyond them by ZoomToBox is pulled back into range in the copy.
        map.setZoom(getZoom(), false);
        return map;
    }

    public final void ZoomToBox(BoundingBox box) {
        if (box != null) {
            // zoom is the visible world width. If the box is taller than the current view, the
            // width is scaled by the height ratio. Example: box 10 x 30 with view height 20 gives
            // zoom 15. This bypasses setZoom, so the min/max limits are not applied.
            zoom = box.getWidth();
            if (getEnvelope().getHeight() < box.getHeight()) {
                double d = zoom;
                zoom =
                        d * (box.getHeight() / getEnvelope()
                                .getHeight());
            }
            // pixelSize is set here because setZoom is bypassed, and setCenter then rebuilds
            // leftTop and envelope from the new zoom.
            this.pixelSize = (float) (zoom / size.getWidth());
            setCenter(box.GetCentenid());
        }
    }

    public final PointF WorldToImage(Point2D oPnt, boolean flag) {
        PointF location = Transform.WorldtoMap(oPnt, this);
        // Reads of the matrix are guarded by locking the matrix object itself; when flag is false
        // or the matrix is the identity, the plain unrotated pixel point is returned.
        synchronized (getMapTransform()) {
            if (flag && (!getMapTransform().isIdentity())) {
                PointF[] points = {location};
                // mapPoints works on a flat x, y float array, so the point is packed into one.
                float[] coords = new float[points.length * 2];
                for (int i = 0; i < points.length; i++) {
                    coords[i * 2] = points[i].x;
                    coords[(1 + i * 2)] = points[i].y;
                }
                getMapTransform().mapPoints(coords);
                location = new PointF(coords[0], coords[1]);
            }
        }
        return location;
    }

    public final PointF WorldToImage(Point2D oPnt) {
        return WorldToImage(oPnt, false);
    }

    public final Point2D ImageToWorld(PointF point) {
        return ImageToWorld(point, false);
    }

    public final Point2D ImageToWorld(PointF point, boolean flag) {
        // Mirrors WorldToImage: the inverted matrix undoes the rotation before MapToWorld turns
        // pixels into world coordinates.
        if (flag && (!getMapTransform().isIdentity())) {
            PointF[] points = {point};
            float[] coords = new float[points.length * 2];
            for (int i = 0; i < points.length; i++) {
                coords[i * 2] = points[i].x;
                coords[(1 + i * 2)] = points[i].y;
            }
            mapTransformInverted.mapPoints(coords);
            point = new PointF(coords[0], coords[1]);
        }
        return Transform.MapToWorld(point, this);
    }

    private void TellMapEnvelopeChange() {
        // Half-height uses getMapHeight, which includes the aspect ratio. Example: center (0, 0),
        // zoom 40 and size 613 x 853 give height about 55.66, so x spans -20..20 and y about
        // -27.83..27.83.
        double d1 = getMapHeight() * 0.5;
        Point2D lowerLeft =
                new Point2D(center.getX() - zoom * 0.5,
                        center.getY() - d1);
        Point2D upperRight =
                new Point2D(center.getX() + zoom * 0.5,
                        center.getY() + d1);
        envelope = new BoundingBox(lowerLeft, upperRight);
    }

    public final BoundingBox getEnvelope() {
        return envelope;
    }

    /****************************************************************
     * 获取地图可视范围
     ***************************************************************/
    public final BoundingBox getEnvelopeTop() {
        // A NaN map height yields an empty box at the origin.
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }
        // This box spans x from the center to center plus half the map height, and y over center
        // plus or minus half the zoom.
        Point2D point2D1 = new Point2D(getCenter().getX(), getCenter()
                .getY() - getZoom() * 0.5);
        Point2D point2D2 =new Point2D(getCenter().getX() + getMapHeight() * 0.5, getCenter()
                .getY() + getZoom() * 0.5);
        return new BoundingBox(point2D1, point2D2);
    }
    public final BoundingBox getEnvelopeLow() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }
        // Mirror of getEnvelopeTop: x runs from center minus half the map height to the center,
        // with the same y span.
        Point2D point2D1 = new Point2D(getCenter().getX()- getMapHeight() * 0.5, getCenter()
                .getY() - getZoom() * 0.5);
        Point2D point2D2 = new Point2D(getCenter().getX(), getCenter()
                .getY() + getZoom() * 0.5);
        return new BoundingBox(point2D1, point2D2);
    }
    
    public final BoundingBox getEnvelopeTopLeft() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }
        // Same x span as getEnvelopeTop, but y covers only the half below the center.
        Point2D point2D1 = new Point2D(getCenter().getX(), getCenter()
                .getY() - getZoom() * 0.5);
        Point2D point2D2 = new Point2D(getCenter().getX()+ getMapHeight() * 0.5, getCenter()
                .getY());
        return new BoundingBox(point2D1, point2D2);
    }
    
    public final BoundingBox getEnvelopeTopRigth() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }
        // Same x span as getEnvelopeTop, but y covers only the half above the center.
        Point2D point2D1 = new Point2D(getCenter().getX(), getCenter()
                .getY() );
        Point2D point2D2 =new Point2D(getCenter().getX() + getMapHeight() * 0.5, getCenter()
                .getY() + getZoom() * 0.5);
        return new BoundingBox(point2D1, point2D2);
    }
    
    public final BoundingBox getEnvelopeLowRigth() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }
        // Same x span as getEnvelopeLow, but y covers only the half above the center.
        Point2D point2D1 = new Point2D(getCenter().getX()- getMapHeight() * 0.5, getCenter()
                .getY() );
        Point2D point2D2 = new Point2D(getCenter().getX() , getCenter()
                .getY() + getZoom() * 0.5);
        return new BoundingBox(point2D1, point2D2);
    }
    
    public final BoundingBox getEnvelopeLowLeft() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }
        // Same x span as getEnvelopeLow, but y covers only the half below the center.
        Point2D point2D1 = new Point2D(getCenter().getX()- getMapHeight() * 0.5, getCenter()
                .getY() - getZoom() * 0.5);
        Point2D point2D2 = new Point2D(getCenter().getX() , getCenter()
                .getY());
        return new BoundingBox(point2D1, point2D2);
    }

    /**********************************************************************
     * 旋转矩阵
     **********************************************************************/
    private Matrix mapTransform;
    private Matrix mapTransformInverted;

    public final Matrix getMapTransform() {
        return mapTransform;
    }

    public final void setMapTransform(Matrix mapTransform) {
        // The matrix is stored by reference, so later changes by the caller affect WorldToImage
        // but not the inverse computed here.
        this.mapTransform = mapTransform;
        if (!this.mapTransform.isIdentity()) {
            mapTransformInverted = new Matrix(mapTransform);
            Matrix inverted = new Matrix();
            // Android's invert leaves the target unchanged when the matrix is singular, so the
            // inverse then stays the identity.
            mapTransformInverted.invert(inverted);
            mapTransformInverted = inverted;
        } else {
            mapTransformInverted.reset();
        }
    }

    /*********************************************************************
     * 背景色
     ********************************************************************/
    public final void setBackColor(int backcolor, int tipCoclor,
                                   int finishColor,int unFinishColor) {
        backgroundColor = backcolor;
        this.tipColor = tipCoclor;
        this.finishColor = finishColor;
        this.unFinishColor=unFinishColor;
        // A color change marks the map changed so the caller knows to repaint.
        TellMapViewOnChange();
    }

    /*****************************************************************************
     * 可视状态
     ****************************************************************************/

    private void TellMapViewOnChange() {
        bMapChanged = true;
    }

    /**
     * 中心、缩放
     */
    private Point2D center;
    /**
     * Bounds enforced by setZoom unless evenOutside is true; ZoomToBox ignores them.
     */
    private double maximumZoom = 40;
    private double minimumZoom = 20;
    private double pixelAspectRatio = 1.0;
    /**
     * World units per screen pixel, always zoom divided by the bitmap width after setZoom or
     * ZoomToBox.
     */
    private float pixelSize = 0.05f;
    private Size size = new Size(100, 100);
    /**
     * Field initializers run in textual order, so R_LEN is already 20 here and zoom starts at 20.
     */
    private double zoom = R_LEN;

    public final Point2D getCenter() {
        return center;
    }

    public final Point2D getLeftTop() {
        return leftTop;
    }

    /**
     * Same computation as setCenter; setZoom calls this one to refresh leftTop and envelope after
     * a zoom change.
     */
    public void setCenterEx(Point2D newCenter) {
        center = newCenter;
        // Visible world height from the screen proportions. Example: zoom 40 at 613 x 853 gives
        // about 55.66, so center (0, 0) yields leftTop (-20, 27.83).
        double d = this.zoom * this.size.getHeight() / this.size.getWidth();
        double x = this.center.getX() - (this.zoom * 0.5);
        double y = this.center.getY() + (d * 0.5);
        leftTop = new Point2D(x, y);
        TellMapViewOnChange();
        TellMapEnvelopeChange();
    }

    public void setCenter(Point2D newCenter) {
        center = newCenter;
        double d = this.zoom * this.size.getHeight() / this.size.getWidth();
        double x = this.center.getX() - (this.zoom * 0.5);
        double y = this.center.getY() + (d * 0.5);
        leftTop = new Point2D(x, y);
        TellMapViewOnChange();
        TellMapEnvelopeChange();
    }

    public final double getZoom() {
        return this.zoom;
    }

    public final void setZoom(double newZoom, boolean evenOutside) {
        // If the current zoom is NaN, every later zoom change is ignored.
        if (Double.isNaN(this.zoom)) {
            return;
        }
        // With limits 20..40, a request of 10 gives 20, 50 gives 40 and 30 stays 30; evenOutside
        // skips these limits.
        if (evenOutside) {
            this.zoom = newZoom;
        } else if (newZoom < this.minimumZoom) {
            this.zoom = minimumZoom;
        } else if (newZoom > this.maximumZoom) {
            this.zoom = maximumZoom;
        } else {
            this.zoom = newZoom;
        }
        this.pixelSize = (float) (zoom / size.getWidth());
        setCenterEx(center);
    }

    public final float getPixelSize() {
        return pixelSize;
    }

    public final double getPixelWidth() {
        return pixelSize;
    }

    public final double getPixelHeight() {
        // World height of one pixel, equal to the pixel width scaled by the aspect ratio.
        return pixelSize * this.pixelAspectRatio;
    }

    public final double getPixelAspectRatio() {
        return pixelAspectRatio;
    }

    public final void setPixelAspectRatio(double ratio) {
        if (pixelAspectRatio <= 0) {
            throw new IllegalArgumentException("Invalid Pixel Aspect Ratio");
        }
        pixelAspectRatio = ratio;
    }

    public final double getMapHeight() {
        // Visible world height is the zoom scaled by height / width and the aspect ratio, e.g. 40
        // * 853 / 613 ≈ 55.66 at ratio 1.
        return (getZoom() * getSize().getHeight() / getSize().getWidth()) *
                getPixelAspectRatio();
    }

    public final Size getSize() {
        return this.size;
    }

    public final void setSize(Size newSize) {
        Log.e(TAG, "Width:" + newSize.getWidth() + " Height:" + newSize.getHeight());
        this.size = newSize;
        // Only leftTop and envelope are rebuilt here; pixelSize still reflects the old width until
        // setZoom runs.
        double d = this.zoom * this.size.getHeight() / this.size.getWidth();
        double x = this.center.getX() - (this.zoom * 0.5);
        double y = this.center.getY() + (d * 0.5);
        leftTop = new Point2D(x, y);
        TellMapEnvelopeChange();
        TellMapViewOnChange();
    }

    /**
     * 重置
     */
    public void reSize(Size newSize) {
        // setZoom afterwards recomputes pixelSize for the new width and reapplies the zoom limits.
        setSize(newSize);
        setZoom(zoom, false);
    }

    public double getMinimumZoom() {
        return minimumZoom;
    }

    public void setMinimumZoom(double minimumZoom) {
        // Zero is allowed; the current zoom is not re-clamped when the limit changes.
        if (minimumZoom < 0) {
            throw new IllegalArgumentException(
                    "Minimum zoom must be 0 or more");
        }
        this.minimumZoom = minimumZoom;
    }

    public double getMaximumZoom() {
        return maximumZoom;
    }

    public final void setMaximumZoom(double maximumZoom) {
        // Zero or negative is rejected; as with the minimum, the current zoom is left as it is.
        if (maximumZoom <= 0) {
            throw new IllegalArgumentException(
                    "Maximum zoom must larger than 0");
        }
        this.maximumZoom = maximumZoom;
    }

    public void setDegress(float degress) {
        mDegress = degress;
    }
}
