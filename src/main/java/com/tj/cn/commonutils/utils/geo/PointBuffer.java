package com.tj.cn.commonutils.utils.geo;

import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;

public class PointBuffer {
	/**
	 * Public and mutable; changing it changes every later ring.
	 */
	public static int N = 12; // 圆周等分数

	/**
	 * 获取点最远覆盖点集
	 * 
	 * @param basePoint
	 *            基础点
	 * @param fBufferUpLength
	 *            缓冲区距离
	 * @return 圆周点坐标
	 */
	public static ArrayList<Point2D> GetBufferEdgeCoords(Point2D basePoint, double fBufferUpLength) {
		double pi2 = Math.PI * 2;
		double interval = pi2 / N;
		ArrayList<Point2D> mergeArray = new ArrayList<Point2D>();
		// The loop stops before (N-0.5)*interval, so with N = 12 the points run from 0° to
		// 330° in 30° steps, a full ring.
		for (double d = 0.0; d < interval * (N - 0.5); d += interval) {
			// 计算弧度：缓冲区距离*sina， 缓冲区距离* cosa
			double tempX = basePoint.getX() + fBufferUpLength * Math.cos(d + 0 * interval);
			double tempY = basePoint.getY() + fBufferUpLength * Math.sin(d + 0 * interval);
			Point2D pt = new Point2D(tempX, tempY);
			mergeArray.add(pt);
		}
		return mergeArray;
	}
}
