/*
 * Holds one snapshot of board readings as public fields and passes it between Android components
 * through a Parcel. writeToParcel writes every field in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. toString prints all
 * fields for logging.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardEntity implements Parcelable {

    public long timestamp;

    public double latGps1;

    public double lngGps1;

    public double altGps1;

    public double latGps2;

    public double lngGps2;

    public double altGps2;

    public int isOpenGps2;

    public double heightAnomaly;
    public double angle;

    public int GpsQuality1;

    public int GpsQuality2;

    public int numSatellites;

    public double speed;

    public int Diff;

    public BoardEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with the same long, double
     * and int widths. Adding, removing or reordering a field on one side only shifts every later
     * value and corrupts the object.
     */
    protected BoardEntity(Parcel in) {
        timestamp = in.readLong();
        latGps1 = in.readDouble();
        lngGps1 = in.readDouble();
        altGps1 = in.readDouble();
        latGps2 = in.readDouble();
        lngGps2 = in.readDouble();
        altGps2 = in.readDouble();
        isOpenGps2 = in.readInt();
        heightAnomaly = in.readDouble();
        angle = in.readDouble();
        GpsQuality1 = in.readInt();
        GpsQuality2 = in.readInt();
        numSatellites = in.readInt();
        speed = in.readDouble();
        Diff = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors, which matches the
        // primitive-only writes below.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeDouble(latGps1);
        dest.writeDouble(lngGps1);
        dest.writeDouble(altGps1);
        dest.writeDouble(latGps2);
        dest.writeDouble(lngGps2);
        dest.writeDouble(altGps2);
        dest.writeInt(isOpenGps2);
        dest.writeDouble(heightAnomaly);
        dest.writeDouble(angle);
        dest.writeInt(GpsQuality1);
        dest.writeInt(GpsQuality2);
        dest.writeInt(numSatellites);
        dest.writeDouble(speed);
        dest.writeInt(Diff);
    }

    @Override
    public String toString() {
        return "BoardEntity{" +
                "timestamp=" + timestamp +
                ", latGps1=" + latGps1 +
                ", lngGps1=" + lngGps1 +
                ", altGps1=" + altGps1 +
                ", latGps2=" + latGps2 +
                ", lngGps2=" + lngGps2 +
                ", altGps2=" + altGps2 +
                ", isOpenGps2=" + isOpenGps2 +
                ", heightAnomaly=" + heightAnomaly +
                ", angle=" + angle +
                ", GpsQuality1=" + GpsQuality1 +
                ", GpsQuality2=" + GpsQuality2 +
                ", numSatellites=" + numSatellites +
                ", speed=" + speed +
                ", Diff=" + Diff +
                '}';
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so it must stay public
     * static final under this name. newArray supplies typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<BoardEntity> CREATOR = new Parcelable.Creator<BoardEntity>() {
        @Override
        public BoardEntity createFromParcel(Parcel in) {
            return new BoardEntity(in);
        }

        @Override
        public BoardEntity[] newArray(int size) {
            return new BoardEntity[size];
        }
    };

}
