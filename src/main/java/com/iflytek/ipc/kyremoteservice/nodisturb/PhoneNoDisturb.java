/*
 * Holds one do-not-disturb rule: an on flag, a repeat flag, a white list mapping phone numbers to
 * names, and start and end times as hour and minute. It crosses processes as a Parcelable and can
 * be persisted as a Serializable. It also offers checks for an empty window, for a window that
 * stays within one day, and for equality of two rules.
 */
package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class PhoneNoDisturb implements Parcelable, Serializable {

    /**
     * Serialized copies carry this id, and a mismatch when reading makes deserialization fail.
     */
    private static final long serialVersionUID = 1l;

    /**
     * The stub and the proxy both decode instances through this creator.
     */
    public static final Creator<PhoneNoDisturb> CREATOR = new PhoneNoDisturbCreator();

    //是否开启屏蔽功能
    public boolean mWorking = false;

    //是否开启重复规则
    public boolean mRepeatEnable = false;

    //白名单列表
    public LinkedHashMap<String, String> mWhiteMap = new LinkedHashMap<>();

    //开始小时
    public int mStartHour;

    //开始分钟
    public int mStartMinute;

    //结束小时
    public int mEndHour;

    //结束分钟
    public int mEndMinute;

    /**
     * Fields are read in exactly the order writeToParcel writes them. mWhiteMap goes through
     * Serializable, so the reader gets a newly deserialized map.
     */
    protected PhoneNoDisturb(Parcel in) {
        mWorking = in.readByte() != 0;
        mRepeatEnable = in.readByte() != 0;
        mWhiteMap = (LinkedHashMap<String, String>) in.readSerializable();
        mStartHour = in.readInt();
        mStartMinute = in.readInt();
        mEndHour = in.readInt();
        mEndMinute = in.readInt();
    }

    public PhoneNoDisturb(LinkedHashMap<String, String> whiteMap, int startHour,
                          int startMinute, int endHour, int endMinute) {
        // A null map keeps the empty map from the field initializer, while a non-null map is
        // stored by reference.
        if (whiteMap != null) {
            mWhiteMap = whiteMap;
        }
        mStartHour = startHour;
        mStartMinute = startMinute;
        mEndHour = endHour;
        mEndMinute = endMinute;
    }

    /**
     * 设置白名单
     *
     * @param maps
     */
    public void setWhiteMap(LinkedHashMap<String, String> maps) {
        // Merges into the current list: existing entries stay, and a number already present takes
        // the new name, so {A=x} merged with {A=y, B=z} gives {A=y, B=z}.
        if (maps != null) {
            for (String phoneStr : maps.keySet()) {
                String name = maps.get(phoneStr);
                mWhiteMap.put(phoneStr, name);
            }
        }
    }

    /**
     * 校验屏蔽规则是否合法
     *
     * @return
     */
    public boolean isValid() {
        // A window whose start equals its end is invalid: 23:00–23:00 is rejected, while
        // 23:00–07:00 passes.
        return !(mStartHour == mEndHour && mStartMinute == mEndMinute);
    }

    /**
     * 判断开始时间是否早于结束时间
     */
    public boolean isBetween() {
        // && binds tighter than ||. The result is true when the start comes before the end within
        // one day, such as 08:30–09:00, and false for a window that crosses midnight, such as
        // 23:00–07:00, or one whose start equals its end.
        return mStartHour < mEndHour
                || mStartHour == mEndHour
                && mStartMinute < mEndMinute;
    }

    /**
     * 比较屏蔽规则是否相同
     *
     * @param phoneNoDisturb
     * @return
     */
    public boolean isSame(PhoneNoDisturb phoneNoDisturb) {
        // White lists are compared by their entries.
        return phoneNoDisturb != null
                && mWorking == phoneNoDisturb.mWorking
                && mRepeatEnable == phoneNoDisturb.mRepeatEnable
                && mStartHour == phoneNoDisturb.mStartHour
                && mStartMinute == phoneNoDisturb.mStartMinute
                && mEndHour == phoneNoDisturb.mEndHour
                && mEndMinute == phoneNoDisturb.mEndMinute
                && mWhiteMap.equals(phoneNoDisturb.mWhiteMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, 1 or 0, in the order the Parcel constructor reads
        // them; the flags argument is not used.
        dest.writeByte((byte) (mWorking ? 1 : 0));
        dest.writeByte((byte) (mRepeatEnable ? 1 : 0));
        dest.writeSerializable(mWhiteMap);
        dest.writeInt(mStartHour);
        dest.writeInt(mStartMinute);
        dest.writeInt(mEndHour);
        dest.writeInt(mEndMinute);
    }
}
