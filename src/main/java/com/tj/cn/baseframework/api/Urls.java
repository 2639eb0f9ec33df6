/*
 * Holds the server paths the client calls as constant strings, plus four MQTT topic strings. The
 * topics are built from SysOperator's project id, product key and device name when Urls is first
 * loaded. That first use also loads SysOperator, whose static block queries the database. The
 * topics stay fixed for the life of the class: a later login or checkOut does not change them, and
 * a value that was null at load time appears in the topic as the text null. The four topics differ
 * only in their last segment under thing/event.
 */
package com.tj.cn.baseframework.api;

/*接口地址的管理类*/
public class Urls {
	//获取token
	public final static String GetToken = "/open/getToken.do";
	//登陆
	public final static String Login = "/basic/machine/login";
	//上传文件结果
	public final static String UpFileResult = "";
	//上传桩点信息
	public final static String UpFirstPile = "/pileport/upFristCFGPile";
	//下载桩点信息
	public final static String DownPiles = "/pileport/downCFGSite";
	//下载桩机信息
	public final static String DownloadMachine = "/pileport/downMachineList";
	/**
	 * An alternate machine-list path kept beside DownloadMachine; the caller decides which one to
	 * use.
	 */
	public final static String DownloadMachine2 = "/pileport/downMachineRandomList";
	//下载用户信息
	public final static String DownloadUser = "/pileport/downUserList";
	//验证APP用户
	public final static String VerifyAppUser = "/pileport/verifyAppUser";
	//按区域下载设计桩信息
	public final static String DownRidPiles = "/pileport/downCFGSiteByAreaId";
	//下载终端信息
	public final static String DownTerminal = "/pileport/downTerminalList";
	/**
	 * An alternate terminal-list path kept beside DownTerminal, chosen by the caller in the same
	 * way.
	 */
	public final static String DownTerminal2 = "/pileport/downTerminalRandomList";
	//下载设计桩按工段
	public final static String DownSiteInterval = "/pileport/downSiteSiteInterval";
	public final static String DownSiteBySectId = "/pileport/downSiteBySectId";
	//上传导管信息
	public final static String UpLoadTubeData = "/pileport/upLoadTube";
	//上传深度数据
	public final static String UpLoadDepthData = "/pileport/upLoadDepthData";
	//上传斜度数据
	public final static String UpLoadIncIinationData = "/pileport/upLoadIncIinationData";
	//上传实时数据的接口
	public final static String UpLoadCurrentData = "/pileport/upLoadCurrentData";
	//上传桩孔数据
	public final static String UploadCFGPile = "/pileport/upLoadCFGPile";
	//上传设备信息
	public final static String UploadPipeMachine = "/pileport/uploadPipeMachine";
	//编辑成桩结果
	public final static String EditOutcome = "/open/pileIot/editOutcome";
	//编辑接头
	public final static String EditJoint = "/open/pileIot/editJoint";
	//上传偏移数据
	public final static String UpLoadDeviationData = "/pileport/upLoadDeviationData";

	//***************基础数据查询接口**************
	//椭球
	public final static String Ellipsoid = "basic/ellipsoid/terminallist";
	//高程基准
	public final static String Altitude = "basic/altitude/terminallist";
	//坐标系统
	public final static String Coord = "basic/coord/terminallist";
	//投影参考面
	public final static String Plane = "basic/plane/terminallist";
	//投影数据
	public final static String Projection = "basic/projection/terminallist";
	//改正参数
	public final static String Correct = "/basic/correct/terminallist";
	//标段数据
	public final static String Worksite = "/basic/worksite/ztlist";
	//施工区域
	public final static String Pilearea = "/gz/pilearea/ztlist";
	//施工点
	public final static String Pilesite = "/gz/pilesite/terminallist?pageNum=1&pageSize=10000";

	//*******************mqtt配置篇*****************
	//桩机数据主题
	public final static String TOPIC_PILING = SysOperator.getProjectId()
			+ "/sys/" + SysOperator.getProductKey() + "/"
			+ SysOperator.getDeviceName() + "/thing/event/property/post";
	//导管数据主题
	public final static String TOPIC_TUBE = SysOperator.getProjectId()
			+ "/sys/" + SysOperator.getProductKey() + "/"
			+ SysOperator.getDeviceName() + "/thing/event/tube/post";
	//成桩结果主题
	public final static String TOPIC_RESULT = SysOperator.getProjectId()
			+ "/sys/" + SysOperator.getProductKey() + "/"
			+ SysOperator.getDeviceName() + "/thing/event/result/post";
	//经纬度主题
	public final static String TOPIC_LOCATION = SysOperator.getProjectId()
			+ "/sys/" + SysOperator.getProductKey() + "/"
			+ SysOperator.getDeviceName() + "/thing/event/location/post";
}
