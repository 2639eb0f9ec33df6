/*
 * Fills a closed polygon of integer points row by row and reports the cells of each span to a
 * ScanCallback. Edges are first bucketed in a NET under the row where they start; each row then
 * merges its bucket into the active list, sorts it by x, walks the spans between crossing pairs,
 * drops edges ending there and moves the rest along by their slope.
 */
package com.tj.cn.commonutils.scan;

import android.graphics.Point;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;

/**
 * 扫描线算法
 */

public class ScanManager {


    private final static String TAG = "ScanManager";


    /**
     * 扫描边缘轮廓
     * @param points 轮廓点集合
     */
    public static void scanEdge(Point[] points,ScanCallback callback){
        //找到轮廓点按Y轴方向的最大值和最小值
        int ymax = points[0].y;
        // Rows are kept as offsets from ymin, so y from 3 to 7 uses offsets 0 to 4.
        int ymin = points[0].y;
        for (Point p:points) {
            if(p.y>ymax){
                ymax = p.y;
            }
            if(p.y<ymin){
                ymin = p.y;
            }
        }
        //构建对应大小的新边表
        NET net = new NET(ymax - ymin + 1);
        //扫描线处理函数
        AET aet = new AET();
        //扫描线单位（1.0）
        float scanunit = 1.0f;

        int pointCount = points.length;
        //生成新边表 NET
        for(int i=0;i<pointCount;i++){
            //判断顶点左右点关系，大于顶点y值时，更新边缘表
            Point p1 = points[i];
            // Indices wrap, so the last point joins the first; p3 is the point before p1 and p4
            // the one after p2, used to tell a pass-through vertex from a peak.
            Point p2 = points[(i+1)%pointCount];
            Point p3 = points[(i-1+pointCount)%pointCount];
            Point p4 = points[(i+2)%pointCount];
            if(p2.y != p1.y){
                ET et = new ET();
                // dx is the x change per scanline, e.g. (0,0) to (4,2) gives 4/2 = 2.
                et.dx = (p2.x-p1.x)*1.0f/(p2.y-p1.y);
                if(p2.y > p1.y){
                    //构造p1指向p2的边缘
                    et.xi = p1.x;
                    // If the outline keeps rising past p2, this edge ends one scanline early so
                    // the shared vertex is counted once. At a peak both edges keep the vertex and
                    // form a pair. A level edge after p2 is passed over; the vertex beyond it decides.
                    for(int k=i+3;p4.y==p2.y;k++){
                        p4 = points[k%pointCount];
                    }
                    if(p4.y>p2.y){
                        et.ymax = p2.y - ymin-1;
                    }else{
                        et.ymax = p2.y - ymin;
                    }
                    // The edge is filed under the row of its lower end, so it joins the active
                    // list when the scan reaches that row.
                    net.get(p1.y-ymin).add(et);
                }else{
                    //构造p2指向p1的边缘
                    et.xi = p2.x;
                    for(int k=i-2+pointCount;p3.y==p1.y;k--){
                        p3 = points[k%pointCount];
                    }
                    if(p3.y>p1.y){
                        et.ymax = p1.y - ymin-1;
                    }else{
                        et.ymax = p1.y - ymin;
                    }
                    net.get(p2.y-ymin).add(et);
                }
            }
        }

        for(int i=0;i<= ymax-ymin;i++){
            //获得边缘表并排序
            try{
                aet.add(net.get(i));
                // Sorting after each merge puts crossings left to right, so entries 0-1, 2-3 and
                // so on bound the filled spans.
                Collections.sort(aet.getAll());
                //遍历边缘表,并从某个位置判断是否为边缘位置
                if(aet.getAll().size()>=2){
                    int count = aet.getAll().size();
                    for(int j=0;j<count;j+=2){
                        int s = (int) aet.get(j).xi;
                        int e = (int) aet.get(j+1).xi;

                        for(int pos = s;pos<=e;pos+=scanunit){
                            int y = i+ymin;
                            if(callback!=null){
                                // Tag 1 marks an interior cell; span ends and every cell on the
                                // top and bottom rows get tag 2. The third argument is the offset
                                // from the span start.
                                if (pos!=s&&pos!=e&&y != ymin&& y != ymax ) {
                                    callback.process(y , pos, pos-s, 1);
                                } else {
                                    callback.process(y , pos, pos-s, 2);
                                }
                            }
                        }
                    }
                    //计算边缘表下一个扫描线的边缘位置
                    Iterator<ET> iterator = aet.getAll().iterator();
                    while (iterator.hasNext()) {
                        ET next = iterator.next();
                        // Edges whose last row is this one leave only after their spans are drawn
                        // and before the others advance.
                        if(next.ymax == i){
                            iterator.remove();
                        }
                    }
                    count = aet.getAll().size();
                    for(int j=0;j<count;j++){
                        aet.get(j).xi += aet.get(j).dx;
                    }
                }
                // 切换下一条扫描线
            }catch (Exception e){
                // A failure on one row is logged and the scan goes on with the next row.
                Log.e(TAG, "y = " + i + " Exception:" + e.getMessage());
            }


        }
    }

}
