/*
 * Pairs each height fitting mode with an integer code and looks modes up by code through a map
 * that every constant fills in from its constructor.
 */
package ZHD.Coordlib.Enum;

import java.io.Serializable;
import java.util.HashMap;

/** 
 高程拟合方式
*/
public enum HFixEnum implements Serializable
{
	/** 
	 无
	*/
	None(0),
	/** 
	 常高程拟合
	*/
	Constant(1),
	/** 
	 平面拟合
	*/
	Pane(2),
	/** 
	 曲面拟合
	*/
	Curve(3),
	/** 
	 分带拟合
	*/
	Zonal(4);

	/**
	 * 静态字典
	 */
	private  static HashMap<Integer, HFixEnum> mappings;
	private static synchronized HashMap<Integer, HFixEnum> getMappings()
	{
	    if (mappings == null)
	    {
	        mappings = new HashMap<Integer, HFixEnum>();
	    }
	    return mappings;
	}

	private int intValue;
	HFixEnum(int value)
	{
	    intValue = value;
	    getMappings().put(value, this);
	}

	public int getValue()
	{
	    return intValue;
	}

	public static HFixEnum forValue(int value)
	{
	    // A code with no constant gives null, e.g. forValue(5) or forValue(-1), so callers must
	    // check the result before using it.
	    return getMappings().get(value);
	}

}
