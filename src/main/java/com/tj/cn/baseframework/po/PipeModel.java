/*
 * Carries the state of one pile section: its length, order, depth reached, hammer count, work and
 * weld timestamps, verticality, and weld and idle totals. The same seventeen fields travel three
 * paths: ContentValues for writing, a positional Cursor read, and a Parcel. Both the parcel order
 * and the cursor order follow the field declaration order. getWeldTotal is the one accessor with
 * logic, falling back to the weld timestamps when no total is stored. toString formats a one-line
 * labelled summary.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * @Description: java类作用描述  桩数据
 */
public class PipeModel extends DatabaseModel implements Parcelable {
    //桩主键
    private String UUID;
    //桩长
    private float PipeLen;
    //第几节桩
    private int PipeOrder;
    //桩状态
    private int PipeState;
    //已入土长
    private float PipeDepthed;
    //未入土长
    private float PipeUnDepthed;
    //入土深
    private float Perigee;
    //上升高
    private float Apogee;
    //累计锤数
    private int AllHammer;
    //开始打桩时间
    private long StartWork;
    //结束打桩时间
    private long EndWork;
    //开始焊接
    private long StartWeld;
    //结束焊接
    private long EndWeld;
    //桩名称
    private String PileName;

    //垂直度
    private float Vertical;
    //焊接总时间
    private long WeldTotal;
    //待机总时间
    private long SleepTotal;

    /**
     * Leaves every number at 0 and both strings null. This matters for getWeldTotal, whose
     * fallback is triggered by a zero total.
     */
    public PipeModel() {

    }

    /**
     * Reads in the same order as writeToParcel and as the declarations: longs for the timestamps
     * and totals, floats for lengths and verticality. Any change must be made on both sides.
     */
    protected PipeModel(Parcel in) {
        UUID = in.readString();
        PipeLen = in.readFloat();
        PipeOrder = in.readInt();
        PipeState = in.readInt();
        PipeDepthed = in.readFloat();
        PipeUnDepthed = in.readFloat();
        Perigee = in.readFloat();
        Apogee = in.readFloat();
        AllHammer = in.readInt();
        StartWork = in.readLong();
        EndWork = in.readLong();
        StartWeld = in.readLong();
        EndWeld = in.readLong();
        PileName = in.readString();
        Vertical = in.readFloat();
        WeldTotal = in.readLong();
        SleepTotal = in.readLong();
    }

    /**
     * Android looks this field up by name to rebuild the object. newArray only allocates a
     * null-filled array of the given size.
     */
    public static final Creator<PipeModel> CREATOR = new Creator<PipeModel>() {
        @Override
        public PipeModel createFromParcel(Parcel in) {
            return new PipeModel(in);
        }

        @Override
        public PipeModel[] newArray(int size) {
            return new PipeModel[size];
        }
    };

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public float getPipeLen() {
        return PipeLen;
    }

    public void setPipeLen(float len) {
        PipeLen = len;
    }

    public int getPipeOrder() {
        return PipeOrder;
    }

    public void setPipeOrder(int pipeOrder) {
        PipeOrder = pipeOrder;
    }

    public int getPipeState() {
        return PipeState;
    }

    public void setPipeState(int pipeState) {
        PipeState = pipeState;
    }

    public float getPipeDepthed() {
        return PipeDepthed;
    }

    public void setPipeDepthed(float pipeDepthed) {
        PipeDepthed = pipeDepthed;
    }

    public float getPipeUnDepthed() {
        return PipeUnDepthed;
    }

    public void setPipeUnDepthed(float pipeUnDepthed) {
        PipeUnDepthed = pipeUnDepthed;
    }

    public float getPerigee() {
        return Perigee;
    }

    public void setPerigee(float perigee) {
        Perigee = perigee;
    }

    public float getApogee() {
        return Apogee;
    }

    public void setApogee(float apogee) {
        Apogee = apogee;
    }
    public int getAllHammer() {
        return AllHammer;
    }

    public void setAllHammer(int allHammer) {
        AllHammer = allHammer;
    }

    public long getStartWork() {
        return StartWork;
    }

    public void setStartWork(long startWork) {
        StartWork = startWork;
    }

    public long getEndWork() {
        return EndWork;
    }

    public void setEndWork(long endWork) {
        EndWork = endWork;
    }

    public long getStartWeld() {
        return StartWeld;
    }

    public void setStartWeld(long startWeld) {
        StartWeld = startWeld;
    }

    public long getEndWeld() {
        return EndWeld;
    }

    public void setEndWeld(long endWeld) {
        EndWeld = endWeld;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public float getVertical() {
        return Vertical;
    }

    public void setVertical(float vertical) {
        Vertical = vertical;
    }
    /**
     * A stored nonzero total always wins, even if it disagrees with the timestamps. With the total
     * at 0, StartWeld 1000 and EndWeld 4000, it returns 3000, in whatever unit the timestamps use.
     */
    public long getWeldTotal() {
        if (WeldTotal == 0) {
            return getEndWeld() - getStartWeld();
        }
        return WeldTotal;
    }

    public void setWeldTotal(long weldTotal) {
        WeldTotal = weldTotal;
    }

    public long getSleepTotal() {
        return SleepTotal;
    }

    public void setSleepTotal(long sleepTotal) {
        SleepTotal = sleepTotal;
    }


    @Override
    public ContentValues getContentValues() {
        // Writes the raw WeldTotal field, not getWeldTotal, so the timestamp fallback is never
        // persisted unless setWeldTotal stores it.
        ContentValues cv = new ContentValues();
        cv.put("UUID", UUID);
        cv.put("PipeLen", PipeLen);
        cv.put("PipeOrder", PipeOrder);
        cv.put("PipeState", PipeState);
        cv.put("PipeDepthed", PipeDepthed);
        cv.put("PipeUnDepthed", PipeUnDepthed);
        cv.put("Perigee", Perigee);
        cv.put("Apogee", Apogee);
        cv.put("AllHammer", AllHammer);
        cv.put("StartWork", StartWork);
        cv.put("EndWork", EndWork);
        cv.put("StartWeld", StartWeld);
        cv.put("EndWeld", EndWeld);
        cv.put("PileName", PileName);
        cv.put("Vertical", Vertical);
        cv.put("WeldTotal", WeldTotal);
        cv.put("SleepTotal", SleepTotal);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        // Positional read: UUID at index 0 through SleepTotal at index 16, in declaration order.
        // The query must return exactly this column order.
        int i = 0;
        UUID = cursor.getString(i++);
        PipeLen = cursor.getFloat(i++);
        PipeOrder = cursor.getInt(i++);
        PipeState = cursor.getInt(i++);
        PipeDepthed = cursor.getFloat(i++);
        PipeUnDepthed = cursor.getFloat(i++);
        Perigee = cursor.getFloat(i++);
        Apogee = cursor.getFloat(i++);
        AllHammer = cursor.getInt(i++);
        StartWork = cursor.getLong(i++);
        EndWork = cursor.getLong(i++);
        StartWeld = cursor.getLong(i++);
        EndWeld = cursor.getLong(i++);
        PileName = cursor.getString(i++);
        Vertical = cursor.getFloat(i++);
        WeldTotal = cursor.getLong(i++);
        SleepTotal = cursor.getLong(i++);

    }

    /**
     * Field order must match the Parcel constructor exactly. Null strings round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UUID);
        dest.writeFloat(PipeLen);
        dest.writeInt(PipeOrder);
        dest.writeInt(PipeState);
        dest.writeFloat(PipeDepthed);
        dest.writeFloat(PipeUnDepthed);
        dest.writeFloat(Perigee);
        dest.writeFloat(Apogee);
        dest.writeInt(AllHammer);
        dest.writeLong(StartWork);
        dest.writeLong(EndWork);
        dest.writeLong(StartWeld);
        dest.writeLong(EndWeld);
        dest.writeString(PileName);
        dest.writeFloat(Vertical);
        dest.writeLong(WeldTotal);
        dest.writeLong(SleepTotal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Built through the getters and using Java's default float formatting, so a second section
        // 12.5 long starts "第2节-长度:12.5". UUID, PileName and all timestamps are left out.
        return "第" + getPipeOrder() + "节" +"-长度:" + getPipeLen() +
                "-送桩次数:" + getAllHammer() +
                "-地面预留高度:" + getPipeUnDepthed() +
                "-入土深度:" + getPipeDepthed() +
                "-垂直度:"+ getVertical()
                ;
    }
}
