/*
 * Builds the outline of a buffer around a polyline as one closed ring of points.
 * GetBufferEdgeCoords offsets one side with GetLeftBufferEdgeCoords, then reverses the input and
 * offsets again so the other side comes back in walking order, and finally repeats the first
 * point. The side routine places a perpendicular point at each end. At each interior vertex it
 * adds either an arc from GetBufferCoordsByRadian or a single corner point, chosen by the sign
 * from GetVectorProduct.
 */
package com.tj.cn.commonutils.utils.geo;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.mathHelper.MathTool;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 生成折线缓冲区的插值点
 */
public class PolylineBuffer {

	/**
	 * 获取缓冲区的插值点
	 * 
	 * @param sourcePointArray
	 *            折线点
	 * @param leftLength
	 *            左侧缓冲区距离
	 * @param rightLength
	 *            右侧缓冲区距离
	 * @return 构造点
	 */
	public static ArrayList<Point2D> GetBufferEdgeCoords(ArrayList<Point2D> sourcePointArray,
			double leftLength, double rightLength) {
		// 左侧点
		ArrayList<Point2D> leftMergeArray = PolylineBuffer.GetLeftBufferEdgeCoords(sourcePointArray, leftLength);
		// The caller's list is reversed in place and stays reversed after this method returns.
		Collections.reverse(sourcePointArray);// 反转，再次获取另一侧的缓冲区点
		// 加入右侧点
		leftMergeArray.addAll(PolylineBuffer.GetLeftBufferEdgeCoords(sourcePointArray, rightLength));
		// Repeating the first point closes the ring; on an empty input this get(0) throws.
		leftMergeArray.add(leftMergeArray.get(0));

		return leftMergeArray;
	}

	/**
	 * 获取左侧缓冲区集合点
	 * 
	 * @param sourcePointArray
	 *            折线点
	 * @param fBufferLength
	 *            缓冲区距离
	 * @return 插值点
	 */
	private static ArrayList<Point2D> GetLeftBufferEdgeCoords(ArrayList<Point2D> sourcePointArray,
			double fBufferLength) {
		ArrayList<Point2D> mergeArray = new ArrayList<Point2D>();
		if (sourcePointArray.size() < 1) {
			return mergeArray;
		}
		if (sourcePointArray.size() < 2) {
			// A single point yields the whole circle from PointBuffer instead of side offsets.
			return PointBuffer.GetBufferEdgeCoords(sourcePointArray.get(0), fBufferLength);
		}

		double orientation = MathTool.GetQuadrantAngle(sourcePointArray.get(0), sourcePointArray.get(1));
		// The offset runs along (sin θ, −cos θ), a unit vector perpendicular to the angle θ
		// returned for the first segment.
		double tempX = sourcePointArray.get(0).getX() + fBufferLength * Math.sin(orientation);
		double tempY = sourcePointArray.get(0).getY() - fBufferLength * Math.cos(orientation);
		mergeArray.add(new Point2D(tempX, tempY));
		for (int index = 1; index < sourcePointArray.size() - 1; index++) {
			Point2D tempPoint = sourcePointArray.get(index);
			orientation = MathTool.GetQuadrantAngle(tempPoint, sourcePointArray.get(index + 1));
			double interAngle = MathTool.GetIncludedAngel(sourcePointArray.get(index - 1), tempPoint,
					sourcePointArray.get(index + 1));// 前后两点夹角
			double multiValue = GetVectorProduct(sourcePointArray.get(index - 1), tempPoint,
					sourcePointArray.get(index + 1)); // 计算向量乘积
			// A zero product, from three collinear points, adds no point for this vertex.
			if (multiValue > 0) { // 右旋，左侧是圆弧
				// 计算方位角
				double originAngle = 3 * Math.PI / 2 + orientation;
				ArrayList<Point2D> tempAngle = GetBufferCoordsByRadian(tempPoint, originAngle - interAngle,
						originAngle, fBufferLength);
				mergeArray.addAll(tempAngle);
			} else if (multiValue < 0) {// 左旋
				// 计算内部交点
				orientation = orientation - (Math.PI - interAngle) / 2;
				// The distance is divided by cos(interAngle/2), so the point moves further out as
				// interAngle grows; at interAngle 0 it is fBufferLength.
				tempX = tempPoint.getX() + fBufferLength / Math.cos(interAngle / 2) * Math.cos(orientation);
				tempY = tempPoint.getY() + fBufferLength / Math.cos(interAngle / 2) * Math.sin(orientation);
				mergeArray.add(new Point2D(tempX, tempY));
			}
		}
		// 最后一个终点
		orientation = MathTool.GetQuadrantAngle(sourcePointArray.get(sourcePointArray.size() - 2),
				sourcePointArray.get(sourcePointArray.size() - 1));
		// The end point uses the last segment's angle with the same perpendicular as the start.
		tempX = sourcePointArray.get(sourcePointArray.size() - 1).getX() + fBufferLength * Math.sin(orientation);
		tempY = sourcePointArray.get(sourcePointArray.size() - 1).getY() - fBufferLength * Math.cos(orientation);
		mergeArray.add(new Point2D(tempX, tempY));

		return mergeArray;
	}

	/**
	 * 获取圆弧印射点集(起始角度，终止角度)
	 * 
	 * @param basePonit
	 *            基础点
	 * @param beginRadian
	 *            开始角度
	 * @param endRadian
	 *            结束角度
	 * @param fBufferUpLength
	 *            缓冲区距离
	 * @return 圆弧点集信息
	 */
	private static ArrayList<Point2D> GetBufferCoordsByRadian(Point2D basePonit, double beginRadian,
			double endRadian, double fBufferUpLength) {
		ArrayList<Point2D> mergeArray = new ArrayList<Point2D>();
		double interval = Math.PI / 6; // 30度间隔
		// Steps 30° from the begin angle to the end angle, and the 1e-15 tolerance lets rounding
		// in the summed steps still reach the end, so 0 to π/2 gives 0°, 30°, 60° and 90°.
		for (double d = beginRadian; d <= endRadian + 1e-15; d += interval) { // 1e-15 为指定误差
			// 计算弧度：缓冲区距离*sina， 缓冲区距离* cosa
			double tempX = basePonit.getX() + fBufferUpLength * Math.cos(d);
			double tempY = basePonit.getY() + fBufferUpLength * Math.sin(d);
			Point2D pt = new Point2D(tempX, tempY);
			mergeArray.add(pt);
		}
		return mergeArray;
	}

	/**
	 * 计算向量差乘积（右旋为正，左旋为负）
	 * 
	 * @param prePoint
	 *            起始点
	 * @param basePoint
	 *            基准点
	 * @param nextPoint
	 *            终止点
	 * @return 向量乘积
	 */
	private static double GetVectorProduct(Point2D prePoint, Point2D basePoint, Point2D nextPoint) {
		// This is the z of the cross product of (base − pre) and (next − base): pre (0,0), base
		// (1,0) and next (1,1) give 1·1 − 0·0 = 1.
		double tempResult = (basePoint.getX() - prePoint.getX()) * (nextPoint.getY() - basePoint.getY())
				- (nextPoint.getX() - basePoint.getX()) * (basePoint.getY() - prePoint.getY());
		return tempResult;
	}
}
