package com.tj.cn.commonutils.scan;

import android.graphics.Point;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class DropPointManager {
    /**
     * Coordinates are scaled by STEP and truncated to ints, so scan positions resolve to 1/STEP of
     * a unit.
     */
    private final static int STEP = 10;
    public interface ITellDropPoint{
        void notifyDrop(int m,int n,double x,double y);
    }

    /**
     * 矩形 多点作业
     * @param trackPoints 作业线封闭点集合
     * @param horizontal 水平间隔
     * @param vertical 垂直间隔
     * @param listener
     */
    public static void dropProcessRect(final Point2D[] trackPoints, final float horizontal,
                                       final float vertical, final ITellDropPoint listener)
    {
        // This corner becomes the grid origin, so scaled coordinates start at 0 and drop points
        // are counted from it.
        final Point2D dropPoint = new Point2D(trackPoints[0].X,trackPoints[0].Y);//计算dropPoint为最小位置
        for(Point2D point:trackPoints){
            if(point.X<dropPoint.X)
                dropPoint.X = point.X;
            if(point.Y<dropPoint.Y)
                dropPoint.Y = point.Y;
        }
        Point[] points = new Point[trackPoints.length];
        for (int i = 0; i < trackPoints.length; i++) {
            Point2D point2D = trackPoints[i];
            points[i] = new Point();
            // Example: X 12.37 with a minimum of 10.0 gives (int)(2.37*10) = 23.
            points[i].x = (int) ((point2D.X - dropPoint.X)*STEP);
            points[i].y = (int) ((point2D.Y -dropPoint.Y)*STEP);
        }

        ScanManager.scanEdge(points, new ScanCallback() {
            @Override
            public void process(int m,int n,int d,int tag) {
                // m is the scanned row and n the column. A drop point needs both to be multiples
                // of the scaled spacing and must be an interior cell (tag 1). The spacing is scaled
                // before the cast, so 2.5 is 25 cells.
                if(m%((int)(vertical*STEP))==0&&n%((int)(horizontal*STEP))==0&&tag==1){
                    if(listener!=null){
                        // The grid indices are the row divided by the spacing and the offset from
                        // the span start divided by the spacing. The coordinates are scaled back
                        // and shifted by the origin: the column n gives X, the scanline m gives Y.
                        listener.notifyDrop(m/((int)(vertical*STEP)),d/((int)(horizontal*STEP)),n*1f/STEP+dropPoint.X,m*1f/STEP+dropPoint.Y);
                    }
                }
            }
        });
    }

    /**
     * 三角作业点计算
     * @param horizontal 水平作业间隔
     * @param vertical 垂直作业间隔
     */
    public static void dropProcessPlum(final Point2D[] trackPoints,final float horizontal,
                                       final float vertical,final ITellDropPoint listener){
        final Point2D dropPoint = new Point2D(trackPoints[0].X,trackPoints[0].Y);//计算dropPoint为最小位置
        for(Point2D point:trackPoints){
            if(point.X<dropPoint.X)
                dropPoint.X = point.X;
            if(point.Y<dropPoint.Y)
                dropPoint.Y = point.Y;
        }
        Point[] points = new Point[trackPoints.length];
        for (int i = 0; i < trackPoints.length; i++) {
            Point2D point2D = trackPoints[i];
            points[i] = new Point();
            points[i].x = (int) ((point2D.X - dropPoint.X)*STEP);
            points[i].y = (int) ((point2D.Y -dropPoint.Y)*STEP);

        }

        //计算三角形作点
        ScanManager.scanEdge(points, new ScanCallback() {
            @Override
            public void process(int m, int n, int d, int tag) {
                // Rows are taken every half vertical spacing, and the tag is not checked here, so
                // span ends also count. Example: vertical 2 and horizontal 4 give rows every 10
                // cells. Row m=0 (even half-step) keeps n=20,60; row m=10 keeps n=0,40.
                if(m%(vertical*STEP*0.5)==0){
                    //偶数行在水平方向偏移半个间隔
                    if((n-(1-(int)(m/(vertical*STEP*0.5)%2))*(horizontal*STEP*0.5f))%(horizontal*STEP)==0){
                        if(listener!=null){
                            // Row index counts half-step rows, so each row has its own index.
                            // With vertical 2, m=10 gives 10/10 = 1.
                            listener.notifyDrop((int)(m/(vertical*STEP*0.5)),d/((int)(horizontal*STEP)),n*1.0f/STEP+dropPoint.X,m*1.0f/STEP+dropPoint.Y);
                        }
                    }
                }
            }
        });
    }

}
