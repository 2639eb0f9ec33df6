/*
 * Carries one design pile point inside the nested Bean: area id and name, pile name, uuid, north
 * and east coordinates, and a status. The outer class holds that Bean as pile. Both classes are
 * Parcelable. The outer one parcels pile as a nested Parcelable, and Bean writes its seven fields
 * in a fixed order that its Parcel constructor reads back.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/*桩点数据的封装类*/
public class ReqHnyPileDataBean implements Parcelable {

    /**
     * pile : {"PileAreaId":"97bab4f5-ab8d-e38f-b7f0-3e32a11c2de6","PileName":"第30排12列32行4点","UUID":"e5e1464f-1b63-98ec-c839-1ec4f2d0c786","North":4324578.32,"East":32454675864.56,"Status":2}
     */
    private Bean pile;

    public ReqHnyPileDataBean() {
    }

    protected ReqHnyPileDataBean(Parcel in) {
        // Passes Bean's class loader so the nested object's class can be resolved when
        // unparcelled. A pile written as null comes back as null.
        pile = in.readParcelable(Bean.class.getClassLoader());
    }

    public static final Creator<ReqHnyPileDataBean> CREATOR = new Creator<ReqHnyPileDataBean>() {
        @Override
        public ReqHnyPileDataBean createFromParcel(Parcel in) {
            return new ReqHnyPileDataBean(in);
        }

        @Override
        public ReqHnyPileDataBean[] newArray(int size) {
            return new ReqHnyPileDataBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable records the class name before Bean's own fields, so the read side needs
        // no extra type information; the flags are passed through unchanged.
        parcel.writeParcelable(pile,i);
    }

    public Bean getPile() {
        return pile;
    }

    public void setPile(Bean pile) {
        this.pile = pile;
    }

    public static class Bean implements Parcelable {
        /**
         * PileAreaId : 97bab4f5-ab8d-e38f-b7f0-3e32a11c2de6
         * PileName : 第30排12列32行4点
         * UUID : e5e1464f-1b63-98ec-c839-1ec4f2d0c786
         * North : 4324578.32
         * East : 32454675864.56
         * Status : 2
         */
        private String pileAreaId;
        private String pileName;
        private String uuid;
        private double north;
        private double east;
        private int status;
        /**
         * Unlike the other fields this one is capitalized, and it does not appear in the sample
         * above. It is still parcelled, as the last field.
         */
        private String PileAreaName;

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

        public String getPileAreaId() {
            return pileAreaId;
        }

        public Bean() {
        }

        /**
         * The read order must mirror writeToParcel: three strings, two doubles, the int status,
         * then PileAreaName. A new field has to go at the same position in both methods, or every
         * value after it is misread.
         */
        protected Bean(Parcel in) {
            pileAreaId = in.readString();
            pileName = in.readString();
            uuid = in.readString();
            north = in.readDouble();
            east = in.readDouble();
            status = in.readInt();
            PileAreaName = in.readString();
        }

        public void setPileAreaId(String pileAreaId) {
            this.pileAreaId = pileAreaId;
        }

        public String getPileName() {
            return pileName;
        }

        public void setPileName(String pileName) {
            this.pileName = pileName;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public double getNorth() {
            return north;
        }

        public void setNorth(double north) {
            this.north = north;
        }

        public double getEast() {
            return east;
        }

        public void setEast(double east) {
            this.east = east;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPileAreaName() {
            return PileAreaName;
        }

        public void setPileAreaName(String pileAreaName) {
            PileAreaName = pileAreaName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pileAreaId);
            dest.writeString(pileName);
            dest.writeString(uuid);
            dest.writeDouble(north);
            dest.writeDouble(east);
            dest.writeInt(status);
            dest.writeString(PileAreaName);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
