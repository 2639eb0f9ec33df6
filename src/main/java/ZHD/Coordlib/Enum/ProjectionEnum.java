/*
 * Ties each projection type to an integer code from 0 to 13 and resolves codes back to constants.
 * Each constructor stores its constant in a static map that is created on first use, because the
 * constants are built before any static field initializer could run; forValue then looks codes up
 * in that map.
 */
package ZHD.Coordlib.Enum;

import java.io.Serializable;
import java.util.HashMap;

/** 
 投影方式
*/
public enum ProjectionEnum implements Serializable
{
	/** 
	 3度带
	*/
	Guas3(0),
	/** 
	 6度带
	*/
	Guass6(1),
	/** 
	 任意带
	*/
	Guass_Userdefine(2),
	/** 
	 墨卡托
	*/
	Mecator(3),
	/** 
	 UTM
	*/
	UTM(4),
	/** 
	 南向横轴墨卡托
	*/
	TM_South(5),
	/** 
	 单标准纬线
	*/
	Lambert_1CCP(6),
	/** 
	 双标准纬线
	*/
	Lambert_2CCP(7),
	/** 
	 斜球面
	*/
	Oblique_Stereo(8),
	/** 
	 斜轴墨卡托
	*/
	Mecator_Oblique(9),
	/** 
	 Hotine(Rectified skew orthomorphic)投影
	*/
	Mecator_Hotine_Oblique(10),
	/** 
	 双重投影
	*/
	Double_Stereographic(11),
	/** 
	 Cassini-Soldner
	*/
	CassiniSoldner(12),
	/** 
	 Web墨卡托投影
	*/
	Web_Mecator(13);

	/**
	 * 静态字典
	 */
	private  static HashMap<Integer, ProjectionEnum> mappings;
	/**
	 * Synchronized so that concurrent first calls cannot each create a separate map, although the
	 * constructors that fill it run during class initialization.
	 */
	private static synchronized HashMap<Integer, ProjectionEnum> getMappings()
	{
	    if (mappings == null)
	    {
	        mappings = new HashMap<Integer, ProjectionEnum>();
	    }
	    return mappings;
	}

	private int intValue;
	ProjectionEnum(int value)
	{
	    intValue = value;
	    getMappings().put(value, this);
	}

	public int getValue()
	{
	    return intValue;
	}

	public static ProjectionEnum forValue(int value)
	{
	    // Returns null for an unknown code, e.g. forValue(14).
	    return getMappings().get(value);
	}

}
