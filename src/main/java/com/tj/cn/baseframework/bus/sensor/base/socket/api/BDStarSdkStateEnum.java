/*
 * Maps the integer status codes returned by the correction SDK to constants that carry a readable
 * message. A static table built from values() lets fromInt look up a code, and getValues lists
 * every message in declaration order.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.api;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 百得星错误标识信息
 */

public enum  BDStarSdkStateEnum
{
    /**
     * Code 0 is the success value the channel compares results against, and it is also the
     * fallback of fromInt.
     */
    OK( 0, "状态OK"),
    SERVER_ERROR( 1001, "服务器无响应"),
    GGA_ERROR( 1002, "无效的 GGA 数据 GGA 消息长度超过默认 256 字节"),
    FRE_ERROR( 2002, "频率设置错误 不影响鉴权结果，网关自动纠正"),
    NETWORK_ERROR( 3001, "网络错误"),
    ACCOUNT_PWD_ERROR( 3002, "账号密码错误"),
    ACCOUNT_EXPIRE( 3003, "账号过期"),
    ACCOUNT_ACTIVATION_ERROR( 3005, "账号待激活"),
    ACCOUNT_INVALID( 3008, "账号无效 可能为鉴权类型错误"),
    SERVER_AUTHENTICATION_ERROR( 3009, "服务端认证失败"),
    ACCOUNT_LOGGED( 3011, "账号已登录"),
    ACCOUNT_DISABLE( 3012, "账号被禁用"),
    MOUNTPOINT_INVALID( 3016, "挂载点无效"),
    ACCOUNT_FREEZE( 3017, "失败次数超限 账号频繁登录被冻结，需等待 10 分钟左右重连"),
    SCOPE_UNCOVERED( 3018, "服务范围未覆盖"),
    DNS_ERROR( 3020, "DNS 解析异常 域名/IP 无法正常解析成功，可能是网络错误导致"),
    AUTH_EMPTY( 3021, "账号池鉴权入参为空"),
    LOGIN_FREQUENTLY( 3022, "短时频繁登录 数秒后服务恢复"),
    RESOURCE_OUT( 3023, "时间池资源耗尽"),
    RESOURCE_NOT_EXISIT( 3024, "时间池不存在"),
    LOGIN_TYPE_ERROR( 3025, "登录类型错误"),
    UNSUBSCRIBE( 3026, "无服务期限 无服务期限或退订"),
    MOUNTPOINT_NOTEXIST( 3027, "无挂载点 无挂载点"),
    AUTH_ERROR( 3033, "鉴权类型错误 非 1001-1005 鉴权方式"),
    ACCOUNT_TYPE_ERROR( 3041, "账号类型错误"),
    LOGIN_PARM_ERROR( 3042, "登录参数错误 不完整"),
    ACCOUNT_POOL_NOTEXIST( 3045, "池账号不存在"),
    POOL_NOTEXIST( 3046, "池不存在"),
    ACCOUNT_BLACKPOOLLIST( 3047, "黑名单池账号"),
    AUTH_INVALID( 3048, "鉴权无效"),
    UNEXPECTED_ERROR( 3099, "未知失败 其他未归类错误类型"),
    SDK_INIT_FAILED( 5001, "SDK 启动失败"),
    MEMORY_DIVIDE_FAILED( 6001, "内存分配失败"),
    CONNECT_ERROR( 6002, "连接服务失败 当前网络不可用或服务地址无效"),
    AUTH_WRAPPER_ERROR( 6003, "封装鉴权信息失败"),
    AUTH_SEND_ERROR( 6004, "发送鉴权信息失败"),
    RTCM_ERROR( 6005, "获取改正数失败 网络波动"),
    GGA_INVALID( 6006, "GGA 无效"),
    RTMC_WRAPPER_ERROR( 6007, "封装 RTCM 请求信息失败"),
    GGA_SEND_ERROR( 6008, "发送 GGA 数据失败 当前网络不可 ");
	
	//返回值code
	private int value;
	
	//返回值Info
	private String info;
	
    public int getValue()
    {
        return value;
    }
    
    public String getInfo()
    {
        return info;
    }
	
	BDStarSdkStateEnum(int value, String info) {
		this.value = value;
		this.info = info;
	}

	/**
	 * Filled once in the static block below, which runs after all constants exist; codes are
	 * distinct, so each key maps to one constant.
	 */
	private static HashMap<Integer, BDStarSdkStateEnum> intToEnum = new HashMap<Integer, BDStarSdkStateEnum>();
	
	static {
		for (BDStarSdkStateEnum type : values()) {
			intToEnum.put(type.getValue(), type);
		}
	}
	
	/**
	 * Returns the constant for a known code, and OK for any unknown code; for example,
	 * fromInt(4000) gives OK. Callers that must detect failure therefore compare the raw code, as
	 * BDStarSdkChannel does.
	 */
	public static BDStarSdkStateEnum fromInt(int type) {
		if (intToEnum.containsKey(type)) {
			return intToEnum.get(type);
		}
		return intToEnum.get(0);
	}
    
    //获取enum的字符串集合
    public static ArrayList<String> getValues()
    {
        // Walks values() in declaration order, so the list starts with OK's message.
        BDStarSdkStateEnum[] m_values = values();
        ArrayList<String> m_strings = new ArrayList<String>();
        for (int i = 0; i < m_values.length; i++)
        {
            m_strings.add(m_values[i].getInfo());
        }
        return m_strings;
    }
}
