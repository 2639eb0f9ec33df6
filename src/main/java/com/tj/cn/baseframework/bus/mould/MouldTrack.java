/*
 * Holds one tracking sample and lets it pass between Android components as a Parcel. A sample is a
 * mould point (X,Y,H), two coordinate triples with matching latitude/longitude pairs, a timestamp,
 * GPS altitude, fix quality, satellite count, heading, speed and tilt values. clone fills every
 * sample field from a BoardTrack but leaves the three mould-point fields alone, so callers set
 * those through their own setters. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order with the same primitive types, and CREATOR connects that constructor to
 * the Parcelable framework.
 */
package com.tj.cn.baseframework.bus.mould;

import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;

public class MouldTrack implements Parcelable {


    /**
     * These three are the only fields clone does not fill; they stay 0.0 from construction or keep
     * whatever was set before.
     */
    private double MouldX, MouldY, MouldH;//点(X,Y,H)
    /**
     * Two separate 3D positions, paired with Lat1/Lng1 and Lat2/Lng2 below.
     */
    private double X1, Y1, H1, X2, Y2, H2;
    /**
     * A long, so it goes through writeLong/readLong; changing its type means changing both parcel
     * methods together.
     */
    private long Timestamp;
    private double Lat1, Lng1, Lat2, Lng2;
    private double altGps;
    private int GpsQualitylnd1, GpsQualitylnd2, SatelliteNumb;//GPS信号质量、卫星数
    private double Angle, Speed;//方位、速度
    /**
     * Floats rather than doubles, read and written with readFloat/writeFloat; a size mismatch
     * between the two sides would shift every later value.
     */
    private float DegreeX, DegreeY, Verticality;//倾斜 (X,Y)、垂直度


    /**
     * Mutates this instance instead of returning a new object, overwriting all twenty sample
     * fields with the BoardTrack's values while MouldX, MouldY and MouldH keep their current
     * values. A null boardTrack throws NullPointerException on the first getter call, before any
     * field changes.
     */
    public void clone(BoardTrack boardTrack) {
        setX1(boardTrack.getX1());
        setY1(boardTrack.getY1());
        setH1(boardTrack.getH1());
        setX2(boardTrack.getX2());
        setY2(boardTrack.getY2());
        setH2(boardTrack.getH2());
        setTimestamp(boardTrack.getTimestamp());
        setLat1(boardTrack.getLat1());
        setLng1(boardTrack.getLng1());
        setLat2(boardTrack.getLat2());
        setLng2(boardTrack.getLng2());
        setAltGps(boardTrack.getAltGps());
        setGpsQualitylnd1(boardTrack.getGpsQualitylnd1());
        setGpsQualitylnd2(boardTrack.getGpsQualitylnd2());
        setSatelliteNumb(boardTrack.getSatelliteNumb());
        setAngle(boardTrack.getAngle());
        setSpeed(boardTrack.getSpeed());
        setDegreeX(boardTrack.getDegreeX());
        setDegreeY(boardTrack.getDegreeY());
        setVerticality(boardTrack.getVerticality());
    }

    /**
     * Needed explicitly because declaring the Parcel constructor removes the implicit no-argument
     * one; every field starts at zero.
     */
    public MouldTrack() {

    }


    /**
     * Reads in exactly the order writeToParcel writes: three mould doubles, six coordinate
     * doubles, the long timestamp, five doubles, three ints, two doubles, three floats. A Parcel
     * stores no field names, so a read added without its matching write, or two reads swapped,
     * assigns the wrong value to every field after it.
     */
    protected MouldTrack(Parcel in) {
        MouldX = in.readDouble();
        MouldY = in.readDouble();
        MouldH = in.readDouble();
        X1 = in.readDouble();
        Y1 = in.readDouble();
        H1 = in.readDouble();
        X2 = in.readDouble();
        Y2 = in.readDouble();
        H2 = in.readDouble();
        Timestamp = in.readLong();
        Lat1 = in.readDouble();
        Lng1 = in.readDouble();
        Lat2 = in.readDouble();
        Lng2 = in.readDouble();
        altGps = in.readDouble();
        GpsQualitylnd1 = in.readInt();
        GpsQualitylnd2 = in.readInt();
        SatelliteNumb = in.readInt();
        Angle = in.readDouble();
        Speed = in.readDouble();
        DegreeX = in.readFloat();
        DegreeY = in.readFloat();
        Verticality = in.readFloat();
    }


    public double getMouldX() {
        return MouldX;
    }

    public void setMouldX(double mouldX) {
        MouldX = mouldX;
    }

    public double getMouldY() {
        return MouldY;
    }

    public void setMouldY(double mouldY) {
        MouldY = mouldY;
    }

    public double getMouldH() {
        return MouldH;
    }

    public void setMouldH(double mouldH) {
        MouldH = mouldH;
    }

    public double getX1() {
        return X1;
    }

    public void setX1(double x1) {
        X1 = x1;
    }

    public double getY1() {
        return Y1;
    }

    public void setY1(double y1) {
        Y1 = y1;
    }

    public double getH1() {
        return H1;
    }

    public void setH1(double h1) {
        H1 = h1;
    }

    public double getX2() {
        return X2;
    }

    public void setX2(double x2) {
        X2 = x2;
    }

    public double getY2() {
        return Y2;
    }

    public void setY2(double y2) {
        Y2 = y2;
    }

    public double getH2() {
        return H2;
    }

    public void setH2(double h2) {
        H2 = h2;
    }

    public long getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(long timestamp) {
        Timestamp = timestamp;
    }

    public double getLat1() {
        return Lat1;
    }

    public void setLat1(double lat1) {
        Lat1 = lat1;
    }

    public double getLng1() {
        return Lng1;
    }

    public void setLng1(double lng1) {
        Lng1 = lng1;
    }

    public double getLat2() {
        return Lat2;
    }

    public void setLat2(double lat2) {
        Lat2 = lat2;
    }

    public double getLng2() {
        return Lng2;
    }

    public void setLng2(double lng2) {
        Lng2 = lng2;
    }

    public double getAltGps() {
        return altGps;
    }

    public void setAltGps(double altGps) {
        this.altGps = altGps;
    }

    public int getGpsQualitylnd1() {
        return GpsQualitylnd1;
    }

    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        GpsQualitylnd1 = gpsQualitylnd1;
    }

    public int getGpsQualitylnd2() {
        return GpsQualitylnd2;
    }

    public void setGpsQualitylnd2(int gpsQualitylnd2) {
        GpsQualitylnd2 = gpsQualitylnd2;
    }

    public int getSatelliteNumb() {
        return SatelliteNumb;
    }

    public void setSatelliteNumb(int satelliteNumb) {
        SatelliteNumb = satelliteNumb;
    }

    public double getAngle() {
        return Angle;
    }

    public void setAngle(double angle) {
        Angle = angle;
    }

    public double getSpeed() {
        return Speed;
    }

    public void setSpeed(double speed) {
        Speed = speed;
    }

    public float getDegreeX() {
        return DegreeX;
    }

    public void setDegreeX(float degreeX) {
        DegreeX = degreeX;
    }

    public float getDegreeY() {
        return DegreeY;
    }

    public void setDegreeY(float degreeY) {
        DegreeY = degreeY;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    /**
     * Static accessor returning the same CREATOR instance; the framework itself reads the field
     * directly.
     */
    public static Creator<MouldTrack> getCREATOR() {
        return CREATOR;
    }

    /**
     * Zero means the flattened form carries no file descriptors, which holds because every field
     * is a primitive.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(MouldX);
        dest.writeDouble(MouldY);
        dest.writeDouble(MouldH);
        dest.writeDouble(X1);
        dest.writeDouble(Y1);
        dest.writeDouble(H1);
        dest.writeDouble(X2);
        dest.writeDouble(Y2);
        dest.writeDouble(H2);
        dest.writeLong(Timestamp);
        dest.writeDouble(Lat1);
        dest.writeDouble(Lng1);
        dest.writeDouble(Lat2);
        dest.writeDouble(Lng2);
        dest.writeDouble(altGps);
        dest.writeInt(GpsQualitylnd1);
        dest.writeInt(GpsQualitylnd2);
        dest.writeInt(SatelliteNumb);
        dest.writeDouble(Angle);
        dest.writeDouble(Speed);
        dest.writeFloat(DegreeX);
        dest.writeFloat(DegreeY);
        dest.writeFloat(Verticality);
    }

    /**
     * Android's Parcelable machinery looks up this public static field by the name CREATOR, so
     * renaming it stops instances from being rebuilt.
     */
    public static final Creator<MouldTrack> CREATOR = new Creator<MouldTrack>() {
        @Override
        public MouldTrack createFromParcel(Parcel in) {
            return new MouldTrack(in);
        }

        @Override
        public MouldTrack[] newArray(int size) {
            return new MouldTrack[size];
        }
    };

    @Override
    public String toString() {
        return "MouldTrack{" +
                "MouldX=" + MouldX +
                ", MouldY=" + MouldY +
                ", MouldH=" + MouldH +
                ", X1=" + X1 +
                ", Y1=" + Y1 +
                ", H1=" + H1 +
                ", X2=" + X2 +
                ", Y2=" + Y2 +
                ", H2=" + H2 +
                ", Timestamp=" + Timestamp +
                ", Lat1=" + Lat1 +
                ", Lng1=" + Lng1 +
                ", Lat2=" + Lat2 +
                ", Lng2=" + Lng2 +
                ", GpsQualitylnd1=" + GpsQualitylnd1 +
                ", GpsQualitylnd2=" + GpsQualitylnd2 +
                ", SatelliteNumb=" + SatelliteNumb +
                ", Angle=" + Angle +
                ", Speed=" + Speed +
                ", DegreeX=" + DegreeX +
                ", DegreeY=" + DegreeY +
                ", Verticality=" + Verticality +
                '}';
    }
}
