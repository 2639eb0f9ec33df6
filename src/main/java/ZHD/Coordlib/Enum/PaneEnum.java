/*
 * Gives each plane matching mode an integer code, kept by getValue, and rebuilds the mode from a
 * code through a static map filled as the constants are constructed.
 */
package ZHD.Coordlib.Enum;

import java.io.Serializable;
import java.util.HashMap;

/** 
 平面匹配方式
*/
public enum PaneEnum implements Serializable
{
	/** 
	 不使用参数
	*/
	None(0),
	/** 
	 四参数
	*/
	Four(1),
	/** 
	 TGO拟合
	*/
	TGO(2),
	/** 
	 格网拟合
	*/
	Grid(3),
	/** 
	 自由设站
	*/
	FreeSurvey(4),
	/** 
	 高斯投影面拟合
	*/
	PolynomialFitting(5);

	/**
	 * 静态字典
	 */
	private  static HashMap<Integer, PaneEnum> mappings;
	private static synchronized HashMap<Integer, PaneEnum> getMappings()
	{
	    if (mappings == null)
	    {
	        mappings = new HashMap<Integer, PaneEnum>();
	    }
	    return mappings;
	}

	private int intValue;
	PaneEnum(int value)
	{
	    intValue = value;
	    getMappings().put(value, this);
	}

	public int getValue()
	{
	    return intValue;
	}

	public static PaneEnum forValue(int value)
	{
	    // Valid codes run from 0 to 5, and anything else, such as 6, yields null rather than an
	    // exception.
	    return getMappings().get(value);
	}

}
