/*
 * Parcelable holder for an app's display name, package and activity name, which toString also
 * flattens into one hyphen-joined string.
 */
package com.rest.phone.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AppInfo implements Parcelable {
    public String appName;
    public String packageName;
    public String activityName;

    public AppInfo(String appName, String packageName, String activityName) {
        this.appName = appName;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public String toString() {
        // Hyphens are removed from appName only, so "My-App" with package p and activity q gives
        // "MyApp-p-q" and the first hyphen marks where the name ends. A null or empty name skips
        // this step and prints as is, for example "null-p-q".
        if (!TextUtils.isEmpty(appName) && appName.contains("-")) {
            return appName.replace("-","") + "-" + packageName + "-" + activityName;
        }
        return appName + "-" + packageName + "-" + activityName;
    }

    // Parcelable接口必需的方法
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads the same three strings
        // back in this order.
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(activityName);
    }

    // 从Parcel对象反序列化的构造方法
    public AppInfo(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
        activityName = in.readString();
    }

    // Parcelable.Creator接口实现
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
