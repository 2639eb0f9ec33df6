/*
 * Persists lists of objects to files under the app default path using Java serialization and reads
 * them back, through a lazily created single instance. writeObject stores a list as one serialized
 * array, and readObjectForList restores that array as a list. deleteFile empties a file but keeps
 * it. colorsCount and colorsVCV are ready-made file names that start with a slash, for joining
 * onto the base path.
 */
package com.tj.cn.baseframework.bus.sensor.base.platfrom;

import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * app 内部数据更新管理
 */
public class PlatfromDataManager
{
    
    private static final String TAG = "PlatfromDataManager";
    
    /* 管理实例 */
    private static PlatfromDataManager instance;
    
    /**
     * Base directory; file names are appended to it without adding a separator.
     */
    private String _path;
    
    public static final String colorsCount = "/colorCount.dat";
    public static final String colorsVCV = "/colorVCV.dat";
    
    public static synchronized void init()
    {
        if (instance == null)
        {
            instance = new PlatfromDataManager(AppEnvironment.getDefaultPath());
        }
    }
    
    private PlatfromDataManager(String path)
    {
        this._path = path;
    }
    
    public static PlatfromDataManager getInstance()
    {
        if (instance == null)
        {
            instance = new PlatfromDataManager(AppEnvironment.getDefaultPath());
        }
        return instance;
    }
    
    /**
     * Converts the list to an array and serializes it as a single object, replacing any existing
     * file. Every element must be Serializable. If any step throws, for example on a
     * non-serializable element, it logs the error and returns false.
     */
    public <T> boolean writeObject(List<T> m_List, String fileName)
    {
        T[] m_Object = (T[])m_List.toArray();
        boolean flag = true;
        try
        {
            // 将对象写入字节流
            File file = new File(_path + fileName);
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(m_Object);
            oos.flush();
        }
        catch (Exception ex)
        {
            Log.e(TAG, "writeObject Exception:" + ex.getMessage());
            flag = false;
        }
        return flag;
    }
    
    /**
     * Returns null both when the file is missing and when reading fails. Otherwise it returns a
     * fixed-size list backed by the stored array, so add or remove throws
     * UnsupportedOperationException. The cast to E is unchecked, so a type mismatch appears only
     * when elements are used.
     */
    public <E> List<E> readObjectForList(String fileName)
    {
        List<E> list = null;
        try
        {
            File file = new File(_path + fileName);
            // 文件不存在，返回空
            if (file.exists())
            {
                ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
                list = Arrays.asList((E[])ois.readObject());
            }
            else
            {
                LogToFile.d(TAG, fileName + "文件不存在");
            }
            
        }
        catch (Exception ex)
        {
            Log.e(TAG, "readObjectForList Exception:" + ex.getMessage());
        }
        return list;
    }
    
    
    //删除文件内容，保留文件
    public boolean deleteFile(String fileName) {
        try {
            // FileWriter without append truncates the file, or creates it if absent, so writing an
            // empty string leaves a zero-length file.
            FileWriter out = new FileWriter( _path + fileName);
            out.write("");
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
}
