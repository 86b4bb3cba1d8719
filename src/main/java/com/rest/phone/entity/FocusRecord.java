/*
 * Parcelable record with the same six fields as the FocusRecord table that the database validates:
 * an id, a name, start and end timestamps, a duration and a state.
 */
package com.rest.phone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FocusRecord implements Parcelable {
    /**
     * 主键，自增
     */
    public int id;
    /**
     * 名称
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
     * 使用时长
     */
    public long useTime;
    /**
     * 状态
     */
    public int state;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as int, string, three longs and int. The Parcel constructor must read
        // them in exactly this order and type, or every later value shifts.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.useTime);
        dest.writeInt(this.state);
    }


    /**
     * The empty constructor leaves id, the times and state at 0 and name null until fields are
     * set.
     */
    public FocusRecord() {
    }

    public FocusRecord(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.useTime = in.readLong();
        this.state = in.readInt();
    }

    public static final Parcelable.Creator<FocusRecord> CREATOR = new Parcelable.Creator<FocusRecord>() {
        @Override
        public FocusRecord createFromParcel(Parcel source) {
            return new FocusRecord(source);
        }

        @Override
        public FocusRecord[] newArray(int size) {
            return new FocusRecord[size];
        }
    };
}
