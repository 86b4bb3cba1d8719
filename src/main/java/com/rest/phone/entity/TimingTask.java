/*
 * Parcelable row for the TimingTask table: a named task with start and end timestamps, a weeks
 * string, an active flag and a type, copied field by field to and from a Parcel.
 */
package com.rest.phone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TimingTask implements Parcelable {
    /**
     * 主键，自增
     */
    public int id;

    /**
     * 任务名称
     */
    public String name;

    /**
     * 开始时间（时间戳）
     */
    public long startTime;

    /**
     * 结束时间（时间戳）
     */
    public long endTime;

    /**
     * 星期
     */
    public String weeks;

    /**
     * 是否有效
     */
    public boolean isActive;

    /**
     * 类型
     */
    public int type;

    public TimingTask() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.weeks);
        // The flag is sent as a single byte, 1 or 0, and the constructor treats any non-zero byte
        // as true.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
    }

    /**
     * Reads in the same order as writeToParcel: int, string, two longs, string, byte, then int. A
     * change to one side must be made to the other.
     */
    public TimingTask(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.weeks = in.readString();
        this.isActive = in.readByte() != 0;
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<TimingTask> CREATOR = new Parcelable.Creator<TimingTask>() {
        @Override
        public TimingTask createFromParcel(Parcel source) {
            return new TimingTask(source);
        }

        @Override
        public TimingTask[] newArray(int size) {
            return new TimingTask[size];
        }
    };
}
