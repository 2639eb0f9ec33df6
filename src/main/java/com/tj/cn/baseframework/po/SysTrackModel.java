/*
 * Holds one track point: planar and geographic coordinates, elevation, time, speed, vibration
 * readings, satellite data and four extra coordinates. The point can be moved between four forms:
 * JSON through the Gson SerializedName keys, an Android Parcel, a database row through
 * getContentValues and fromDdCursor, and a packed byte array from toBinary. Each form fixes its
 * own field order, and its reader must use exactly that order. The Parcel constructor mirrors
 * writeToParcel, and fromDdCursor reads columns by position. ID goes through the Parcel, the
 * cursor and clone, but getContentValues and toBinary leave it out.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class SysTrackModel extends DatabaseModel implements Parcelable {
    /**
     * Used as the log tag when toBinary catches an exception.
     */
    private static final String TAG = "SysTrackModel";
    public int ID;//主键
    /**
     * Gson binds JSON by these SerializedName strings, not by the field names. For example,
     * IsDynamic reads the key "isVibrate" and Time reads "timestamp". A field can be renamed
     * freely, but changing an annotation string breaks existing JSON.
     */
    @SerializedName(value = "coordX")
    public double CoordX;//X坐标
    @SerializedName(value = "coordY")
    public double CoordY;//Y坐标

    @SerializedName(value = "latitude")
    public double Latitude;//纬度
    @SerializedName(value = "longitude")
    public double Longitude;//经度
    @SerializedName(value = "elevation")
    public float Elevation;//高程
    @SerializedName(value = "timestamp")
    public long Time;
    @SerializedName(value = "vehicleID")
    public String VehicleID;// 设备ID
    @SerializedName(value = "speed")
    public float Speed;//速度
    @SerializedName(value = "layerID")
    public int LayerID;//压实层
    @SerializedName(value = "isForward")
    public int IsForward;//前进后退
    @SerializedName(value = "isVibrate")
    public int IsDynamic;//是否震动
    @SerializedName(value = "vibrateValue")
    public double VibrateValue;//振动轮 震动值

    @SerializedName(value = "frequency")
    public double Frequency;//频率
    @SerializedName(value = "amplitude")
    public double Amplitude;//振幅

    @SerializedName(value = "acceleration")
    public double Accelerometer;

    @SerializedName(value = "satellites")
    public int Satellites;//卫星个数
    @SerializedName(value = "qualitylnd")
    public int Qualitylnd;//定位质量
    @SerializedName(value = "materialname")
    public int Material;//材料类型

    @SerializedName(value = "orderNum")
    public int OrderNum;//定位编号

    @SerializedName(value = "angle")
    public float Angle;//角度
    @SerializedName(value = "coordLX")
    public double CoordLX;//LX坐标
    @SerializedName(value = "coordLY")
    public double CoordLY;//LY坐标
    @SerializedName(value = "coordRX")
    public double CoordRX;//RX坐标
    @SerializedName(value = "coordRY")
    public double CoordRY;//RY坐标
    @SerializedName(value = "ishistory")
    public int IsHistory;

    public SysTrackModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A Parcel carries no field names, so adding
     * or moving one field in only one of the two methods shifts every later value.
     */
    protected SysTrackModel(Parcel in) {
        ID = in.readInt();
        CoordX = in.readDouble();
        CoordY = in.readDouble();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        Elevation = in.readFloat();
        Time = in.readLong();
        // readString yields null when writeToParcel wrote a null VehicleID.
        VehicleID = in.readString();
        Speed = in.readFloat();
        LayerID = in.readInt();
        IsForward = in.readInt();
        IsDynamic = in.readInt();

        VibrateValue = in.readDouble();
        Frequency = in.readDouble();
        Amplitude = in.readDouble();
        Accelerometer = in.readDouble();
        Satellites = in.readInt();
        Qualitylnd = in.readInt();
        Material = in.readInt();
        OrderNum = in.readInt();
        Angle = in.readFloat();
        CoordLX = in.readDouble();
        CoordLY = in.readDouble();
        CoordRX = in.readDouble();
        CoordRY = in.readDouble();
        IsHistory = in.readInt();
    }

    /**
     * Appends the fields through ExChange in this list's own order, which is not the Parcel order.
     * Longitude comes before Latitude, and Accelerometer comes before Amplitude. Any decoder must
     * follow this list, and ID is not written.
     */
    public byte[] toBinary() {
        ExChange exChange = new ExChange(false);
        try {
            exChange.AddDoubleAsBytes(CoordX);
            exChange.AddDoubleAsBytes(CoordY);
            exChange.AddDoubleAsBytes(Longitude);
            exChange.AddDoubleAsBytes(Latitude);
            exChange.AddFloatAsBytes(Elevation);
            exChange.AddLongAsBytes(Time);
            exChange.AddStringAsBytes(VehicleID);
            exChange.AddFloatAsBytes(Speed);
            exChange.AddIntAsBytes(LayerID);
            exChange.AddIntAsBytes(IsForward);
            exChange.AddIntAsBytes(IsDynamic);

            exChange.AddDoubleAsBytes(VibrateValue);
            exChange.AddDoubleAsBytes(Frequency);
            exChange.AddDoubleAsBytes(Accelerometer);
            exChange.AddDoubleAsBytes(Amplitude);
            exChange.AddIntAsBytes(Satellites);
            exChange.AddIntAsBytes(Qualitylnd);
            exChange.AddIntAsBytes(Material);
            exChange.AddIntAsBytes(OrderNum);

            exChange.AddFloatAsBytes(Angle);
            exChange.AddDoubleAsBytes(CoordLX);
            exChange.AddDoubleAsBytes(CoordLY);
            exChange.AddDoubleAsBytes(CoordRX);
            exChange.AddDoubleAsBytes(CoordRY);
            exChange.AddIntAsBytes(IsHistory);
        } catch (Exception e) {
            // Appending "" turns a null message into the text "null", so Log.e always receives a
            // non-null string.
            Log.e(TAG, e.getMessage() + "");
        }

        return exChange.GetAllBytes();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("CoordX", CoordX);
        values.put("CoordY", CoordY);
        values.put("Latitude", Latitude);
        values.put("Longitude", Longitude);
        values.put("Elevation", Elevation);
        values.put("Time", Time);
        values.put("VehicleID", VehicleID);
        values.put("Speed", Speed);
        values.put("LayerID", LayerID);
        values.put("IsForward", IsForward);
        values.put("IsDynamic", IsDynamic);

        values.put("VibrateValue", VibrateValue);
        values.put("Frequency", Frequency);
        values.put("Amplitude", Amplitude);
        values.put("Accelerometer", Accelerometer);
        values.put("Satellites", Satellites);
        values.put("Qualitylnd", Qualitylnd);
        values.put("Material", Material);
        values.put("OrderNum", OrderNum);

        values.put("Angle", Angle);
        values.put("CoordLX", CoordLX);
        values.put("CoordLY", CoordLY);
        values.put("CoordRX", CoordRX);
        values.put("CoordRY", CoordRY);
        values.put("IsHistory", IsHistory);

        return values;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        this.ID = cursor.getInt(0);
        this.CoordX = cursor.getDouble(1);
        this.CoordY = cursor.getDouble(2);
        this.Latitude = cursor.getDouble(3);
        this.Longitude = cursor.getDouble(4);
        this.Elevation = cursor.getFloat(5);
        this.Time = cursor.getLong(6);
        this.VehicleID = cursor.getString(7);
        this.Speed = cursor.getFloat(8);
        this.LayerID = cursor.getInt(9);
        this.IsForward = cursor.getInt(10);
        this.IsDynamic = cursor.getInt(11);
        this.VibrateValue = cursor.getDouble(12);
        this.Frequency = cursor.getDouble(13);
        this.Amplitude = cursor.getDouble(14);

        this.Accelerometer = cursor.getDouble(15);
        this.Satellites = cursor.getInt(16);
        this.Qualitylnd = cursor.getInt(17);
        this.Material = cursor.getInt(18);
        this.OrderNum = cursor.getInt(19);

        this.Angle = cursor.getFloat(20);
        this.CoordLX = cursor.getDouble(21);
        this.CoordLY = cursor.getDouble(22);
        this.CoordRX = cursor.getDouble(23);
        this.CoordRY = cursor.getDouble(24);
        this.IsHistory = cursor.getInt(25);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel written below holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor. Any change here must be
        // made there too.
        dest.writeInt(ID);
        dest.writeDouble(CoordX);
        dest.writeDouble(CoordY);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeFloat(Elevation);
        dest.writeLong(Time);
        dest.writeString(VehicleID);
        dest.writeFloat(Speed);
        dest.writeInt(LayerID);
        dest.writeInt(IsForward);
        dest.writeInt(IsDynamic);

        dest.writeDouble(VibrateValue);
        dest.writeDouble(Frequency);
        dest.writeDouble(Amplitude);
        dest.writeDouble(Accelerometer);
        dest.writeInt(Satellites);
        dest.writeInt(Qualitylnd);
        dest.writeInt(Material);
        dest.writeInt(OrderNum);

        dest.writeFloat(Angle);
        dest.writeDouble(CoordLX);
        dest.writeDouble(CoordLY);
        dest.writeDouble(CoordRX);
        dest.writeDouble(CoordRY);
        dest.writeInt(IsHistory);
    }

    /**
     * Android finds the creator through this public static final field named CREATOR when it
     * unparcels the object.
     */
    public static final Creator<SysTrackModel> CREATOR = new Creator<SysTrackModel>() {
        @Override
        public SysTrackModel createFromParcel(Parcel in) {
            return new SysTrackModel(in);
        }

        @Override
        public SysTrackModel[] newArray(int size) {
            // The array comes back filled with nulls. The caller fills it.
            return new SysTrackModel[size];
        }
    };

    @Override
    public SysTrackModel clone() {
        SysTrackModel track = new SysTrackModel();
        track.ID = this.ID;
        track.CoordX = this.CoordX;
        track.CoordY = this.CoordY;
        track.Latitude = this.Latitude;
        track.Longitude = this.Longitude;
        track.Elevation = this.Elevation;
        track.Time = this.Time;
        track.VehicleID = this.VehicleID;
        track.Speed = this.Speed;
        track.LayerID = this.LayerID;
        track.IsForward = this.IsForward;
        track.IsDynamic = this.IsDynamic;
        track.VibrateValue = VibrateValue;
        track.Frequency = this.Frequency;
        track.Amplitude = this.Amplitude;

        track.Accelerometer = this.Accelerometer;
        track.Satellites = this.Satellites;
        track.Qualitylnd = this.Qualitylnd;
        track.Material = this.Material;
        track.OrderNum = OrderNum;
        track.Angle = this.Angle;
        track.CoordLX = this.CoordLX;
        track.CoordLY = this.CoordLY;
        track.CoordRX = this.CoordRX;
        track.CoordRY = this.CoordRY;
        track.IsHistory = IsHistory;
        return track;
    }
}
