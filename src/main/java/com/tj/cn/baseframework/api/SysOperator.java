/*
 * Keeps process-wide login state in static fields: a map of per-interface tokens, plus one
 * SysModel row loaded from the database with its login flag held in mode. init fills sys either by
 * RandomCode or, when given no code, by the row whose State is 1. The static block runs that
 * second form as soon as the class is first used. The getters and setters only read and change the
 * in-memory sys. Nothing reaches the database until saveConfig or checkOut calls syncSysTable,
 * which writes the whole model back; checkOut then re-runs init so the cleared login is reloaded.
 */
package com.tj.cn.baseframework.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SysOperator {
    private static final String TAG = "SysOperator";
    /**
     * Keyed by interface name. A ConcurrentHashMap lets several threads add and read tokens
     * without extra locking, and it rejects null keys and null values with NullPointerException.
     */
    private static ConcurrentMap<String, String> tokens = new ConcurrentHashMap<>();   //token集合

    /**
     * Only 0 and 1 are ever assigned, and only by the no-code branch of init. Loading by
     * RandomCode leaves mode as it was.
     */
    private static int mode;   //登录状态
    /**
     * Null means no configuration is loaded, and every accessor below checks for that before using
     * it.
     */
    private static SysModel sys;   //全局配置类实例化对象

    /**
     * Public, mutable and true by default; this class never reads it.
     */
    public static boolean isAutoDownload = true; //是否自动下载

    static {
        // Runs once when the class is first loaded, so the first getter call, even from another
        // class's static initializer, already sees the logged-in row if one exists. The cost is a
        // database query at load time.
        init(null);
    }

    /**
     *  保存token到tokens
     *
     * @param type：调用接口的名字
     * @param token：验证权限的唯一标识
     */
    public static void addToken(String type, String token) {
        // A second call with the same type replaces the earlier token. A null type or token throws
        // from the concurrent map.
        tokens.put(type, token);
    }

    /**
     * 根据调用接口的名字从tokens取得token
     *
     * @param type：调用接口的名字
     */
    public static String getToken(String type) {
        // A type that was never added yields null. A null type throws NullPointerException from
        // containsKey.
        return (tokens.containsKey(type) ? tokens.get(type) : null);
    }

    /**
     * 初始化系统参数配置(重要)
     *
     * @param uuid：登录码(RandomCode)，为空时加载处于登录状态的配置
     */
    public static void init(String uuid) {
        // Which branch runs depends on CharUtils.isEmpty.
        if (!CharUtils.isEmpty(uuid)) {   //按登录码加载配置
            // sys is made non-null before the query. If no row matches the RandomCode, it stays a
            // blank SysModel and the setters still take effect. mode is not touched on this path.
            sys = new SysModel();
            //从SysModel对应的数据表中查询条件为RandomCode = uuid的数据
            new SysDaoImpl().query(new SqlParam.Builder(SysModel.class).selection("RandomCode = ?", new String[]{uuid}).build(),
                    new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            //给sys填充数据
                            sys = (SysModel) BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
                        }

                        @Override
                        protected void queryEmptyReal(String message) {
                        }
                    });
        } else {   //加载处于登录状态的配置
            SysDao dao = new SysDaoImpl();
            SqlParam param = new SqlParam.Builder(SysModel.class).selection("State = ?", new String[]{"1"}).build();
            // Both fields are cleared before querying. When no row has State 1, the class ends
            // with sys null and mode 0 instead of keeping the previous user's configuration.
            sys = null;
            mode = 0;   //0表示未登录状态,1表示登录状态
            //查询登录状态State = 1的配置
            dao.query(param, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    Log.d(TAG, "已有用户登录");
                    sys = (SysModel) BaseDBHelper.getIntance().cursorfromModel(cursor, SysModel.class);
                    mode = 1;   //1表示登录状态
                }

                @Override
                protected void queryEmptyReal(String message) {
                }
            });
        }
    }

    /**
     * 获取登录状态
     *
     * @return mode：1表示登录状态,0表示未登录状态
     */
    public static int getMode() {
        return mode;
    }

    /**
     * 设置登录用户名
     *
     * @param userName：用户名
     */
    public static void setUserName(String userName) {
        // Like each setter here, this silently does nothing while sys is null, so values set
        // before a configuration is loaded are dropped.
        if (SysOperator.sys != null) {
            sys.setUserName(userName);
        }
    }

    /**
     * 获取登录用户名
     */
    public static String getUserName() {
        // Like each getter here, this returns null while sys is null instead of throwing;
        // getLoginTime returns 0 in that case.
        return (sys != null) ? sys.getUserName() : null;
    }

    /**
     * 获取标段id
     */
    public static String getBidId() {
        return (sys != null) ? sys.getBidId() : null;
    }

    /**
     * 设置标段id
     */
    public static void setBidId(String bidId) {
        if (sys != null) {
            sys.setBidId(bidId);
        }
    }

    /**
     * 获取标段名称
     */
    public static String getBidName() {
        return (sys != null) ? sys.getBidName() : null;
    }

    /**
     * 设置标段名称
     */
    public static void setBidName(String bidName) {
        if (sys != null) {
            sys.setBidName(bidName);
        }
    }

    /**
     * 获取站点id
     */
    public static String getSiteId() {
        return (sys != null) ? sys.getSiteId() : null;
    }

    /**
     * 设置站点id
     */
    public static void setSiteId(String siteId) {
        if (sys != null) {
            sys.setSiteId(siteId);
        }
    }

    /**
     * 获取工区名称
     */
    public static String getSectName() {
        return (sys != null) ? sys.getSectName() : null;
    }

    /**
     * 设置工区名称
     */
    public static void setSectName(String sectName) {
        if (SysOperator.sys != null) {
            sys.setSectName(sectName);
        }
    }

    /**
     * 获取施工区域id
     */
    public static String getAreaId() {
        return (sys != null) ? sys.getAreaId() : null;
    }

    /**
     * 设置施工区域id
     */
    public static void setAreaId(String areaId) {
        // Writes only a value that CharUtils.isEmpty accepts and that differs from the stored one.
        // With "A1" stored, setAreaId("A1") leaves it unchanged, and setAreaId("A2") replaces it.
        if (SysOperator.sys != null) {
            if (!CharUtils.isEmpty(areaId)) {
                if (!areaId.equals(sys.getAreaId())) {
                    sys.setAreaId(areaId);
                }
            }
        }
    }

    /**
     * 获取施工区域名称
     */
    public static String getAreaName() {
        return (sys != null) ? sys.getAreaName() : null;
    }

    /**
     * 设置施工区域名称
     */
    public static void setAreaName(String areaName) {
        if (sys != null) {
            sys.setAreaName(areaName);
        }
    }

    /**
     * 获取施工工段id
     */
    public static String getSiteIntervalId() {
        return (sys != null) ? sys.getSiteIntervalId() : null;
    }

    /**
     * 设置施工工段id
     */
    public static void setSiteIntervalId(String intervalId) {
        if (sys != null) {
            sys.setSiteIntervalId(intervalId);
        }
    }

    /**
     * 获取终端id
     */
    public static String getTerminalId() {
        return (sys != null) ? sys.getTerminalId() : null;
    }

    /**
     * 设置终端id
     */
    public static void setTerminalId(String terminalId) {
        if (sys != null) {
            sys.setTerminalId(terminalId);
        }
    }

    /**
     * 获取设备id
     */
    public static String getMachineId() {
        return (sys != null) ? sys.getMachineId() : null;
    }

    /**
     * 设置设备id
     */
    public static void setMachineId(String machineId) {
        if (sys != null) {
            sys.setMachineId(machineId);
        }
    }

    /**
     * 设置登录code
     */
    public static void setRandomCode(String code) {
        if (sys != null) {
            sys.setRandomCode(code);
        }
    }

    /**
     * 获取登录code
     */
    public static String getRandomCode() {
        return (sys != null) ? sys.getRandomCode() : null;
    }

    /**
     * 设置登录时间
     */
    public static void setLoginTime(long time) {
        if (sys != null) {
            sys.setLoginTime(time);
        }
    }

    /**
     * 获取最后登录时间
     */
    public static long getLoginTime() {
        return (sys != null) ? sys.getLoginTime() : 0;
    }

    /**
     * 设置登录状态
     */
    public static void setState(int state) {
        if (sys != null) {
            sys.setState(state);
        }
    }

    /**
     * 设置ProductKey
     */
    public static void setProductKey(String key) {
        if (sys != null) {
            sys.setProductKey(key);
        }
    }

    /**
     * 获取ProductKey
     */
    public static String getProductKey() {
        return (sys != null) ? sys.getProductKey() : null;
    }

    /**
     * 设置DeviceName
     */
    public static void setDeviceName(String name) {
        if (sys != null) {
            sys.setDeviceName(name);
        }
    }

    /**
     * 获取DeviceName
     */
    public static String getDeviceName() {
        return (sys != null) ? sys.getDeviceName() : null;
    }

    /**
     * 设置DeviceSecret
     */
    public static void setDeviceSecret(String secret) {
        if (sys != null) {
            sys.setDeviceSecret(secret);
        }
    }

    /**
     * 获取DeviceSecret
     */
    public static String getDeviceSecret() {
        return (sys != null) ? sys.getDeviceSecret() : null;
    }

    /**
     * 设置桩类别
     */
    public static void setCategory(String category) {
        if (sys != null) {
            sys.setCategory(category);
        }
    }

    /**
     * 获取桩类别
     */
    public static String getCategory() {
        return (sys != null) ? sys.getCategory() : null;
    }

    /**
     * 获取项目编号
     */
    public static String getProjectId() {
        return (sys != null) ? sys.getProjectId() : null;
    }

    /**
     * 设置项目编号
     */
    public static void setProjectId(String projectId) {
        if (sys != null) {
            sys.setProjectId(projectId);
        }
    }

    /**
     * 设置施工点标签
     */
    public static void setSiteTag(String tag) {
        if (sys != null) {
            sys.setSiteTag(tag);
        }
    }

    /**
     * 获取施工点标签
     */
    public static String getSiteTag() {
        return (sys != null) ? sys.getSiteTag() : null;
    }

    /**
     * 获取桩标签
     */
    public static String getPileTag() {
        return (sys != null) ? sys.getPileTag() : null;
    }

    /**
     * 设置桩标签
     */
    public static void setPileTag(String tag) {
        if (sys != null) {
            sys.setPileTag(tag);
        }
    }

    /**
     * save state of detail of system
     */
    public static boolean saveConfig() {
        // Returns false without touching the database when nothing is loaded; otherwise it returns
        // the result of syncSysTable.
        return (sys != null) ? syncSysTable() : false;
    }

    /**
     * 退出登录：状态置0并保存，然后重新初始化
     */
    public static void checkOut() {
        // Requires a loaded sys, since sys is dereferenced here without a check. State is saved as
        // 0 before init(null) queries for State 1, so this row is no longer found and the class
        // falls back to sys null and mode 0. Calling init first would reload the same logged-in
        // row.
        sys.setState(0);
        syncSysTable();
        init(null);
    }

    /**
     * 保存当前配置以及登录状态
     */
    private static boolean syncSysTable() {
        SysDao dao = new SysDaoImpl();
        // Built from the runtime class of sys with no selection set. The logged count below uses
        // this same parameter.
        SqlParam param = new SqlParam.Builder(sys.getClass()).build();
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int size) {
                // sys is read when insertReal runs, not when the callback is built. The size
                // argument is not used.
                return BaseDBHelper.getIntance().translateContentValues(sys);
            }
        };
        dao.insert(param, Strategy.REPLACE, callback);  //以REPLACE（替换）策略写入
        Log.i(TAG, dao.queryCount(param) + "");
        // The logged count is for diagnostics only. Success is judged by the callback's own count
        // being above zero.
        return callback.count() > 0;
    }
}
