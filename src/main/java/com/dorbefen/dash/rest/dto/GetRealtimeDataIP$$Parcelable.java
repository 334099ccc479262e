/*
 * Wraps a GetRealtimeDataIP for an Android Parcel, writing stop_id, transit_authority, route_type,
 * route_id, user_id and scheduled_departure in that order and reading them back in the same order.
 * A leading int marks whether the object is present. The fields are set and read by name through
 * InjectionUtil, so the wrapper depends on the exact field names in GetRealtimeDataIP. CREATOR
 * rebuilds the wrapper, and getParcel returns the wrapped object.
 */
package com.dorbefen.dash.rest.dto;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class GetRealtimeDataIP$$Parcelable implements Parcelable, ParcelWrapper<GetRealtimeDataIP> {
    private GetRealtimeDataIP getRealtimeDataIP;

    public GetRealtimeDataIP$$Parcelable(Parcel in) {
        // A -1 means null was written, so nothing else is read; a 1 means the six fields follow.
        getRealtimeDataIP = in.readInt() == -1 ? null : readGetRealtimeDataIP(in);
    }

    public GetRealtimeDataIP$$Parcelable(GetRealtimeDataIP getRealtimeDataIP) {
        this.getRealtimeDataIP = getRealtimeDataIP;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (getRealtimeDataIP == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            writeGetRealtimeDataIP(getRealtimeDataIP, dest, flags);
        }
    }

    private GetRealtimeDataIP readGetRealtimeDataIP(Parcel in) {
        GetRealtimeDataIP getRealtimeDataIP = new GetRealtimeDataIP();
        InjectionUtil.setField(GetRealtimeDataIP.class, getRealtimeDataIP, "stop_id", in.readString());
        InjectionUtil.setField(GetRealtimeDataIP.class, getRealtimeDataIP, "transit_authority", in.readString());
        // Each read must use the matching Parcel type: route_type is an int and
        // scheduled_departure a long. Reading either with the wrong method would shift every later
        // value.
        InjectionUtil.setField(GetRealtimeDataIP.class, getRealtimeDataIP, "route_type", in.readInt());
        InjectionUtil.setField(GetRealtimeDataIP.class, getRealtimeDataIP, "route_id", in.readString());
        InjectionUtil.setField(GetRealtimeDataIP.class, getRealtimeDataIP, "user_id", in.readString());
        InjectionUtil.setField(GetRealtimeDataIP.class, getRealtimeDataIP, "scheduled_departure", in.readLong());
        return getRealtimeDataIP;
    }

    private void writeGetRealtimeDataIP(GetRealtimeDataIP getRealtimeDataIP, Parcel dest, int flags) {
        // The Parcel order here differs from the field order in GetRealtimeDataIP; only this
        // sequence and the one in readGetRealtimeDataIP need to agree.
        dest.writeString(InjectionUtil.getField(java.lang.String.class, GetRealtimeDataIP.class, getRealtimeDataIP, "stop_id"));
        dest.writeString(InjectionUtil.getField(java.lang.String.class, GetRealtimeDataIP.class, getRealtimeDataIP, "transit_authority"));
        dest.writeInt(InjectionUtil.getField(int.class, GetRealtimeDataIP.class, getRealtimeDataIP, "route_type"));
        dest.writeString(InjectionUtil.getField(java.lang.String.class, GetRealtimeDataIP.class, getRealtimeDataIP, "route_id"));
        dest.writeString(InjectionUtil.getField(java.lang.String.class, GetRealtimeDataIP.class, getRealtimeDataIP, "user_id"));
        dest.writeLong(InjectionUtil.getField(long.class, GetRealtimeDataIP.class, getRealtimeDataIP, "scheduled_departure"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GetRealtimeDataIP getParcel() {
        return getRealtimeDataIP;
    }

    public static final Creator$$8 CREATOR = new Creator$$8();

    public static final class Creator$$8 implements Parcelable.Creator<GetRealtimeDataIP$$Parcelable> {
        public GetRealtimeDataIP$$Parcelable createFromParcel(Parcel in) {
            return new GetRealtimeDataIP$$Parcelable(in);
        }

        public GetRealtimeDataIP$$Parcelable[] newArray(int size) {
            return new GetRealtimeDataIP$$Parcelable[size];
        }
    }
}
