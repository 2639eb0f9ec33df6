/*
 * Finds the pile nearest a point using an R-tree. buildRTree appends piles to a list and adds a
 * small square around each pile's design point to the index. Each square's id is that pile's
 * position in the list. find asks the index for the nearest square and maps its id back through
 * the list. init clears only the index; the list keeps every pile it was given.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;
import com.infomatiq.jsi.rtree.RTree;
import com.tj.cn.baseframework.po.PilePointModel;

import gnu.trove.TIntProcedure;

import java.util.ArrayList;
import java.util.List;

/**
 * @category Rtree树形结构查找
 */
public class CacheTree
{
    private static final String TAG = "CacheTree";

    /**
     * Index entries hold only integer ids; the piles they stand for live in piles.
     */
    private SpatialIndex si = new RTree();
    /**
     * Only ever appended to, so an id stays valid for as long as the list exists.
     */
    private List<PilePointModel> piles;

    public CacheTree()
    {
        si.init(null);
        this.piles = new ArrayList<>();
    }

    public interface RtreeCallback
    {
        void search(PilePointModel pile);
    }

    public void buildRTree(List<PilePointModel> lst)
    {
        try
        {
            Long beginTime = System.currentTimeMillis();

            // Index ids are positions in piles, offset by the entries it held before this call.
            int base = this.piles.size();
            this.piles.addAll(lst);
            PilePointModel pile;
            for (int i = 0; i < lst.size(); i++)
            {
                pile = lst.get(i);

                Rectangle rectangle = buildMBB(pile);// 初始化最小矩形

                si.add(rectangle, base + i);
            }

            Long totalTime = System.currentTimeMillis() - beginTime;
            Log.e(TAG, "Node数量:" + lst.size() + " 构建R树耗时:" + totalTime);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "buildRTree:" + ex.getMessage());
        }
    }

    /**
     * 初始化最小矩形
     */
    private Rectangle buildMBB(PilePointModel pile)
    {
        // The half side is the pile diameter divided by 2000. For example, diameter 600 at (10,
        // 20) gives the square from (9.7, 19.7) to (10.3, 20.3).
        float metersToShowOnVerticalAxis = pile.getPileDiameter() / 2000f;// 矩形半边长
        double centerX = pile.getDesignX();
        double centerY = pile.getDesignY();

        double bottomLeftX = centerX - metersToShowOnVerticalAxis;
        double bottomLeftY = centerY - metersToShowOnVerticalAxis;

        // 初始化Rectangle
        Rectangle rectangle = new Rectangle((float) bottomLeftX, (float) bottomLeftY, (float) (centerX + metersToShowOnVerticalAxis),
                (float) (centerY + metersToShowOnVerticalAxis));
        return rectangle;
    }

    public void find(final double x, final double y, final RtreeCallback callback)
    {
        if (null == si)
        {
            Log.e(TAG, "SpatialIndex init error!!!");
        }
        Point p = new Point((float) x, (float) y);
        // Float.MAX_VALUE puts no limit on distance. Every entry tied for nearest is reported, so
        // callback can run more than once.
        si.nearest(p, new TIntProcedure()
        {
            @Override
            public boolean execute(int value)
            {
                final PilePointModel target = piles.get(value);

                if (target != null)
                {
                    callback.search(target);
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }, Float.MAX_VALUE);
    }

    public PilePointModel find(final double x, final double y)
    {
        if (null == si)
        {
            Log.e(TAG, "SpatialIndex init error!!!");
            return null;
        }
        final PilePointModel[] pile = {null};
        Point p = new Point((float) x, (float) y);

        si.nearest(p, new TIntProcedure()
        {
            @Override
            public boolean execute(int value)
            {
                // When several piles tie for nearest, each report overwrites this slot and the
                // last one is returned.
                pile[0] = piles.get(value);

                if (pile[0] != null)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }, Float.MAX_VALUE);
        return pile[0];
    }

    /**
     * Resets only the index. Later builds still get correct ids because buildRTree offsets them by
     * the list's current size.
     */
    public void init(){
        si.init(null);
    }
}
