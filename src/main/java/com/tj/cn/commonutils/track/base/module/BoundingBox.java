/*
 * Axis-aligned 2D rectangle kept as a min and a max Point2D, with overlap, containment and
 * distance tests, joins and resizing. The coordinate constructors swap any axis given the wrong
 * way round, and the array and list constructors fold each point's own box into clones of the
 * first. Join(BoundingBox), Grow and decrease work on a clone, while Offset and the setters change
 * this box and clear the cached centre. Per-axis loops run i over 0 and 1 and read each axis
 * through Point2D.getItem.
 */
package com.tj.cn.commonutils.track.base.module;

import java.util.List;

public class BoundingBox {

    /**
     * Both corners are null after building from a null or empty array or list, so any method that
     * reads a corner then throws NullPointerException.
     */
    private Point2D _min;
    private Point2D _max;
    /**
     * Centre cache filled by GetCentenid; setMin, setMax and Offset clear it.
     */
    private Point2D _centenid;

    /**
     * Coordinates are sorted per axis, so (5, 1, 2, 3) ends as min (2, 1) and max (5, 3).
     */
    public BoundingBox(double minx, double miny, double maxx, double maxy)
    {
        _min = new Point2D(minx, miny);
        _max = new Point2D(maxx, maxy);
        CheckMinMax();
    }

    public BoundingBox(Point2D min, Point2D max)
    {
        this(min.getX(),min.getY(),max.getX(),max.getY());
    }


    public BoundingBox(Point2D[] points)
    {
        if (points == null || points.length == 0)
        {
            _min = null;
            _max = null;
        }
        else {
            // The first point's corners are cloned so that the setX and setY calls below write to
            // this box's points, not to that point's box.
            _min = points[0].GetBoundingBox().getMin().clone();
            _max = points[0].GetBoundingBox().getMax().clone();
            CheckMinMax();

            // Each later point widens the result per axis through Math.min on the min corner and
            // Math.max on the max corner.
            for (int i = 1; i < points.length; i++)
            {
                BoundingBox bound = points[i].GetBoundingBox();
                _min.setX(Math.min(bound.getMin().getX(), getMin().getX()));
                _min.setY(Math.min(bound.getMin().getY(), getMin().getY()));
                _max.setX(Math.max(bound.getMax().getX(), getMax().getX()));
                _max.setY(Math.max(bound.getMax().getY(), getMax().getY()));
            }
        }
    }

    public BoundingBox(List<Point2D> points)
    {
        if (points == null || points.size() == 0)
        {
            _min = null;
            _max = null;
        }
        else {
            _min = points.get(0).GetBoundingBox().getMin().clone();
            _max = points.get(0).GetBoundingBox().getMax().clone();
            CheckMinMax();
            for (int i = 1; i < points.size(); i++)
            {
                BoundingBox bound = points.get(i).GetBoundingBox();
                _min.setX(Math.min(bound.getMin().getX(), getMin().getX()));
                _min.setY(Math.min(bound.getMin().getY(), getMin().getY()));
                _max.setX(Math.max(bound.getMax().getX(), getMax().getX()));
                _max.setY(Math.max(bound.getMax().getY(), getMax().getY()));
            }
        }
    }

    public final Point2D getMin() {
        return _min;
    }

    /**
     * Stores the given point itself with no copy and no reordering, so later changes to in move
     * this box too.
     */
    public final void setMin(Point2D in) {
        _min = in;
        _centenid = null;
    }

    public final Point2D getMax() {
        return _max;
    }

    public final void setMax(Point2D in) {
        _max = in;
        _centenid = null;
    }

    public final double getLeft()
    {
        return _min.getX();
    }

    public final double getRight()
    {
        return _max.getX();
    }

    /**
     * Top is the larger y and Bottom the smaller, so the box treats y as growing upward.
     */
    public final double getTop()
    {
        return _max.getY();
    }

    public final double getBottom() {
        return _min.getY();
    }

    /**
     * Each corner getter builds a new Point2D, so changing the result does not move the box.
     */
    public final Point2D getTopLeft()
    {
        return new Point2D(getLeft(), getTop());
    }

    public final Point2D getTopRight()
    {
        return new Point2D(getRight(), getTop());
    }

    public final Point2D getBottomLeft()
    {
        return new Point2D(getLeft(), getBottom());
    }

    public final Point2D getBottomRight()
    {
        return new Point2D(getRight(), getBottom());
    }

    public final double getWidth()
    {
        return Math.abs(_max.getX() - _min.getX());
    }

    public final double getHeight()
    {
        return Math.abs(_max.getY() - _min.getY());
    }

    /**
     * Returns the index of the larger item of max minus min; the strict > keeps the lower index on
     * a tie and gives 0 when neither item is positive.
     */
    public final int getLongestAxis() {
        Point2D max = getMax();
        Point2D min = getMin();
        Point2D cha = new Point2D(max.getX() - min.getX(), max.getY() - min.getY());

        int index = 0;
        double r = 0;
        for (int i = 0; i < 2; i++)
        {
            if (cha.getItem(i) > r)
            {
                r = cha.getItem(i);
                index = i;
            }
        }
        return  index;
    }

    /**
     * Only NaN counts as invalid; reversed corners still pass.
     */
    public final boolean getIsValid()
    {
        return !(Double.isNaN(_min.getX()) || Double.isNaN(_max.getX())
                || Double.isNaN(_min.getY()) || Double.isNaN(_max.getY()));
    }

    public final boolean equals(BoundingBox other) {
        if (other == null) {
            return false;
        }
        if (getLeft() == other.getLeft()
                && getRight() == other.getRight()
                && getTop() == other.getTop()
                && getBottom() == other.getBottom())
            return true;
        else
            return false;
    }

    /**
     * Moves both corners in place and clears the cached centre.
     */
    public final void Offset(Point2D off)
    {
        // Changes the corner points in place, so a Point2D handed to setMin or setMax moves with
        // the box.
        _min.setX(_min.getX() + off.getX());
        _min.setY(_min.getY() + off.getY());
        _max.setX(_max.getX() + off.getX());
        _max.setY(_max.getY() + off.getY());
        _centenid = null;
    }

    //检查边框大小
    private boolean CheckMinMax()
    {
        // Swaps each axis on its own and returns true if any swap happened; it does not touch the
        // cached centre.
        boolean hasChange = false;
        if (_min.getX() > _max.getX())
        {
            double n = _min.getX();
            _min.setX(_max.getX());
            _max.setX(n);
            hasChange = true;
        }
        if (_min.getY() > _max.getY())
        {
            double n = _min.getY();
            _min.setY(_max.getY());
            _max.setY(n);
            hasChange = true;
        }
        return hasChange;
    }

    //判断是否有交集
    public final boolean Intersects(BoundingBox second)
    {
        // The tests use strict > and <, so boxes that only share an edge or corner count as
        // intersecting.
        if (second.getMin().getX() > getMax().getX() || second.getMax().getX() < getMin().getX()
                || second.getMin().getY() > getMax().getY() || second.getMax().getY() < getMin().getY())
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    //判断是否与某点接触
    public final boolean Intersects(Point2D second) {

        // Delegates to Touches, so only a point lying on the border gives true; an interior point
        // gives false.
        return Touches(second);

    }

    //判断边界是否交叉
    public final boolean Touches(BoundingBox second) {
        // True when the boxes intersect and on some axis an edge of this box lies strictly inside
        // the other's range: [0,2]x[0,2] and [1,3]x[1,3] give true, identical boxes give false.
        boolean hasTouch = false;
        for (int i = 0; i < 2; i++)
        {
                if (Intersects(second) && ((getMin().getItem(i) > second.getMin().getItem(i)
                        && getMin().getItem(i) < second.getMax().getItem(i))
                        || (getMax().getItem(i) > second.getMin().getItem(i)
                        && getMax().getItem(i) < second.getMax().getItem(i))))
                {
                    hasTouch = true;
                    break;
                }

        }
        return hasTouch;
    }

    //判断是否是子集包含关系
    public final boolean Contains(BoundingBox second) {
        // Inclusive on every axis, so a box contains itself.
        boolean isContain = true;
        for (int i = 0; i < 2; i++)
        {

            if (getMin().getItem(i) > second.getMin().getItem(i)
                    ||getMax().getItem(i) < second.getMax().getItem(i))
            {
                isContain = false;
                break;
            }

        }
        return isContain;
    }

    /**
     * The point must be inside or on the box and match a min or max coordinate on some axis, which
     * puts it on the border.
     */
    public final boolean Touches(Point2D second) {
        boolean hasTouch = false;
        for (int i = 0; i < 2; i++)
        {
            if (Contains(second) && (getMin().getItem(i) == second.getItem(i)
                    || getMax().getItem(i) == second.getItem(i)))

            {
                hasTouch = true;
                break;
            }

        }
        return hasTouch;
    }

    public final double GetArea()
    {
        return getWidth() * getHeight();
    }

    //返回相交的面积
    public final double GetIntersectingArea(BoundingBox second)
    {
        // Returns 0 when the ranges miss on any axis, else multiplies the overlap lengths:
        // [0,4]x[0,4] and [2,6]x[1,3] overlap 2 by 2, giving 4; boxes meeting along an edge give
        // 0.
        double mj = 0;
        boolean isInt = true;
        for (int i = 0; i < 2; i++)
        {

            if (getMin().getItem(i) > second.getMax().getItem(i)
                    ||getMax().getItem(i) < second.getMin().getItem(i))
            {
                isInt = false;
                break;
            }

        }
        if (isInt)
        {
            mj = 1;
            for (int i = 0; i < 2; i++)
            {
                double min = Math.max(getMin().getItem(i), second.getMin().getItem(i));
                double max = Math.min(getMax().getItem(i), second.getMax().getItem(i));
                double c = max - min;
                mj *= c;
            }
        }
        return mj;
    }

    public final BoundingBox Join(BoundingBox second)
    {
        // A null second yields a copy of this box, not this box itself.
        if (second == null)
        {
            return this.clone();
        }
        return new BoundingBox(Math.min(getMin().getX(), second.getMin().getX())
                , Math.min(getMin().getY(), second.getMin().getY())
                , Math.max(getMax().getX(), second.getMax().getX())
                , Math.max(getMax().getY(), second.getMax().getY()));
    }

    public static BoundingBox Join(BoundingBox f, BoundingBox s)
    {
        // Two nulls give null and one null gives a copy of the other box.
        if (f == null && s == null)
            return null;
        else if (f == null) return s.clone();
        else return f.Join(s);
    }

    public static BoundingBox Join(BoundingBox[] boxes)
    {
        // A one-element array returns that box itself without a copy; longer arrays start from a
        // clone, later null entries add nothing through Join, and an empty array throws at
        // boxes[0].
        if (boxes == null)
            return null;
        else if (boxes.length == 1)
            return boxes[0];
        else
        {
            BoundingBox box = boxes[0].clone();
            for (int i = 1; i < boxes.length; i++)
            {
                box = box.Join(boxes[i]);
            }
            return box;
        }
    }

    public final BoundingBox decrease(double bl)
    {
        // Moves every side inward by bl on a clone; if bl passes the middle CheckMinMax swaps the
        // crossed sides, so x [0,2] shrunk by 3 becomes [-1,3].
        BoundingBox cop = clone();
        cop.getMin().setX(cop.getMin().getX() + bl);
        cop.getMin().setY(cop.getMin().getY() + bl);
        cop.getMax().setX(cop.getMax().getX() - bl);
        cop.getMax().setY(cop.getMax().getY() - bl);
        cop.CheckMinMax();
        return cop;
    }

    public final BoundingBox Grow(double bl)
    {
        // Moves every side outward by bl on a clone; a negative bl shrinks the box the way
        // decrease does.
        BoundingBox cop = clone();
        cop.getMin().setX(cop.getMin().getX() - bl);
        cop.getMin().setY(cop.getMin().getY() - bl);
        cop.getMax().setX(cop.getMax().getX() + bl);
        cop.getMax().setY(cop.getMax().getY() + bl);
        cop.CheckMinMax();
        return cop;
    }

    public final BoundingBox Grow(double autoValueX, double autoValueY)
    {
        BoundingBox cop = clone();
        cop.getMin().setX(cop.getMin().getX() - autoValueX);
        cop.getMin().setY(cop.getMin().getY() - autoValueY);
        cop.getMax().setX(cop.getMax().getX() + autoValueX);
        cop.getMax().setY(cop.getMax().getY() + autoValueY);
        cop.CheckMinMax();
        return cop;
    }


    public final boolean Contains(Point2D point) {

        // Bounds are inclusive, so a point on the border counts as contained.
        if (getMax().getX() < point.getX())
            return false;
        if (getMin().getX() > point.getX())
            return false;
        if (getMax().getY() < point.getY())
            return false;
        if (getMin().getY() > point.getY())
            return false;

        return true;
    }

    /**
     * Per axis the gap is 0 when the ranges overlap and otherwise the space between facing edges;
     * the result is the root of the summed squares, so gaps 3 and 4 give 5.
     */
    public double Distance(BoundingBox other)
    {
        double t = 0;
        for (int i = 0; i < 2; i++)
        {
             double c = 0;
            if (other.getMax().getItem(i) < getMin().getItem(i))
            {
                c = Math.abs(other.getMax().getItem(i) - getMin().getItem(i));
                t += c * c;
            }
            else if (getMax().getItem(i) < other.getMin().getItem(i))
            {
                c = Math.abs(other.getMin().getItem(i) - getMax().getItem(i));
                t += c * c;
            }
            else
            {
                t += c * c;
            }
        }
        return Math.sqrt(t);
    }

    public double Distance(Point2D other)
    {
        double t = 0;
        for (int i = 0; i < 2; i++)
        {

            // Gives 0 for a point inside or on the box; outside, each axis adds the squared
            // distance to the side the point lies beyond.
            if (other.getItem(i) < getMin().getItem(i))
            {
                t += Math.pow(getMin().getItem(i) - other.getItem(i), 2);
            }
            else if (other.getItem(i) > getMax().getItem(i))
            {
                t += Math.pow(other.getItem(i) - getMax().getItem(i), 2);
            }
            else
            {
                t += 0;
            }
        }
        return Math.sqrt(t);
    }

    /**
     * Computed on the first call and cached until setMin, setMax or Offset moves a corner.
     */
    public final Point2D GetCentenid()
    {
        // A new centre is built on every call but dropped when a cached one exists, and the cached
        // Point2D itself is returned, so changing it alters later results.
        Point2D item = new Point2D((_min.getX() + _max.getX()) * 0.5, (_min.getY() + _max.getY()) * 0.5);
        if (_centenid != null)
            item = _centenid;
        else
            _centenid = item;
        return item;

    }

    public final BoundingBox clone() {
        // New corner points are built from the coordinates, so the clone shares no Point2D with
        // this box and starts with no cached centre.
        return new BoundingBox(_min.getX(), _min.getY(), _max.getX(), _max.getY());
    }

    @Override
    public String toString() {
        return String.format("{0},{1} {2},{3}", getMin().getX(), getMin().getY(), getMax().getX(), getMax().getY());
    }

    @Override
    public boolean equals(Object obj) {
        BoundingBox bound = obj instanceof BoundingBox ? (BoundingBox)(obj):null;
        if (bound == null) return false;
        return equals(bound);
    }

    @Override
    public int hashCode() {
        return getMin().hashCode() ^ getMax().hashCode();
    }

    /**
     * Clips this box to range read as minx, miny, maxx, maxy; a null range or one without exactly
     * four items returns this box itself. E.g. [0,4]x[0,4] clipped by {2, 1, 6, 3} gives
     * [2,4]x[1,3].
     */
    public final BoundingBox Intersection(double[] range)
    {
        if (range == null)
        {
            return this;
        }
        if (range.length != 4) { return this; }
        double minx = getMin().getX() > range[0] ? getMin().getX() : range[0];
        double miny = getMin().getY() > range[1] ? getMin().getY() : range[1];
        double maxx = getMax().getX() < range[2] ? getMax().getX() : range[2];
        double maxy = getMax().getY() < range[3] ? getMax().getY() : range[3];
        return new BoundingBox(minx, miny, maxx, maxy);
    }

}
