/*
 * Copies an object by round-tripping it through a serialized form, using Java object streams for
 * Serializable values or an Android Parcel for Parcelable ones. Both methods return an Object the
 * caller must cast, and both log and return null when the copy fails.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DeepClone {
    private static final String TAG="DeepClone";
    /**
     * Everything the object references is written too, so any non-serializable field makes
     * writeObject throw and null is returned.
     */
    public static Object deepClone(Serializable serializable)
    {
        Object clonedObject=null;
        try {
            // 将对象写入流中
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(serializable);

            // 将对象从流中取出
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            clonedObject= ois.readObject();
        } catch (Exception e) {
            Log.e(TAG,"deepClone:"+e.getMessage());
        }
        return clonedObject;
    }
    public static Object deepClone(Parcelable parcelable)
    {
        Parcel parcel=null;
        try {
            parcel = Parcel.obtain();
            // The class name is written with the data, which readParcelable later uses to find the
            // creator.
            parcel.writeParcelable(parcelable, 0);
            // Rewinds to the start; without it the read would begin at the end of the written
            // data.
            parcel.setDataPosition(0);
            // The original's class loader resolves the class; the return value is computed before
            // finally recycles the parcel.
            return parcel.readParcelable(parcelable.getClass().getClassLoader());
        } catch (Exception e) {
             Log.e(TAG,"deepClone:"+e.getMessage());
             return null;
        }
        finally {
            // Returns the parcel to the pool on both the success and the failure path.
            if(parcel!=null) {
                parcel.recycle();
            }
        }
    }
}
