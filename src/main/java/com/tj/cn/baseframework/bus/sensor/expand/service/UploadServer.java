/*
 * Wraps a set of server endpoints as one method each: every method copies its arguments into a
 * string map, picks an HTTP method constant, sets a fixed path, and hands the wrapper with the
 * caller's callback to the inherited request call. None of the methods returns anything, so any
 * result or error reaches the caller only through the HttpCallback. The methods keep no state
 * between calls and share nothing but the connection set up in the constructor. Three list methods
 * differ by first serialising their fields to a JSON string with Gson and sending that text as the
 * single JSON entry.
 */
package com.tj.cn.baseframework.bus.sensor.expand.service;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.WrapperMethod;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Its only own field is the tag; the base URL and connection parameters go to the superclass
 * constructor, and every path set below is a fixed string starting with a slash that the wrapper
 * carries into the inherited request handling.
 */
public class UploadServer extends HttpServer {
    private static final String TAG = "UploadServer";

    /**
     * The base URL is marked non-null, while the connection parameters are passed on without any
     * check here.
     */
    public UploadServer(@NonNull String baseUrl, ConnectionParam param) {
        super(baseUrl, param);

    }

    /*
    * AppLoginVerify
    * 应用程序登陆校验
    * */
    public void VerifyAppUser(String account, String pwd, String mac, String deskey, HttpCallback callback) {

        // All four values go in as given; HashMap accepts null, so a missing argument becomes a
        // null entry rather than an error at this point.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("mac", mac);
        params.put("deskey", deskey);
        // Verification uses the GET constant, whereas Login further down uses POST.
        HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/pileport/verifyAppUser");
        wrapper.setMap(params);
        // Returns straight after handing off, so the outcome arrives only through the callback and
        // callers must not expect a result once this call returns.
        request(wrapper, callback);
    }

    /*
   * DownSiteBySectId
   * 根据工点下载标段的各里程记录的桩
   * */
    public void DownSiteBySectId(String randomcode, HttpCallback callback) {

        // The random code is the only parameter, and it is the same key that most of the /pileport
        // calls below carry, so one value held by the caller is reused across them.
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/pileport/downSiteBySectId");
        wrapper.setMap(params);
        request(wrapper, callback);
    }

    /*
    * DownSiteSiteInterval
    * 下载标段范围内所有的桩
    * */
    public void DownSiteInterval(String randomcode, String siteid, HttpCallback callback) {

        // Unlike the previous download, this one narrows the request by siteid as well as by the
        // random code.
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        params.put("siteid", siteid);
        HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        // The path segment is downSiteSiteInterval, which differs from the method's name, so
        // renaming the method must leave this string unchanged.
        wrapper.setUrl("/pileport/downSiteSiteInterval");
        wrapper.setMap(params);
        request(wrapper, callback);
    }

    /**
     * Fetches the terminal list for one random code with a single GET parameter; apart from the
     * path it has the same shape as DownSiteBySectId.
     */
    public void DownTerminal2(String randomcode,HttpCallback callback){

        Map<String,String>params =new HashMap<>();
        params.put("randomcode",randomcode);
        HttpWrapper wrapper =new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/pileport/downTerminalRandomList");
        wrapper.setMap(params);
        request(wrapper,callback);
    }

    /**
     * The int machine type is sent under the key type, not under the parameter's own name.
     */
    public void DownloadMachine2(String randomcode,int mchinetype,HttpCallback callback){

        Map<String,String>params =new HashMap<>();
        params.put("randomcode",randomcode);
        // String.valueOf turns the int into decimal text, so a type of 3 is sent as "3" and a
        // negative value keeps its minus sign.
        params.put("type",String.valueOf(mchinetype));
        HttpWrapper wrapper =new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/pileport/downMachineRandomList");
        wrapper.setMap(params);
        request(wrapper,callback);
    }
/*
* 上传深度
* */
    public void UpLoadDepthData(String randomcode,
                                            String timestamp, String depthvalue,
                                            String or,String uuid,String vertical,
                                            HttpCallback callback){

        // All six values are already strings and are put unchanged, so the or and vertical fields
        // reach the server exactly as the caller formatted them.
        Map<String,String>params=new HashMap<>();
        params.put("randomcode",randomcode);
        params.put("timestamp",timestamp);
        params.put("depthvalue",depthvalue);
        params.put("or",or);
        params.put("uuid",uuid);
        params.put("vertical",vertical);

        // Sensor uploads use the POST constant, while the lookups above use GET.
        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_POST);
        wrapper.setUrl("/pileport/upLoadDepthData");
        wrapper.setMap(params);
        request(wrapper,callback);
    }

    /*
    * 上传电流
    * */
    public void UpLoadCurrentData(String randomcode,
                                              String timestamp,
                                              String currentvalue,
                                              int or,String uuid,
                                              HttpCallback callback){

        Map<String,String>params =new HashMap<>();
        params.put("randomcode",randomcode);
        params.put("timestamp",timestamp);
        params.put("currentvalue",currentvalue);
        // Here or is an int and is converted to text, whereas UpLoadDepthData takes or as a
        // String, so callers of the two methods pass different types for the same key.
        params.put("or",String.valueOf(or));
        params.put("uuid",uuid);

        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_POST);
        wrapper.setUrl("/pileport/upLoadCurrentData");
        wrapper.setMap(params);
        request(wrapper,callback);
    }



    /*
 *  upLoadTube
 *管材数据上传
 * */
    public void UpLoadTubeData(int orderNum,
                                           float tubeLength,
                                           String startTime,
                                           String endTime,
                                           String WeldingStartTime,
                                           String WeldingEndTime,
                                           String uuid,
                                           int ChiefManager,
                                           HttpCallback callback) {

        // Key names in this method start with capitals (OrderNum, UUID and so on), unlike the
        // lowercase keys of the other uploads, so these exact spellings are what the server
        // receives.
        Map<String,String>params =new HashMap<String, String>();
        params.put("OrderNum",String.valueOf(orderNum));
        // Float text follows Java's float formatting: 12.5f gives "12.5", 3f gives "3.0", and a
        // length of 10^7 or more comes out in exponent form, for example "1.0E10".
        params.put("TubeLength",String.valueOf(tubeLength));
        params.put("StartTime",startTime);
        params.put("EndTime",endTime);
        params.put("WeldingStartTime",WeldingStartTime);
        params.put("WeldingEndTime",WeldingEndTime);
        params.put("UUID",uuid);
        params.put("ChiefManager",String.valueOf(ChiefManager));

        HttpWrapper wrapper =new HttpWrapper(WrapperMethod.HTTP_POST);
        wrapper.setUrl("/pileport/upLoadTube");
        wrapper.setMap(params);

        request(wrapper,callback);

    }



    /**
     * Sends an x and y offset pair with the same randomcode, timestamp, or and uuid keys as the
     * current upload; the offsets are strings already formatted by the caller.
     */
    public void UpLoadDeviationData(String randomcode,
                                                String timestamp,
                                                String offsetx,
                                                String offsety,
                                                int or,
                                                String uuid,
                                                HttpCallback callback){

        Map<String,String>params =new HashMap<>();
        params.put("randomcode",randomcode);
        params.put("timestamp",timestamp);
        params.put("offsetx",offsetx);
        params.put("offsety",offsety);
        params.put("or",String.valueOf(or));
        params.put("uuid",uuid);

        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_POST);
        wrapper.setUrl("/pileport/upLoadDeviationData");
        wrapper.setMap(params);
        request(wrapper,callback);
    }

    /*
    * UpLoadIncIinationData
    * 上传倾角数据
    * */

    public void UpLoadIncIinationData(String randomcode,
                                                  String timestamp,
                                                  String degreex,
                                                  String degreey,
                                                  String vertical,
                                                  int or,
                                                  String uuid,
                                                  HttpCallback callback ){

        // Carries both tilt angles and the vertical value in one request, together with the shared
        // randomcode, timestamp, or and uuid keys.
        Map<String,String>params =new HashMap<>();
        params.put("randomcode",randomcode);
        params.put("timestamp",timestamp);
        params.put("degreex",degreex);
        params.put("degreey",degreey);
        params.put("vertical",vertical);
        params.put("or",String.valueOf(or));
        params.put("uuid",uuid);

        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_POST);
        wrapper.setUrl("/pileport/upLoadIncIinationData");
        wrapper.setMap(params);
        request(wrapper,callback);
    }

    /*
    * UpLoadCFGPile
    * 上传单桩数据
    * */

    public void UploadPileResult(String randomcode,
                               String siteintervalid,
                               String pileno,
                               String milevalue,
                               int dpdimeter,
                               String dplegth,
                               String cplegth,
                               String coulmetop,
                               String designl,
                               String designh,
                               String topheigth,
                               String gcondition,
                               String actualloc,
                               long timestamp,
                               String terminalid,
                               String machineid,
                               String sinkstarttime,
                               String sinkendtime,
                               String liftstarttime,
                               String liftendtime,
                               long sinktotaltime,
                               long lifttotaltime,
                               String avliftspd,
                               String sinkavgcurrent,
                               String forcebearinglayercurrent,
                               int drilldiameter,
                               String piledepth,
                               String fillingvolume,
                               String state,
                               String conclusion,
                               int piledepthcount,
                               int currentcount,
                               String uuid,
                               String holepeople,
                               String holephone,
                               String pilepeople,
                               String pilephone,
                               String remarks,
                                 String verticality,
                               String vendors,
                                 String dllver,
                                 String holesitex,
                                 String holesitey,
                                 String olduuid,
                                 String row,
                                 String sequence,
                                 String designloc,
                               HttpCallback callback){

        // Builds one flat map of every recorded pile attribute; every key is put on every call, so
        // the map always holds all of them, even when some values are null.
        Map<String ,String> params=new HashMap<>();
        params.put("randomcode",randomcode);
        // String.valueOf on an argument that is already a String turns null into the text "null",
        // while plain puts such as pileno keep a real null entry, and the two styles are mixed
        // throughout this map.
        params.put("siteintervalid",String.valueOf(siteintervalid));
        params.put("pileno",pileno);
        params.put("milevalue",String.valueOf(milevalue));
        params.put("dpdimeter",String.valueOf(dpdimeter));
        params.put("dplegth",String.valueOf(dplegth));
        params.put("cplegth",String.valueOf(cplegth));
        params.put("cooiletop",String.valueOf(coulmetop));
        params.put("designl",String.valueOf(designl));
        params.put("designh",String.valueOf(designh));
        params.put("topheigth",String.valueOf(topheigth));
        params.put("gcondition",gcondition);
        params.put("actualloc",actualloc);
        // The long timestamp is sent as its decimal digits, so 1500 becomes "1500"; no date
        // formatting happens here, unlike the start and end times, which arrive as preformatted
        // strings.
        params.put("timestamp",String.valueOf(timestamp));
        params.put("terminalid",String.valueOf(terminalid));
        params.put("machineid",String.valueOf(machineid));
        params.put("sinkstarttime",sinkstarttime);
        params.put("sinkendtime",sinkendtime);
        params.put("liftstarttime",liftstarttime);
        params.put("liftendtime",liftendtime);
        // The total sink and lift times are longs converted the same way, in whatever unit the
        // caller measured them.
        params.put("sinktotaltime",String.valueOf(sinktotaltime));
        params.put("lifttotaltime",String.valueOf(lifttotaltime));
        params.put("avliftspd",String.valueOf(avliftspd));
        params.put("sinkavgcurrent",String.valueOf(sinkavgcurrent));
        params.put("forcebearinglayercurrent",String.valueOf(forcebearinglayercurrent));
        // Both diameters are ints (dpdimeter above and drilldiameter here), so a value of 600 is
        // sent as "600".
        params.put("drilldiameter",String.valueOf(drilldiameter));
        params.put("piledepth",String.valueOf(piledepth));
        params.put("fillingvolume",String.valueOf(fillingvolume));
        params.put("state",state);
        params.put("conclusion",conclusion);
        params.put("piledepthcount",String.valueOf(piledepthcount));
        params.put("currentcount",String.valueOf(currentcount));
        params.put("uuid",uuid);
        params.put("holepeople",holepeople);
        params.put("holephone",holephone);
        params.put("pilepeople",pilepeople);
        params.put("pilephone",pilephone);
        params.put("remarks",remarks);
        params.put("verticality",String.valueOf(verticality));
        params.put("vendors",vendors);
        params.put("dllver",dllver);
        params.put("holesitex",holesitex);
        params.put("holesitey",holesitey);
        params.put("olduuid",olduuid);
        params.put("row",row);
        params.put("sequence",sequence);
        params.put("designloc",designloc);


        // The whole single-pile record goes out in one POST to the upLoadCFGPile path.
        HttpWrapper wrapper =new HttpWrapper(WrapperMethod.HTTP_POST);
        wrapper.setUrl("/pileport/upLoadCFGPile");
        wrapper.setMap(params);
        request(wrapper,callback);
    }
    /*
    * UpFristCFGPile
    * 上传关桩数据
    * */
    public void UploadFirstPile(String pilename,
                              String randomcode,
                              String terminalid,
                              String machineid,
                              String uuid,
                              String siteintervalid,
                                String designloc,
                                int type,
                                String designl,
                                String dpdimeter,
                              HttpCallback callback){

        // Ten fields describe the pile; type is the only int and is converted, while the rest are
        // put as given.
        Map<String ,String> params=new HashMap<>();
        params.put("pilename",pilename);
        params.put("randomcode",randomcode);
        // siteintervalid goes through String.valueOf, so a null here is sent as the text "null",
        // while the other null strings stay null entries.
        params.put("siteintervalid",String.valueOf(siteintervalid));
        params.put("uuid",uuid);
        params.put("terminalid",terminalid);
        params.put("machineid",machineid);
        params.put("designloc",designloc);
        params.put("type",String.valueOf(type));
        params.put("designl",designl);
        params.put("dpdimeter",dpdimeter);

        // This is the only request in the class built with HTTP_POSTBLOCK; every other upload uses
        // HTTP_POST.
        HttpWrapper wrapper =new HttpWrapper(WrapperMethod.HTTP_POSTBLOCK);
        wrapper.setUrl("/pileport/upFristCFGPile");
        wrapper.setMap(params);
        request(wrapper,callback);
    }

    /**
     * Downloads pile sites for one zone, with zoneid as the only GET parameter.
     */
    public  void DownPiles(String zoneid,HttpCallback callback){

        Map<String,String> params =new HashMap<>();
        params.put("zoneid",zoneid);
        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/pileport/downCFGSite");
        wrapper.setMap(params);
        request(wrapper,callback);

    }

    /**
     * Works like DownPiles but selects by area id on the downCFGSiteByAreaId path.
     */
    public void DownRidPiles(String areaid,HttpCallback callback){

        Map<String ,String>params=new HashMap<>();
        params.put("areaid",areaid);
        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/pileport/downCFGSiteByAreaId");
        wrapper.setMap(params);
        request(wrapper,callback);
    }





    /*
    * Login接口
    *
    * */
    public void Login(String userName, String passWord, HttpCallback callback) {


        // The user name and password are sent as plain map entries under userName and passWord,
        // and the server sees these keys with exactly this capitalisation.
        Map<String,String> map=new HashMap<>();
        map.put("userName",userName);
        map.put("passWord",passWord);
        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_POST);
        // Login and the JSON list calls use /basic or /gz paths rather than the /pileport prefix
        // of the calls above.
        wrapper.setUrl("/basic/machine/login");
        wrapper.setMap(map);
        request(wrapper,callback);
    }
    /*
    * 登陆后下载标段
    *  ~/worksite/ztlist
    * */

    public void  Worksite(String bidId,String workzoneId,String category,HttpCallback callback){

        // The three filters are gathered in a typed map only to be serialised, not sent as
        // separate parameters.
        Map<String,String> map=new HashMap<>();
        map.put("bidId",bidId);
        map.put("workzoneId",workzoneId);
        map.put("category",category);

        // A Gson instance is built on every call, and GsonUtil decides its settings.
        Gson gson=GsonUtil.build();

        // Produces one JSON object; for example bidId "7", workzoneId "2" and category "1" give an
        // object with those three string members, in whatever order the HashMap iterates.
        String json=gson.toJson(map);
        // The outer map is raw so it can hold the JSON text under the single key JSON; the wrapper
        // receives only that one entry, and the request uses the HTTP_POSTJSON constant.
        Map params =new HashMap();
        params.put("JSON",json);


        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_POSTJSON);
        wrapper.setUrl("/basic/worksite/ztlist");
        wrapper.setMap(params);
        request(wrapper,callback);
    }


    /*
  *  ~/pilearea/ztlist
  *
  * */

    public void  Pilearea(String worksiteId,String bidId,String workzoneId, HttpCallback callback){

        // Follows the same JSON pattern as Worksite, keyed by worksite, bid and workzone ids.
        Map<String,String> map=new HashMap<>();
        map.put("worksiteId",worksiteId);
        map.put("bidId",bidId);
        map.put("workzoneId",workzoneId);

        Gson gson=GsonUtil.build();

        String json=gson.toJson(map);
        Map params =new HashMap();
        params.put("JSON",json);


        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_POSTJSON);
        // This list lives under /gz, while the worksite list above sits under /basic.
        wrapper.setUrl("/gz/pilearea/ztlist");
        wrapper.setMap(params);
        request(wrapper,callback);
    }

    /*
    * ~/pilesite/terminallist?pageNum=1&pageSize=10000
    * */

    public void Pilesite(String bidId,
                              String workzoneId,
                              String worksiteId,
                              String pileareaId,
                              int pageNum,int pageSize, HttpCallback callback){



        // The paging query is fixed in the path string as page 1 with size 10000, so the JSON body
        // carries only the four ids.
        Map<String,String> map=new HashMap<>();
        map.put("bidId",bidId);
        map.put("workzoneId",workzoneId);
        map.put("worksiteId",worksiteId);
        map.put("pileareaId",pileareaId);
        Gson gson=GsonUtil.build();
        String json=gson.toJson(map);


        Map params =new HashMap();
        params.put("JSON",json);

        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_POSTJSON);
        wrapper.setUrl("/gz/pilesite/terminallist?pageNum=1&pageSize=10000");
        wrapper.setMap(params);
        request(wrapper,callback);
    }

/*
*  1.     basic/projection/terminallist
投影算法
2.     basic/ellipsoid/terminallist
椭球参数和偏移转换算法
3.     basic/plane/terminallist
高斯平面计算参数q
4.     basic/altitude/terminallist
高程拟合和变换参数acd
5.     basic/correct/terminallist
正反算迭代参数与方式

* */
    public void GetProjection(String coordId,HttpCallback callback) {


        // GetProjection, Getellipsoid, GetAltitude and GetCorrect each send a single coordId by
        // GET and differ only in path, while GetPlane is keyed by bidId instead.
        Map<String,String> params=new HashMap<>();
        params.put("coordId",coordId);
        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/basic/projection/terminallist");
        wrapper.setMap(params);
        request(wrapper,callback);

    }

    /**
     * Ellipsoid parameters for the same coordinate id, on their own terminallist path.
     */
    public void Getellipsoid( String coordId, HttpCallback callback){

        Map<String,String> params=new HashMap<>();
        params.put("coordId",coordId);
        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/basic/ellipsoid/terminallist");
        wrapper.setMap(params);
        request(wrapper,callback);
    }

    /**
     * Plane parameters are looked up per bid, not per coordinate id, so callers need the bid id
     * here.
     */
    public void GetPlane(String bidId, HttpCallback callback)  {

        Map<String ,String> params=new HashMap<>();
        params.put("bidId",bidId);
        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/basic/plane/terminallist");
        wrapper.setMap(params);
        request(wrapper,callback);

    }

    /**
     * Altitude parameters are fetched by coordId, in the same single-GET form as the projection
     * call.
     */
    public void GetAltitude(String coordId, HttpCallback callback)  {
        Map<String ,String> params =new HashMap<>();
        params.put("coordId",coordId);
        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/basic/altitude/terminallist");
        wrapper.setMap(params);
        request(wrapper,callback);
    }

    /**
     * The last of the coordinate calls fetches the correction parameters by coordId on the correct
     * path.
     */
    public void GetCorrect( String coordId, HttpCallback callback) {

        Map<String,String> params=new HashMap<>();
        params.put("coordId",coordId);
        HttpWrapper wrapper=new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/basic/correct/terminallist");
        wrapper.setMap(params);
        request(wrapper,callback);
    }
}
