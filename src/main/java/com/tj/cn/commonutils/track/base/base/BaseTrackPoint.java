/*
 * Mutable record of one position fix: local and raw measured coordinates, heading, elevation, GPS
 * time, solution status, layer, longitude and latitude, and quality and temperature values.
 */
package com.tj.cn.commonutils.track.base.base;

/**
 * 跟踪点
 */
public class BaseTrackPoint {
    //定位到的三维坐标x
    public double X;
    //定位到的三维坐标y
    public double Y;

    //原始测量坐标x
    public double LX;
    //原始测量坐标y
    public double LY;

    public double RX;
    public double RY;
    //定位的朝向角
    public double Angle;

    public int Direction;
    //定位的三维坐标高程
    public float Elevation;
    //定位的时间 GPS格式
    public long Time;
    //定位的解状态
    public int SolType;
    //点所在的图层的图层ID
    public int LayerID;
    //计算的点经度
    public double Logitude;
    //计算的点纬度
    public double Latitude;
    //备用自定义属性值
    public float AttributeValue;
    //点的Vcv值，用来反应定位质量
    public float VcvValue;
    //与之关联的点的温度值
    public float TemperatureValue;

    /**
     * Copies every field one by one; all are primitives, so the copy shares nothing with
     * trackPoint, and a null argument throws NullPointerException. A new field has to be added
     * here too or copies lose it.
     */
    public BaseTrackPoint(BaseTrackPoint trackPoint) {
        X = trackPoint.X;
        Y = trackPoint.Y;
        LX = trackPoint.LX;
        LY = trackPoint.LY;
        RX = trackPoint.RX;
        RY = trackPoint.RY;
        Angle = trackPoint.Angle;
        Direction = trackPoint.Direction;
        Elevation = trackPoint.Elevation;
        Time = trackPoint.Time;
        SolType = trackPoint.SolType;
        LayerID = trackPoint.LayerID;
        Logitude = trackPoint.Logitude;
        Latitude = trackPoint.Latitude;
        AttributeValue = trackPoint.AttributeValue;
        VcvValue = trackPoint.VcvValue;
        TemperatureValue = trackPoint.TemperatureValue;

    }

    public BaseTrackPoint() {}
}
