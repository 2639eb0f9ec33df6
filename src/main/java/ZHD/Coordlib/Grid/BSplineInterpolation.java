/*
 * Interpolates one value from 16 grid samples with a bicubic patch. doBSInterpolation estimates
 * values and derivatives at the four middle samples, turns them into 16 polynomial coefficients,
 * and weights these with caller-supplied terms; the result is held in a field that getShift_value
 * reads after the call.
 */
package ZHD.Coordlib.Grid;

import java.io.Serializable;

/** 
 B样条采用16个控制点的多项式插值
*/
public class BSplineInterpolation implements Serializable
{
	/** 
	 结果值
	*/
	private double shift_value;
	/** 
	 结果值
	*/
	public final double getShift_value()
	{
 		return shift_value;
	}

	/** 
	 B样条插值
	 
	 @param weight 权重
	 @param bs 插值数据
	*/
	public final void doBSInterpolation(double[] weight, double[] bs)
	{
		// Index 0 is unused in both arrays, so bs and weight must each hold at least 17 elements.
		// bs is read as four rows of four; sx[1..4] are the middle corners, sx[5..8] and sx[9..12]
		// are one-sided differences along rows and columns, and sx[13..16] are diagonal cross
		// differences.
		double[] sx = new double[17];
		sx[1] = bs[6];
		sx[2] = bs[7];
		sx[3] = bs[10];
		sx[4] = bs[11];
		sx[5] = (-bs[8] + bs[7] * 4 - bs[6] * 3) / 2;
		sx[6] = (bs[7] * 3 - bs[6] * 4 + bs[5]) / 2;
		sx[7] = (-bs[12] + bs[11] * 4 - bs[10] * 3) / 2;
		sx[8] = (bs[11] * 3 - bs[10] * 4 + bs[9]) / 2;
		sx[9] = (-bs[14] + bs[10] * 4 - bs[6] * 3) / 2;
		sx[10] = (-bs[15] + bs[11] * 4 - bs[7] * 3) / 2;
		sx[11] = (bs[10] * 3 - bs[6] * 4 + bs[2]) / 2;
		sx[12] = (bs[11] * 3 - bs[7] * 4 + bs[3]) / 2;
		sx[13] = (bs[1] + bs[11] - (bs[3] + bs[9])) / 4.0;
		sx[14] = (bs[2] + bs[12] - (bs[4] + bs[10])) / 4.0;
		sx[15] = (bs[5] + bs[15] - (bs[7] + bs[13])) / 4.0;
		sx[16] = (bs[6] + bs[16] - (bs[8] + bs[14])) / 4.0;

		// bs is overwritten in place, so the caller's samples are lost; every sx entry must
		// already be computed before this point.
		bs[1] = sx[1];
		bs[2] = sx[5];
		bs[3] = -3 * sx[1] + 3 * sx[2] - 2 * sx[5] - sx[6];
		bs[4] = 2 * sx[1] - 2 * sx[2] + sx[5] + sx[6];
		bs[5] = sx[9];
		bs[6] = sx[13];
		bs[7] = -3 * sx[9] + 3 * sx[10] - 2 * sx[13] - sx[14];
		bs[8] = 2 * sx[9] - 2 * sx[10] + sx[13] + sx[14];
		bs[9] = -3 * sx[1] + 3 * sx[3] - 2 * sx[9] - sx[11];
		bs[10] = -3 * sx[5] + 3 * sx[7] - 2 * sx[13] - sx[15];
		bs[11] = 9 * sx[1] - 9 * sx[2] - 9 * sx[3] + 9 * sx[4] + 6 * sx[5] + 3 * sx[6] - 6 * sx[7] - 3 * sx[8] + 6 * sx[9] - 6 * sx[10] + 3 * sx[11] - 3 * sx[12] + 4 * sx[13] + 2 * sx[14] + 2 * sx[15] + sx[16];
		bs[12] = -6 * sx[1] + 6 * sx[2] + 6 * sx[3] - 6 * sx[4] - 3 * sx[5] - 3 * sx[6] + 3 * sx[7] + 3 * sx[8] - 4 * sx[9] + 4 * sx[10] - 2 * sx[11] + 2 * sx[12] - 2 * sx[13] - 2 * sx[14] - sx[15] - sx[16];
		bs[13] = 2 * sx[1] - 2 * sx[3] + sx[9] + sx[11];
		bs[14] = 2 * sx[5] - 2 * sx[7] + sx[13] + sx[15];
		bs[15] = -6 * sx[1] + 6 * sx[2] + 6 * sx[3] - 6 * sx[4] - 4 * sx[5] - 2 * sx[6] + 4 * sx[7] + 2 * sx[8] - 3 * sx[9] + 3 * sx[10] - 3 * sx[11] + 3 * sx[12] - 2 * sx[13] - sx[14] - 2 * sx[15] - sx[16];
		bs[16] = 4 * sx[1] - 4 * sx[2] - 4 * sx[3] + 4 * sx[4] + 2 * sx[5] + 2 * sx[6] - 2 * sx[7] - 2 * sx[8] + 2 * sx[9] - 2 * sx[10] + 2 * sx[11] - 2 * sx[12] + sx[13] + sx[14] + sx[15] + sx[16];

		// Worked case: if all 16 samples equal c, every difference is 0, bs[1] becomes c and every
		// other coefficient becomes 0 (e.g. bs[11] = 9c-9c-9c+9c), so the result is c·weight[1].
		shift_value = 0;
		for (int i = 1; i < sx.length; i++)
		{
			shift_value += bs[i] * weight[i];
		}
	}

}
