/*
 * Links height conversion methods to integer codes in both directions; each constructor registers
 * its constant in a shared static map, which forValue searches by code.
 */
package ZHD.Coordlib.Enum;

import java.io.Serializable;
import java.util.HashMap;

/** 
 高程转换方法
*/
public enum HighEnum implements Serializable
{
	/** 
	 不使用参数
	*/
	None(0),
	/** 
	 高程拟合
	*/
	HFix(1),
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
	FreeSurvey(4);

	/**
	 * 静态字典
	 */
	private  static HashMap<Integer, HighEnum> mappings;
	private static synchronized HashMap<Integer, HighEnum> getMappings()
	{
	    if (mappings == null)
	    {
	        mappings = new HashMap<Integer, HighEnum>();
	    }
	    return mappings;
	}

	private int intValue;
	HighEnum(int value)
	{
	    intValue = value;
	    // Codes are unique here; if two constants shared a code, the later put would replace the
	    // earlier one and forValue would return only the later constant.
	    getMappings().put(value, this);
	}

	public int getValue()
	{
	    return intValue;
	}

	public static HighEnum forValue(int value)
	{
	    return getMappings().get(value);
	}

}
