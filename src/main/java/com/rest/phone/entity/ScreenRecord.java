/*
 * Parcelable row for the ScreenRecord table, holding an id, start and end timestamps, a duration
 * and a week string. It is written to a Parcel and rebuilt from one in the same field order.
 */
package com.rest.phone.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenRecord implements Parcelable {

    /**
     * 主键，自增
     */
    public int id;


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
     * 星期
     */
    public String week;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, three longs, then week must match the Parcel constructor; week is the only
        // field that can be null.
        dest.writeInt(this.id);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.useTime);
        dest.writeString(this.week);
    }


    /**
     * Fields start at 0 and week at null.
     */
    public ScreenRecord() {
    }

    public ScreenRecord(Parcel in) {
        this.id = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.useTime = in.readLong();
        this.week = in.readString();
    }

    public static final Parcelable.Creator<ScreenRecord> CREATOR = new Parcelable.Creator<ScreenRecord>() {
        @Override
        public ScreenRecord createFromParcel(Parcel source) {
            return new ScreenRecord(source);
        }

        @Override
        public ScreenRecord[] newArray(int size) {
            return new ScreenRecord[size];
        }
    };
}
