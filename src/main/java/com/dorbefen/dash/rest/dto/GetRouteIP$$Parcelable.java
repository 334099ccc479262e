/*
 * Wraps a GetRouteIP so it can travel in an Android Parcel and be rebuilt on the other side.
 * writeToParcel writes a presence marker, -1 for null and 1 otherwise, and then the agency_id and
 * route_name strings. The Parcel constructor reads the marker and, unless it is -1, hands off to
 * readFromParcel, which rebuilds the object in the same field order. Private fields are read and
 * set by name through InjectionUtil, so the names used here must match GetRouteIP's fields
 * exactly.
 */
package com.dorbefen.dash.rest.dto;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class GetRouteIP$$Parcelable
    implements Parcelable, ParcelWrapper<com.dorbefen.dash.rest.dto.GetRouteIP>
{

    /**
     * Wrapped object; null is allowed and round-trips as the -1 marker.
     */
    private com.dorbefen.dash.rest.dto.GetRouteIP routeIP$$0;
    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel.
     */
    public final static GetRouteIP$$Parcelable.Creator$$9 CREATOR = new GetRouteIP$$Parcelable.Creator$$9();

    public GetRouteIP$$Parcelable(com.dorbefen.dash.rest.dto.GetRouteIP getRouteIP$$2) {
        routeIP$$0 = getRouteIP$$2;
    }

    public GetRouteIP$$Parcelable(Parcel parcel$$3) {
        com.dorbefen.dash.rest.dto.GetRouteIP getRouteIP$$1;
        // Any value other than -1, not just 1, is taken to mean an object follows.
        if (parcel$$3 .readInt() == -1) {
            getRouteIP$$1 = null;
        } else {
            getRouteIP$$1 = readFromParcel(parcel$$3);
        }
        routeIP$$0 = getRouteIP$$1;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        if (routeIP$$0 == null) {
            parcel$$0 .writeInt(-1);
        } else {
            parcel$$0 .writeInt(1);
            writeIntoParcel(routeIP$$0, parcel$$0, flags);
        }
    }

    /**
     * Reads agency_id then route_name; this order must match writeIntoParcel, or the two strings
     * come back swapped.
     */
    private com.dorbefen.dash.rest.dto.GetRouteIP readFromParcel(Parcel parcel$$3) {
        com.dorbefen.dash.rest.dto.GetRouteIP getRouteIP$$3;
        getRouteIP$$3 = new com.dorbefen.dash.rest.dto.GetRouteIP();
        InjectionUtil.setField(com.dorbefen.dash.rest.dto.GetRouteIP.class, getRouteIP$$3, "agency_id", parcel$$3 .readString());
        InjectionUtil.setField(com.dorbefen.dash.rest.dto.GetRouteIP.class, getRouteIP$$3, "route_name", parcel$$3 .readString());
        return getRouteIP$$3;
    }

    private void writeIntoParcel(com.dorbefen.dash.rest.dto.GetRouteIP getRouteIP$$4, Parcel parcel$$5, int flags$$0) {
        parcel$$5 .writeString(((String) InjectionUtil.getField(String.class, GetRouteIP.class, getRouteIP$$4, "agency_id")));
        parcel$$5 .writeString(((String) InjectionUtil.getField(String.class, GetRouteIP.class, getRouteIP$$4, "route_name")));
    }

    public com.dorbefen.dash.rest.dto.GetRouteIP getParcel() {
        return routeIP$$0;
    }

    public final static class Creator$$9
        implements android.os.Parcelable.Creator<com.dorbefen.dash.rest.dto.GetRouteIP$$Parcelable>
    {


        public com.dorbefen.dash.rest.dto.GetRouteIP$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new com.dorbefen.dash.rest.dto.GetRouteIP$$Parcelable(parcel$$2);
        }

        public com.dorbefen.dash.rest.dto.GetRouteIP$$Parcelable[] newArray(int size) {
            return new com.dorbefen.dash.rest.dto.GetRouteIP$$Parcelable[size];
        }

    }

}
