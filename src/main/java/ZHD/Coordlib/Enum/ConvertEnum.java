/*
 * Maps coordinate conversion methods to fixed integer codes and back: each constant's constructor
 * stores itself in a static map keyed by its code, and forValue reads that map.
 */
package ZHD.Coordlib.Enum;

import java.io.Serializable;
import java.util.HashMap;

/** 
 坐标转换方法
*/
public enum ConvertEnum implements Serializable
{
	/** 
	 不使用参数
	*/
	None(0),
	/** 
	 布尔莎
	*/
	Bursa(1),
	/** 
	 莫洛金斯基
	*/
	Modensky(2),
	/** 
	 单点准一
	*/
	Onetouch(3),
	/** 
	 多项式拟合
	*/
	PolynomialRegression(4);

	/**
	 * 静态字典
	 */
	private  static HashMap<Integer, ConvertEnum> mappings;
	private static synchronized HashMap<Integer, ConvertEnum> getMappings()
	{
	    // The map is created on first use because constant constructors run before the enum's
	    // static initializers, so the field is still null when the first constant registers.
	    if (mappings == null)
	    {
	        mappings = new HashMap<Integer, ConvertEnum>();
	    }
	    return mappings;
	}

	private int intValue;
	ConvertEnum(int value)
	{
	    intValue = value;
	    getMappings().put(value, this);
	}

	public int getValue()
	{
	    return intValue;
	}

	public static ConvertEnum forValue(int value)
	{
	    return getMappings().get(value);
	}

}
