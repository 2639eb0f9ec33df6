/*
 * Carries one sample of track and machine state between Android components as a Parcelable. The
 * sample holds two coordinate triples, GPS latitude, longitude and altitude, drilling depth and
 * speed, a hoist encoder count, tilt angles, offsets and tension. Every field is public and also
 * has a getter and setter, so callers may use either. writeToParcel and the Parcel constructor
 * flatten and restore the primitive fields in one fixed sequence. CREATOR connects that
 * constructor to Android's unparceling.
 */
package com.tj.cn.baseframework.bus.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class TrackData implements Parcelable {
    //当前点要素
    public Point2D Pt = new Point2D();
    /**
     * The two triples are parceled first, as doubles, in the order X1, Y1, H1, X2, Y2, H2; they
     * are separate from Pt and nothing here derives one from the other.
     */
    public double CurrentX1, CurrentY1, CurrentH1;
    public double CurrentX2, CurrentY2, CurrentH2;
    public float DrillingDepth;
    public int hoistEncode;
    public float DrillingSpeed;
    /**
     * Timetemp is a long and goes through writeLong/readLong; changing its type would change its
     * slot width in the Parcel and misalign every field read after it.
     */
    public long Timetemp;
    /**
     * DegreeX/DegreeY and SrcDegreeX/SrcDegreeY are independent floats; nothing in this class
     * computes one pair from the other.
     */
    public float DegreeX, DegreeY;
    public float SrcDegreeX, SrcDegreeY;
    public float Verticality;
    public double Latitude, Longitude, altGps;
    /**
     * Both GPS quality values and the satellite count are plain ints with no range checks, so any
     * value set is parceled unchanged.
     */
    public int GpsQualitylnd1, GpsQualitylnd2, SatelliteNumb;
    /**
     * angle and Angle_ are distinct fields with distinct accessors, getAngle and getAngle_, and
     * each has its own float slot in the Parcel: angle after SatelliteNumb, Angle_ last.
     */
    public float angle;

    //小车运行方向
    public int direction;

    /**
     * OffsetX and OffsetY are doubles while OffsetZ is a float, so each must keep its matching
     * read and write method in the Parcel code.
     */
    public double OffsetX, OffsetY;
    public int Number;
    public float OffsetZ;

    public float Tension, Angle_;


    public double getCurrentX2() {
        return CurrentX2;
    }

    public void setCurrentX2(double currentX2) {
        this.CurrentX2 = currentX2;
    }

    public double getCurrentY2() {
        return CurrentY2;
    }

    public void setCurrentY2(double currentY2) {
        this.CurrentY2 = currentY2;
    }

    public double getCurrentH2() {
        return CurrentH2;
    }

    public void setCurrentH2(double currentH2) {
        this.CurrentH2 = currentH2;
    }

    public double getCurrentX1() {
        return CurrentX1;
    }

    public void setCurrentX1(double currentX1) {
        this.CurrentX1 = currentX1;
    }

    public double getCurrentY1() {
        return CurrentY1;
    }

    public void setCurrentY1(double currentY1) {
        this.CurrentY1 = currentY1;
    }

    public double getCurrentH1() {
        return CurrentH1;
    }

    public void setCurrentH1(double currentH1) {
        this.CurrentH1 = currentH1;
    }

    public float getDrillingDepth() {
        return DrillingDepth;
    }

    public void setDrillingDepth(float drillingDepth) {
        this.DrillingDepth = drillingDepth;
    }

    public int getHoistEncode() {
        return hoistEncode;
    }

    public void setHoistEncode(int hoistEncode) {
        this.hoistEncode = hoistEncode;
    }

    public float getDrillingSpeed() {
        return DrillingSpeed;
    }

    public void setDrillingSpeed(float drillingSpeed) {
        this.DrillingSpeed = drillingSpeed;
    }

    public long getTimetemp() {
        return Timetemp;
    }

    public void setTimetemp(long timetemp) {
        this.Timetemp = timetemp;
    }

    public float getDegreeX() {
        return DegreeX;
    }

    public void setDegreeX(float degreeX) {
        this.DegreeX = degreeX;
    }

    public float getDegreeY() {
        return DegreeY;
    }

    public void setDegreeY(float degreeY) {
        this.DegreeY = degreeY;
    }

    public float getSrcDegreeX() {
        return SrcDegreeX;
    }

    public void setSrcDegreeX(float srcDegreeX) {
        this.SrcDegreeX = srcDegreeX;
    }

    public float getSrcDegreeY() {
        return SrcDegreeY;
    }

    public void setSrcDegreeY(float srcDegreeY) {
        this.SrcDegreeY = srcDegreeY;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        this.Verticality = verticality;
    }

    public float getAngle_() {
        return Angle_;
    }

    public void setAngle_(float angle_) {
        this.Angle_ = angle_;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        this.Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        this.Longitude = longitude;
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
        this.GpsQualitylnd1 = gpsQualitylnd1;
    }

    public int getGpsQualitylnd2() {
        return GpsQualitylnd2;
    }

    public void setGpsQualitylnd2(int gpsQualitylnd2) {
        this.GpsQualitylnd2 = gpsQualitylnd2;
    }

    public int getSatelliteNumb() {
        return SatelliteNumb;
    }

    public void setSatelliteNumb(int satelliteNumb) {
        this.SatelliteNumb = satelliteNumb;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public double getOffsetX() {
        return OffsetX;
    }

    public void setOffsetX(double offsetX) {
        this.OffsetX = offsetX;
    }

    public double getOffsetY() {
        return OffsetY;
    }

    public void setOffsetY(double offsetY) {
        this.OffsetY = offsetY;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        this.Number = number;
    }

    public float getOffsetZ() {
        return OffsetZ;
    }

    public void setOffsetZ(float offsetZ) {
        this.OffsetZ = offsetZ;
    }

    public float getTension() {
        return Tension;
    }

    public void setTension(float tension) {
        this.Tension = tension;
    }


    /**
     * A no-argument instance starts with every numeric field at zero and Pt as a new Point2D;
     * callers fill it through the public fields or setters before parceling.
     */
    public TrackData() {
    }

    /**
     * Reads back exactly the sequence writeToParcel emits, because a Parcel stores raw values with
     * no field names. Adding, removing or reordering a field in one method without the same change
     * at the same position in the other shifts every later value; for example, a float read where
     * a double was written consumes only part of it and garbles everything after.
     */
    protected TrackData(Parcel in) {
        this.CurrentX1 = in.readDouble();
        this.CurrentY1 = in.readDouble();
        this.CurrentH1 = in.readDouble();
        this.CurrentX2 = in.readDouble();
        this.CurrentY2 = in.readDouble();
        this.CurrentH2 = in.readDouble();

        this.DrillingDepth = in.readFloat();
        this.hoistEncode = in.readInt();
        this.DrillingSpeed = in.readFloat();
        this.Timetemp = in.readLong();
        this.DegreeX = in.readFloat();
        this.DegreeY = in.readFloat();
        this.SrcDegreeX = in.readFloat();
        this.SrcDegreeY = in.readFloat();

        this.Verticality = in.readFloat();
        this.Latitude = in.readDouble();
        this.Longitude = in.readDouble();
        this.altGps = in.readDouble();
        this.GpsQualitylnd1 = in.readInt();
        this.GpsQualitylnd2 = in.readInt();
        this.SatelliteNumb = in.readInt();
        this.angle = in.readFloat();
        this.direction = in.readInt();
        this.OffsetX = in.readDouble();
        this.OffsetY = in.readDouble();
        this.Number = in.readInt();
        this.OffsetZ = in.readFloat();

        this.Tension = in.readFloat();
        this.Angle_ = in.readFloat();
    }

    /**
     * flags is not consulted, so the output is the same whatever flags the caller passes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.CurrentX1);
        dest.writeDouble(this.CurrentY1);
        dest.writeDouble(this.CurrentH1);
        dest.writeDouble(this.CurrentX2);
        dest.writeDouble(this.CurrentY2);
        dest.writeDouble(this.CurrentH2);

        dest.writeFloat(this.DrillingDepth);
        dest.writeInt(this.hoistEncode);
        dest.writeFloat(this.DrillingSpeed);
        dest.writeLong(this.Timetemp);
        dest.writeFloat(this.DegreeX);

        dest.writeFloat(this.DegreeY);
        dest.writeFloat(this.SrcDegreeX);
        dest.writeFloat(this.SrcDegreeY);

        dest.writeFloat(this.Verticality);
        dest.writeDouble(this.Latitude);
        dest.writeDouble(this.Longitude);
        dest.writeDouble(this.altGps);
        dest.writeInt(this.GpsQualitylnd1);
        dest.writeInt(this.GpsQualitylnd2);
        dest.writeInt(this.SatelliteNumb);
        dest.writeFloat(this.angle);
        dest.writeInt(this.direction);
        dest.writeDouble(this.OffsetX);
        dest.writeDouble(this.OffsetY);
        dest.writeInt(this.Number);
        dest.writeFloat(this.OffsetZ);

        dest.writeFloat(this.Tension);
        dest.writeFloat(this.Angle_);
    }

    /**
     * Zero declares that the flattened data contains no file descriptors, which matches the fact
     * that only primitive numbers are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Lists Pt too, though it is not parceled; the order here, with direction after SrcDegreeY,
     * does not have to match the Parcel order.
     */
    @Override
    public String toString() {
        return "TrackData{" +
                "Pt=" + Pt +
                ", CurrentX1=" + CurrentX1 +
                ", CurrentY1=" + CurrentY1 +
                ", CurrentH1=" + CurrentH1 +
                ", CurrentX2=" + CurrentX2 +
                ", CurrentY2=" + CurrentY2 +
                ", CurrentH2=" + CurrentH2 +
                ", DrillingDepth=" + DrillingDepth +
                ", hoistEncode=" + hoistEncode +
                ", DrillingSpeed=" + DrillingSpeed +
                ", Timetemp=" + Timetemp +
                ", DegreeX=" + DegreeX +
                ", DegreeY=" + DegreeY +
                ", SrcDegreeX=" + SrcDegreeX +
                ", SrcDegreeY=" + SrcDegreeY +
                ", direction=" + direction +
                ", Verticality=" + Verticality +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                ", altGps=" + altGps +
                ", GpsQualitylnd1=" + GpsQualitylnd1 +
                ", GpsQualitylnd2=" + GpsQualitylnd2 +
                ", SatelliteNumb=" + SatelliteNumb +
                ", angle=" + angle +
                ", OffsetX=" + OffsetX +
                ", OffsetY=" + OffsetY +
                ", Number=" + Number +
                ", OffsetZ=" + OffsetZ +
                ", Tension=" + Tension +
                ", Angle_=" + Angle_ +
                '}';
    }

    /**
     * Android finds this public static final field by the name CREATOR when unmarshalling a
     * TrackData, so renaming it or making it non-static breaks reading the object from a Parcel.
     */
    public static final Parcelable.Creator<TrackData> CREATOR = new Parcelable.Creator<TrackData>() {
        @Override
        public TrackData createFromParcel(Parcel source) {
            return new TrackData(source);
        }

        @Override
        public TrackData[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null until filled.
            return new TrackData[size];
        }
    };
}
