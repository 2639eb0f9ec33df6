/*
 * An abstract strategy subclass that adds no members and only exposes the address-1 constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

public abstract class Parser extends MultiSensorStrategy{
	
	public Parser(String manufacture,ParserCallback callback){
		super(manufacture,callback);
	}
}
