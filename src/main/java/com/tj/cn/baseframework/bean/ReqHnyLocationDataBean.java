/*
 * Wraps one location sample in the nested Bean: longitude, latitude, a timestamp, a course angle
 * and a machine id. The outer class holds that Bean under the name location. Both levels implement
 * Android's Parcelable and expose the CREATOR field Android needs to rebuild them. Bean writes its
 * five fields to a Parcel and reads them back in the same order.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqHnyLocationDataBean implements Parcelable {

    /**
     * location : {"Lon":108.29695,"Lat":100.29574,"Timestemp":1587954818763,"CourseAngle":25.4,"MachId":"c0e10cfb-dce9-b4d5-b83d-f1b09ac5d08b"}
     */

    private Bean location;

    public Bean getLocation() {
        return location;
    }

    public void setLocation(Bean location) {
        this.location = location;
    }

    public ReqHnyLocationDataBean() {
    }

    public ReqHnyLocationDataBean(Parcel in) {
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel and to allocate typed
     * arrays of the given size.
     */
    public static final Creator<ReqHnyLocationDataBean> CREATOR = new Creator<ReqHnyLocationDataBean>() {
        @Override
        public ReqHnyLocationDataBean createFromParcel(Parcel in) {
            return new ReqHnyLocationDataBean(in);
        }

        @Override
        public ReqHnyLocationDataBean[] newArray(int size) {
            return new ReqHnyLocationDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static class Bean implements Parcelable {
        /**
         * Lon : 108.29695
         * Lat : 100.29574
         * Timestemp : 1587954818763
         * CourseAngle : 25.4
         * MachId : c0e10cfb-dce9-b4d5-b83d-f1b09ac5d08b
         */

        private double Lon;
        private double Lat;
        private long Timestemp;
        private double CourseAngle;
        private String MachId;

        public static final Creator<Bean> CREATOR = new Creator<Bean>() {
            @Override
            public Bean createFromParcel(Parcel in) {
                return new Bean(in);
            }

            @Override
            public Bean[] newArray(int size) {
                return new Bean[size];
            }
        };

        public Bean() {
        }

        /**
         * Must read in exactly the order writeToParcel writes: Lon, Lat, Timestemp, CourseAngle,
         * MachId. Swapping two doubles would silently exchange their values, and moving the long
         * or the string would misalign every later read.
         */
        protected Bean(Parcel in) {
            Lon = in.readDouble();
            Lat = in.readDouble();
            Timestemp = in.readLong();
            CourseAngle = in.readDouble();
            MachId = in.readString();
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

        public long getTimestemp() {
            return Timestemp;
        }

        public void setTimestemp(long Timestemp) {
            this.Timestemp = Timestemp;
        }

        public double getCourseAngle() {
            return CourseAngle;
        }

        public void setCourseAngle(double CourseAngle) {
            this.CourseAngle = CourseAngle;
        }

        public String getMachId() {
            return MachId;
        }

        public void setMachId(String MachId) {
            this.MachId = MachId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(Lon);
            dest.writeDouble(Lat);
            dest.writeLong(Timestemp);
            dest.writeDouble(CourseAngle);
            dest.writeString(MachId);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
