/*
 * Keeps string settings in an in-memory map backed by the ConfigModel table. load copies every
 * stored row into the map; setProperty writes the pair to the table with the REPLACE strategy,
 * updates the map, then writes again through save and returns save's result. getProperty reads
 * only the map, so stored rows are visible only after load has run or once set through this
 * instance.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.concurrent.ConcurrentHashMap;

public class CustomProperties {

    private static final String TAG="CustomProperties";
    /**
     * As a ConcurrentHashMap it rejects nulls: put throws NullPointerException for a null key or
     * value in setProperty and load.
     */
    private ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<>();

    //向表中添加键值对
    public synchronized boolean setProperty(final String key, final String value){
        final ConfigDao mConfigDao=new ConfigDaoImpl();

        final ConfigModel configModel=new ConfigModel();
        configModel.setName(key);
        configModel.setValue(value);
        configModel.setUpdateTime(NTP.currentTimeMillis());

        // Each inserted row comes from configModel with an NTP timestamp; the map is updated only
        // after this call returns.
        mConfigDao.insert(new SqlParam.Builder("ConfigModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return configModel.getContentValues();
            }
        });
        properties.put(key, value);
        return save(key, value);
    }

    //根据键name查询对应的值
    public String getProperty(String name, String defaultValue){
        if(!properties.containsKey(name)){
            return defaultValue;
        }
        return properties.get(name);
    }

    public synchronized void load(){
        for (ConfigModel cm :
                new ConfigDaoImpl().queryAll(new SqlParam.Builder("ConfigModel").build())) {
            String keyVal = cm.getName();
            String value = cm.getValue();
            System.out.println(keyVal + ":" + value);
            System.out.println(keyVal + ":" + value);
            properties.put(keyVal, value);
        }
    }

    //保存我们的参数, 给指定名称赋值操作
    private synchronized boolean save(final String name, final String value){
        // This write restricts by "Name = ?" bound to name; it returns true unless building the
        // model or calling insert throws, in which case the exception is swallowed and false is
        // returned.
        try {
            final ConfigModel configModel=new ConfigModel();
            configModel.setName(name);
            configModel.setValue(value);
            configModel.setUpdateTime(NTP.currentTimeMillis());
            new ConfigDaoImpl().insert(new SqlParam.Builder("ConfigModel").selection("Name = ?",new String[]{name}).build(), Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            return configModel.getContentValues();
                        }
            });
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
