/*
 * Wraps an AutoSearchIP so Android can pass it through a Parcel, writing agency_id, search and
 * route_types in a fixed order and reading them back in that same order. A leading int marks
 * whether an object is present. The private fields are read and set by name through Parceler's
 * InjectionUtil rather than through the getters and setters. CREATOR rebuilds the wrapper from a
 * Parcel, and getParcel hands back the wrapped object.
 */
package com.dorbefen.dash.rest.dto;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class AutoSearchIP$$Parcelable implements Parcelable, ParcelWrapper<AutoSearchIP> {
    private AutoSearchIP autoSearchIP;

    public AutoSearchIP$$Parcelable(Parcel in) {
        // A leading -1 means a null object was written; any other value means the fields follow.
        autoSearchIP = in.readInt() == -1 ? null : readAutoSearchIP(in);
    }

    public AutoSearchIP$$Parcelable(AutoSearchIP autoSearchIP) {
        this.autoSearchIP = autoSearchIP;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (autoSearchIP == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            writeAutoSearchIP(autoSearchIP, dest, flags);
        }
    }

    private AutoSearchIP readAutoSearchIP(Parcel in) {
        AutoSearchIP autoSearchIP = new AutoSearchIP();
        InjectionUtil.setField(AutoSearchIP.class, autoSearchIP, "agency_id", in.readString());
        InjectionUtil.setField(AutoSearchIP.class, autoSearchIP, "search", in.readString());
        // A length of -1 restores a null array, while 0 gives an empty one, so null and empty stay
        // distinct after the trip.
        int route_types_LENGTH = in.readInt();
        int[] route_types_ITEM;
        if (route_types_LENGTH < 0) {
            route_types_ITEM = null;
        } else {
            route_types_ITEM = new int[route_types_LENGTH];
            for (int i = 0; i < route_types_LENGTH; ++i) {
                route_types_ITEM[i] = in.readInt();
            }
        }
        InjectionUtil.setField(AutoSearchIP.class, autoSearchIP, "route_types", route_types_ITEM);
        return autoSearchIP;
    }

    private void writeAutoSearchIP(AutoSearchIP autoSearchIP, Parcel dest, int flags) {
        dest.writeString(InjectionUtil.getField(java.lang.String.class, AutoSearchIP.class, autoSearchIP, "agency_id"));
        dest.writeString(InjectionUtil.getField(java.lang.String.class, AutoSearchIP.class, autoSearchIP, "search"));
        // For route_types {3, 1} this writes 2, then 3, then 1; readAutoSearchIP reads the length
        // first and then that many ints.
        if (InjectionUtil.getField(int[].class, AutoSearchIP.class, autoSearchIP, "route_types") == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(InjectionUtil.getField(int[].class, AutoSearchIP.class, autoSearchIP, "route_types").length);
            for (int route_types_ITEM : InjectionUtil.getField(int[].class, AutoSearchIP.class, autoSearchIP, "route_types")) {
                dest.writeInt(route_types_ITEM);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AutoSearchIP getParcel() {
        return autoSearchIP;
    }

    public static final Creator$$0 CREATOR = new Creator$$0();

    public static final class Creator$$0 implements Parcelable.Creator<AutoSearchIP$$Parcelable> {
        public AutoSearchIP$$Parcelable createFromParcel(Parcel in) {
            return new AutoSearchIP$$Parcelable(in);
        }

        public AutoSearchIP$$Parcelable[] newArray(int size) {
            return new AutoSearchIP$$Parcelable[size];
        }
    }
}
