/*
 * Wraps a single nested Bean of machine readings so the whole set can be sent through an Android
 * Parcel. The outer class writes its Bean with writeParcelable and reads it back with
 * readParcelable. That Bean in turn flattens its own sixteen fields (twelve floats, three ints and
 * one string) in a fixed order. Each class has its own CREATOR, so the framework can rebuild the
 * outer object and the outer constructor can rebuild the nested one. The field order in Bean's
 * writeToParcel and its Parcel constructor must stay identical.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqMachInfoDataBean implements Parcelable {

    /**
     * Set only through setMachInfo or the Parcel constructor; it may stay null.
     */
    private Bean machInfo;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the Bean's class name before its fields and writes a null marker
        // when machInfo is null, so a null value reads back as null. The flags are passed down
        // unchanged to Bean.writeToParcel.
        dest.writeParcelable(this.machInfo, flags);
    }

    public ReqMachInfoDataBean() {
    }

    protected ReqMachInfoDataBean(Parcel in) {
        // The class name written by writeParcelable is resolved through this class loader. Using
        // Bean's own loader lets the nested class be found when unparceling in another context.
        this.machInfo = in.readParcelable(Bean.class.getClassLoader());
    }

    /**
     * The framework finds this factory by its exact name CREATOR; createFromParcel forwards to the
     * protected constructor.
     */
    public static final Creator<ReqMachInfoDataBean> CREATOR = new Creator<ReqMachInfoDataBean>() {
        @Override
        public ReqMachInfoDataBean createFromParcel(Parcel in) {
            return new ReqMachInfoDataBean(in);
        }

        @Override
        public ReqMachInfoDataBean[] newArray(int size) {
            return new ReqMachInfoDataBean[size];
        }
    };

    public Bean getMachInfo() {
        return machInfo;
    }

    public void setMachInfo(Bean machInfo) {
        this.machInfo = machInfo;
    }

    @Override
    public int describeContents() {
        // Zero: neither this class nor the nested Bean holds a file descriptor.
        return  0;
    }

    /**
     * Readings are kept as primitives plus one string, so Bean needs no nested parcelables of its
     * own.
     */
    public static class Bean implements Parcelable {
        public Bean() {
        }

        /**
         * The reads run as twelve readFloat, three readInt, then one readString. They must match
         * writeToParcel one for one, or every value after the first mismatch lands in the wrong
         * field.
         */
        protected Bean(Parcel in) {
            this.degreex = in.readFloat();
            this.degreey = in.readFloat();
            this.vertical = in.readFloat();
            this.prePressure = in.readFloat();
            this.lastPDepth = in.readFloat();
            this.currentPDepth = in.readFloat();
            this.lastDDepth = in.readFloat();
            this.currentDDepth = in.readFloat();
            this.preDDepth = in.readFloat();
            this.mPressure = in.readFloat();
            this.hPressure = in.readFloat();
            this.mPressSpeed = in.readFloat();
            this.mode = in.readInt();
            this.mT = in.readInt();
            this.hT = in.readInt();
            this.MachId = in.readString();
        }

        /**
         * This is the CREATOR that readParcelable uses for the nested class; it must stay public
         * static final under this name.
         */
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

        /**
         * Fields are listed in the same order they are parcelled, which keeps the two parcel
         * methods easy to compare.
         */
        private float degreex;
        private float degreey;
        private float vertical;
        private float prePressure;
        private float lastPDepth;
        private float currentPDepth;
        private float lastDDepth;
        private float currentDDepth;
        private float preDDepth;
        private float mPressure;
        private float hPressure;
        private float mPressSpeed;
        private int mode;
        private int mT;
        private int hT;
        private String MachId;

        public float getDegreex() {
            return degreex;
        }

        public void setDegreex(float degreex) {
            this.degreex = degreex;
        }

        public float getDegreey() {
            return degreey;
        }

        public void setDegreey(float degreey) {
            this.degreey = degreey;
        }

        public float getVertical() {
            return vertical;
        }

        public void setVertical(float vertical) {
            this.vertical = vertical;
        }

        public float getPrePressure() {
            return prePressure;
        }

        public void setPrePressure(float prePressure) {
            this.prePressure = prePressure;
        }

        public float getLastPDepth() {
            return lastPDepth;
        }

        public void setLastPDepth(float lastPDepth) {
            this.lastPDepth = lastPDepth;
        }

        public float getCurrentPDepth() {
            return currentPDepth;
        }

        public void setCurrentPDepth(float currentPDepth) {
            this.currentPDepth = currentPDepth;
        }

        public float getLastDDepth() {
            return lastDDepth;
        }

        public void setLastDDepth(float lastDDepth) {
            this.lastDDepth = lastDDepth;
        }

        public float getCurrentDDepth() {
            return currentDDepth;
        }

        public void setCurrentDDepth(float currentDDepth) {
            this.currentDDepth = currentDDepth;
        }

        public float getPreDDepth() {
            return preDDepth;
        }

        public void setPreDDepth(float preDDepth) {
            this.preDDepth = preDDepth;
        }

        /**
         * These accessors keep the lowercase letter after get or set, for example getmPressure, so
         * any code calling them must use these exact names.
         */
        public float getmPressure() {
            return mPressure;
        }

        public void setmPressure(float mPressure) {
            this.mPressure = mPressure;
        }

        public float gethPressure() {
            return hPressure;
        }

        public void sethPressure(float hPressure) {
            this.hPressure = hPressure;
        }

        public float getmPressSpeed() {
            return mPressSpeed;
        }

        public void setmPressSpeed(float mPressSpeed) {
            this.mPressSpeed = mPressSpeed;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getmT() {
            return mT;
        }

        public void setmT(int mT) {
            this.mT = mT;
        }

        public int gethT() {
            return hT;
        }

        public void sethT(int hT) {
            this.hT = hT;
        }

        public String getMachId() {
            return MachId;
        }

        public void setMachId(String MachId) {
            this.MachId = MachId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The fixed part is 12 floats × 4 + 3 ints × 4 = 48 + 12 = 60 bytes, followed by the
            // MachId string. A null MachId is written and read back as null.
            dest.writeFloat(this.degreex);
            dest.writeFloat(this.degreey);
            dest.writeFloat(this.vertical);
            dest.writeFloat(this.prePressure);
            dest.writeFloat(this.lastPDepth);
            dest.writeFloat(this.currentPDepth);
            dest.writeFloat(this.lastDDepth);
            dest.writeFloat(this.currentDDepth);
            dest.writeFloat(this.preDDepth);
            dest.writeFloat(this.mPressure);
            dest.writeFloat(this.hPressure);
            dest.writeFloat(this.mPressSpeed);
            dest.writeInt(this.mode);
            dest.writeInt(this.mT);
            dest.writeInt(this.hT);
            dest.writeString(this.MachId);
        }
        @Override
        public int describeContents() {
            // Zero: no file descriptors among the Bean's fields.
            return 0;
        }
    }

}
