/*
 * Shows a map that Map renders into an off-screen bitmap, and a background thread copies that
 * bitmap to the surface each time Refresh is called or a one-second wait runs out. A one-finger
 * drag recenters the map when the finger lifts. A two-finger spread or pinch scales the zoom. A
 * second tap within one second is turned into world coordinates, and the nearest pile point from
 * the bus data source is handed to the callback. The bitmap, map and RefreshSignal monitor are
 * shared between the UI thread and the draw thread. surfaceCreated allocates the bitmap and starts
 * the thread, and surfaceDestroyed stops it.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class MapView extends SurfaceView implements SurfaceHolder.Callback {
    private static String TAG = "MapView";
    private Bitmap imageVariable;
    private Map map;
    private boolean dragging = false;
    private PointF dragStartPoint;
    private Thread drawThread;
    private SurfaceHolder holder;
    /**
     * Monitor shared with the draw thread: Refresh notifies on it, and the thread waits on it with
     * an INTERVAL timeout.
     */
    private Object RefreshSignal = new Object();
    /**
     * Milliseconds, used both as the redraw timeout and as the double-tap window.
     */
    private static final long INTERVAL = 1000;
    /**
     * Keeps the draw loop running; set true in surfaceCreated and false in surfaceDestroyed.
     */
    private boolean isDraw = false;
    /**
     * -1 means no pinch baseline yet; it is reset on a single-finger ACTION_UP.
     */
    private float oldDist = -1;
    /**
     * Defaults used by the one-argument constructor; initTypeAttr overrides them from XML
     * attributes.
     */
    private int backgroundColor = Color.argb(255, 255, 255, 255);
    private int tipColor = Color.argb(255, 0, 0, 0);
    private int finishPileColor = Color.argb(255, 0, 255, 0);
    private int unFinishPileColor = Color.argb(255, 255, 0, 0);
    private MapViewCallBack callBack;

    // 双击事件间隔判断时间
    private long doubleClicks = 0;
    // 双击事件启用标志
    private boolean isDoubleClick = false;
    private Point2D lastEvent;


    public MapView(Context context) {
        super(context);
        this.init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before init so that the XML colors are already set when init passes them to the new
        // Map.
        initTypeAttr(context, attrs);
        this.init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeAttr(context, attrs);
        this.init();
    }

    public void setCallBack(MapViewCallBack callBack)
    {
        this.callBack=callBack;
        // Map reports selections through this wrapper, which forwards them to whatever callBack is
        // stored in this view.
        map.setCallBack(new MapViewCallBack() {
            @Override
            public void selected(PilePointModel model) {
                MapView.this.callBack.selected(model);
            }
        });
    }

    /**
     * 初始化属性
     */
    private void initTypeAttr(Context context, AttributeSet attrs) {
        //TypedArray类主要用于存放通过values中attrs.xml文件中进行配置后得到的各个属性值。
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapView);
        backgroundColor = typedArray.getColor(R.styleable.MapView_BackGround, Color.WHITE);
        tipColor = typedArray.getColor(R.styleable.MapView_Tip, Color.BLACK);
        finishPileColor = typedArray.getColor(R.styleable.MapView_FinishPile, Color.GREEN);
        unFinishPileColor = typedArray.getColor(R.styleable.MapView_UnFinishPile, Color.RED);
        // The TypedArray must be recycled once its values are read.
        typedArray.recycle();
    }

    private void init() {
        holder = this.getHolder();
        holder.addCallback(this);
        map = new Map();
        map.setBackColor(backgroundColor, tipColor, finishPileColor, unFinishPileColor);
    }

    /**
     * 触发唤醒异步画线程刷新画面显示
     */
    public void Refresh() {
        // Rendering runs inside this same monitor, so this call blocks while a frame is drawn. A
        // notify sent while the thread is not waiting is lost, but the timed wait still redraws.
        synchronized (this.RefreshSignal) {
            this.RefreshSignal.notify();
        }
    }

    /**
     * @return MapView.this.map
     * @function 获取主Map图片类
     */
    public final Map getMap() {
        return this.map;
    }

    /**
     * @param map
     * @function 更新主Map图片类
     */
    public final void setMap(Map map) {
        this.map = map;
    }

    /**
     * 计算两指的距离
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void judgeDoubleClick(MotionEvent event) {
        try {
            long currentTime = System.currentTimeMillis();
            long difference = currentTime - doubleClicks;
            // A gap longer than INTERVAL discards the pending tap, so this tap counts as a new
            // first tap. For example, taps at 0 and 600 ms trigger a search, while taps at 0 and
            // 1500 ms do not.
            if (difference > INTERVAL) {
                isDoubleClick = false;
            }
            if (!isDoubleClick) {
                doubleClicks = System.currentTimeMillis();
                lastEvent = new Point2D(event.getX(), event.getY());
                isDoubleClick = true;
            } else if (difference <= INTERVAL) {
                Point2D point2D = Transform.MapToWorld(new PointF(event.getX(), event.getY()), map);
                // World Y is passed as latitude and world X as longitude.
                searchNearest(point2D.Y, point2D.X);
                isDoubleClick = false;
            } else {
                Log.e(TAG, "俩次间隔过大:" + difference);
                isDoubleClick = false;
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "双击错误:" + e.getMessage());
        }
    }

    public void searchNearest(double latitude, double longitude) {
        IDataSource source = CanBus.Instance().getTrack().getComponent().getDataSource();
        // With no data source nothing is selected and the callback is not called.
        if (source != null) {
            PilePointModel value = source.searchNearest(latitude, longitude);
            if (callBack != null) {
                callBack.selected(value);
            }
        }
    }

    /*
     * 监听触屏事件
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int c = event.getPointerCount();  //点的个数，1为单指，2为多指
        int action = event.getAction();    //Touch动作
        if (c == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    OnMouseDown(event);
                    // Double-tap lookup only runs while SysOperator.isAutoDownload is false;
                    // dragging still works either way.
                    if (!SysOperator.isAutoDownload) {
                        judgeDoubleClick(event);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    OnMouseMove(event);
                    return true;
                case MotionEvent.ACTION_UP:
                    OnMouseUp(event);
                    oldDist = -1;
                    return true;
                default:
                    break;
            }
        } else if (c == 2) {
            // The first two-finger event sets the baseline distance and later moves are measured
            // against it.
            oldDist = (oldDist < 0.0f) ? spacing(event) : oldDist;
            if (action == MotionEvent.ACTION_MOVE) {
                float newDist = spacing(event);
                float space = newDist - oldDist;
                // Changes of 50 px or less are ignored. For example, with oldDist 200 and newDist
                // 260, temp is 0.3 and zoom becomes zoom×0.7. Pinching from 200 to 140 gives
                // zoom×1.3 instead.
                if (Math.abs(space) > 50) {
                    // scale only chooses the log text.
                    float scale = space > 0.0f ? 1 : -1;
                    Log.d(TAG, scale > 0.0f ? "放大" : "缩小");
                    float temp = (newDist - oldDist) / oldDist;
                    double zoom = map.getZoom() * (1 - temp);
                    map.setZoom(zoom,false);
                    Refresh();
                    // Moving the baseline makes each zoom step relative to the last applied
                    // distance rather than to where the pinch started.
                    oldDist = newDist;
                }
                // Only two-finger ACTION_MOVE is consumed; other two-finger actions fall through
                // to the superclass.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 地图放大
     * @param valid
     */
    public void zoomIn(boolean valid) {
        // Dividing by 1.4 lowers the zoom value (1.0 → about 0.714), the same direction as
        // spreading two fingers.
        map.setZoom(map.getZoom() / 1.4,valid);
        Refresh();
    }

    /**
     * 地图缩小
     * @param valid
     */
    public void zoomOut(boolean valid) {
        // Dividing by 0.8 raises the zoom value (1.0 → 1.25).
        map.setZoom(map.getZoom() / 0.8,valid);
        Refresh();
    }

    /**
     * 定位当前位置
     */
    public void location() {
        map.setCenter(map.getCurPoint());
        Refresh();
    }

    /**
     * @param event 滚轮事件
     * @function 鼠标滚轮响应
     */
    protected void OnMouseWheel(MotionEvent event, boolean valid) {
        if (map != null) {
            // 用鼠标相对MapView中心的偏差位置计算中心点的新位置
            float x = (float) (this.getWidth() / 2) + ((this.getWidth() / 2) - event.getX());
            float y = (float) (this.getHeight() / 2) + ((this.getHeight() / 2) - event.getY());

            map.setCenter(map.ImageToWorld(new PointF(x, y), true));
        }
    }

    /**
     * @param event 触屏事件
     * @function 鼠标按下响应
     */
    protected void OnMouseDown(MotionEvent event) {
        if (map != null) {
            // Stored for OnMouseMove and OnMouseUp, which both read it.
            dragStartPoint = new PointF(event.getX(), event.getY());
        }
    }

    /**
     * @param event 触屏事件
     * @function 鼠标移动响应
     */
    protected void OnMouseMove(MotionEvent event) {
        if (map != null) {
            PointF delta = new PointF(event.getX(), event.getY());

            // 防止手持抖动将正常击产生拖动效果 , 拖动的距离大于10个像素认为是非抖动产生
            double distance = Math.sqrt(Math.pow(delta.x - dragStartPoint.x, 2) + Math.pow(delta.y - dragStartPoint.y, 2));
            // Once the finger is more than 10 px from the start, dragging stays true until
            // OnMouseUp clears it. The map does not pan during the move; it pans only on release.
            dragging = (distance > 10 && !dragging) ? true : dragging;
        }
    }

    /**
     * @param event 触屏事件
     * @function 鼠标按键抬起响应
     */
    protected void OnMouseUp(MotionEvent event) {
        if (map != null) {
            if (dragging) {
                // 根据拖动动作计算地图中心点的新位置
                Point2D starPoint = map.ImageToWorld(dragStartPoint);
                Point2D endPoint = map.ImageToWorld(new PointF(event.getX(), event.getY()));

                // Both points are converted to world units, so the pan is the finger's travel in
                // world coordinates.
                double dx = endPoint.getX() - starPoint.getX();
                double dy = endPoint.getY() - starPoint.getY();

                Point2D center = map.getCenter();
                // Subtracting the delta makes the content follow the finger: a drag of +5 in world
                // X moves the centre X by −5. No Refresh is sent, so the change appears on the
                // draw thread's next timed pass.
                map.setCenter(new Point2D(center.getX() - dx, center.getY() - dy));
                dragging = false;
            }
        }
    }

    /**
     * Left empty, so the bitmap keeps the size it was given in surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }



    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Set before the thread starts so its loop runs.
            isDraw = true;
            Canvas canvas = surfaceHolder.lockCanvas();
            Rect surfaceFrame = surfaceHolder.getSurfaceFrame();
            if (canvas != null) {
                // Clears the surface to the background color before the first rendered frame.
                canvas.drawColor(backgroundColor);
                surfaceHolder.unlockCanvasAndPost(canvas);
                // A bitmap from an earlier surface is recycled before a new one matching the
                // current surface frame is allocated.
                if (this.imageVariable != null) {
                    this.imageVariable.recycle();
                }
                this.imageVariable = Bitmap.createBitmap(surfaceFrame.width(), surfaceFrame.height(), Bitmap.Config.ARGB_8888);
            }
            drawThread = new Thread(new Runnable() {
                public void run() {
                    Canvas canvas = null;
                    while (isDraw) {
                        synchronized (RefreshSignal) {
                            try {
                                // Returns on Refresh's notify or after INTERVAL, so a frame is
                                // drawn at least about once per second.
                                RefreshSignal.wait(INTERVAL);
                                canvas = holder.lockCanvas();
                                if (canvas != null) {

                                    // Map draws into the shared bitmap, which is then copied to
                                    // the surface at the origin.
                                    map.RenderMapV(imageVariable);

                                    Paint paint = new Paint();
                                    canvas.drawBitmap(imageVariable, 0, 0, paint);

                                }
                            } catch (Exception e) {
                                Log.e(TAG, "drawThread Exception:" + e.getMessage());
                            } finally {
                                // Unlocking in finally posts the canvas even when rendering
                                // throws, so the next lockCanvas can succeed.
                                if (canvas != null) {
                                    holder.unlockCanvasAndPost(canvas);
                                }
                            }
                        }
                    }
                }
            });
            drawThread.start();
        } catch (Exception e) {
            Log.e(TAG, "surfaceCreated fun Exception:" + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // No notify is sent, so the thread sees the flag only after its current wait ends. join
        // can therefore block for up to about INTERVAL plus one render.
        isDraw = false;
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "surfaceDestroyed fun Exception:" + e.getMessage());
        }
    }
}
