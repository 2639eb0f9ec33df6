/*
 * Serves as the default framing strategy for a sensor protocol, identified by a manufacturer name
 * plus a numeric address. The defaults treat a buffer as one frame from the given start to the
 * array's end, with parserFrame accepting everything. Request wrappers are registered by position
 * into a concurrent map that requestFrame hands out directly.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

public class MultiSensorStrategy {
	private String manufacture;  //厂商
	private int address;         //地址 显示区分设备
	private ParserCallback callback;
	private ConcurrentHashMap<String,RequestWrapper> requests = new ConcurrentHashMap<String, RequestWrapper>();



	public int getAddress() {
		return address;
	}

	public ParserCallback getCallback() {
		return callback;
	}

	public void setCallback(ParserCallback callback) {
		this.callback = callback;
	}

	public MultiSensorStrategy(String manufacture,int address,ParserCallback callback){
		super();
		this.address = address;
		this.manufacture = manufacture;
		this.callback = callback;
	}

	/**
	 * A second registration under the same position replaces the first.
	 */
	public void registerRequest(String position,RequestWrapper wrapper){
		this.requests.put(position, wrapper);
	}
	
	/**
	 * Both shorter constructors default the address to 1, and the one-argument form leaves the
	 * callback null.
	 */
	public MultiSensorStrategy(String manufacture,ParserCallback callback){
		this(manufacture,1,callback);
	}
	
	public MultiSensorStrategy(String manufacture){
		this(manufacture,1, null);
	}
	
	/**
	 * For example, manufacture "x" with address 1 gives "x-1".
	 */
	public String manufacturer(){
		return manufacture+"-"+address;
	}
	
	/**
	 * The live map is returned, so callers see entries registered later and can modify it.
	 */
	public ConcurrentHashMap<String,RequestWrapper> requestFrame(){
		return requests;
	}
	
	/**
	 * @param start 开始位，为Header的起始位
	 */
	public int searchEnd(byte[] bytes,int start){
		return bytes.length;
	}
	
	public boolean parserFrame(Wrapper wrapper){
		return true;
	}

	public int searchHeader(byte[] bytes,int start){
		return start;
	}

}
