/*
 * Carries one positioning sample (a time string, longitude, latitude, elevation, a sensor string,
 * several integer status values and a course angle) as a mutable bean that can travel in an
 * Android Parcel. writeToParcel and the protected Parcel constructor handle the same eleven fields
 * in the same order, and CREATOR links the framework to that constructor.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqLocationDataBean implements Parcelable {

    private String DateTime;
    private double Lon;
    private double Lat;
    private double Elevation;
    private String SensorAttribute;
    private int Gnss1;
    private int Gnss2;
    private int Gnss3;
    private int Differtime;
    private int SatCount;
    private double CourseAngle;

    /**
     * Numbers default to 0 and both strings to null. A null string is written and read back as
     * null by Parcel.
     */
    public ReqLocationDataBean() {
    }

    /**
     * The read sequence is: string, three doubles, string, five ints, double. It must match
     * writeToParcel value for value, because Parcel matches data by position only.
     */
    protected ReqLocationDataBean(Parcel in) {
        this.DateTime = in.readString();
        this.Lon = in.readDouble();
        this.Lat = in.readDouble();
        this.Elevation = in.readDouble();
        this.SensorAttribute = in.readString();
        this.Gnss1 = in.readInt();
        this.Gnss2 = in.readInt();
        this.Gnss3 = in.readInt();
        this.Differtime = in.readInt();
        this.SatCount = in.readInt();
        this.CourseAngle = in.readDouble();
    }

    /**
     * This is declared ahead of the accessors, but its position in the class has no effect.
     * Android only requires a public static final field named CREATOR.
     */
    public static final Creator<ReqLocationDataBean> CREATOR = new Creator<ReqLocationDataBean>() {
        @Override
        public ReqLocationDataBean createFromParcel(Parcel in) {
            return new ReqLocationDataBean(in);
        }

        @Override
        public ReqLocationDataBean[] newArray(int size) {
            return new ReqLocationDataBean[size];
        }
    };

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }

    public double getLon() {
        return Lon;
    }

    public void setLon(double Lon) {
        this.Lon = Lon;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double Lat) {
        this.Lat = Lat;
    }

    public double getElevation() {
        return Elevation;
    }

    public void setElevation(double Elevation) {
        this.Elevation = Elevation;
    }

    public String getSensorAttribute() {
        return SensorAttribute;
    }

    public void setSensorAttribute(String SensorAttribute) {
        this.SensorAttribute = SensorAttribute;
    }

    public int getGnss1() {
        return Gnss1;
    }

    public void setGnss1(int Gnss1) {
        this.Gnss1 = Gnss1;
    }

    public int getGnss2() {
        return Gnss2;
    }

    public void setGnss2(int Gnss2) {
        this.Gnss2 = Gnss2;
    }

    public int getGnss3() {
        return Gnss3;
    }

    public void setGnss3(int Gnss3) {
        this.Gnss3 = Gnss3;
    }

    public int getDiffertime() {
        return Differtime;
    }

    public void setDiffertime(int Differtime) {
        this.Differtime = Differtime;
    }

    public int getSatCount() {
        return SatCount;
    }

    public void setSatCount(int SatCount) {
        this.SatCount = SatCount;
    }

    public double getCourseAngle() {
        return CourseAngle;
    }

    public void setCourseAngle(double CourseAngle) {
        this.CourseAngle = CourseAngle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The primitives add up to 4 doubles × 8 + 5 ints × 4 = 52 bytes, around the two strings.
        // Any change here needs the matching change in the constructor.
        dest.writeString(this.DateTime);
        dest.writeDouble(this.Lon);
        dest.writeDouble(this.Lat);
        dest.writeDouble(this.Elevation);
        dest.writeString(this.SensorAttribute);
        dest.writeInt(this.Gnss1);
        dest.writeInt(this.Gnss2);
        dest.writeInt(this.Gnss3);
        dest.writeInt(this.Differtime);
        dest.writeInt(this.SatCount);
        dest.writeDouble(this.CourseAngle);
    }

    @Override
    public int describeContents() {
        // Zero states that no file descriptors are among the fields.
        return 0;
    }
}
