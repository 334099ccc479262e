/*
 * Wraps a GetStopsWithinBoundsIP for passing through an Android Parcel. After a presence marker,
 * -1 for null and 1 otherwise, writeIntoParcel writes agency_id, ne_lat, ne_lon and sw_lon. It
 * then writes route_types as a length followed by its elements, and finally sw_lat. readFromParcel
 * reads in that exact order. Fields are read and set by name through InjectionUtil, so renaming a
 * field in GetStopsWithinBoundsIP, or reordering only one of the two methods, corrupts the round
 * trip.
 */
package com.dorbefen.dash.rest.dto;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class GetStopsWithinBoundsIP$$Parcelable
    implements Parcelable, ParcelWrapper<com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP>
{

    /**
     * Wrapped object; it may be null, which is written as the -1 marker.
     */
    private com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP stopsWithinBoundsIP$$0;
    /**
     * Public static CREATOR that Android uses to rebuild instances from a Parcel.
     */
    public final static GetStopsWithinBoundsIP$$Parcelable.Creator$$10 CREATOR = new GetStopsWithinBoundsIP$$Parcelable.Creator$$10();

    public GetStopsWithinBoundsIP$$Parcelable(com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP getStopsWithinBoundsIP$$2) {
        stopsWithinBoundsIP$$0 = getStopsWithinBoundsIP$$2;
    }

    public GetStopsWithinBoundsIP$$Parcelable(Parcel parcel$$3) {
        com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP getStopsWithinBoundsIP$$1;
        // Only -1 means absent; any other marker value leads to reading the fields.
        if (parcel$$3 .readInt() == -1) {
            getStopsWithinBoundsIP$$1 = null;
        } else {
            getStopsWithinBoundsIP$$1 = readFromParcel(parcel$$3);
        }
        stopsWithinBoundsIP$$0 = getStopsWithinBoundsIP$$1;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        if (stopsWithinBoundsIP$$0 == null) {
            parcel$$0 .writeInt(-1);
        } else {
            parcel$$0 .writeInt(1);
            writeIntoParcel(stopsWithinBoundsIP$$0, parcel$$0, flags);
        }
    }

    /**
     * Builds an instance with the no-arg constructor and fills its private fields in write order:
     * agency_id, ne_lat, ne_lon, sw_lon, route_types, sw_lat. sw_lat comes last, after the array,
     * not beside sw_lon.
     */
    private com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP readFromParcel(Parcel parcel$$3) {
        com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP getStopsWithinBoundsIP$$3;
        getStopsWithinBoundsIP$$3 = new com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP();
        InjectionUtil.setField(com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$3, "agency_id", parcel$$3 .readString());
        InjectionUtil.setField(com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$3, "ne_lat", parcel$$3 .readString());
        InjectionUtil.setField(com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$3, "ne_lon", parcel$$3 .readString());
        InjectionUtil.setField(com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$3, "sw_lon", parcel$$3 .readString());
        // Length prefix of route_types; a negative value gives a null array, and zero gives an
        // empty array.
        int int$$0 = parcel$$3 .readInt();
        int[] new$$0$$0;
        if (int$$0 < 0) {
            new$$0$$0 = null;
        } else {
            new$$0$$0 = new int[int$$0];
            // Reads exactly the prefixed count of ints; for example, the sequence 2, 3, 1 becomes
            // the array {3, 1}.
            for (int i$$0 = 0; i$$0 < int$$0; i$$0++) {
                new$$0$$0 [i$$0] = parcel$$3 .readInt();
            }
        }
        InjectionUtil.setField(com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$3, "route_types", new$$0$$0);
        InjectionUtil.setField(com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$3, "sw_lat", parcel$$3 .readString());
        return getStopsWithinBoundsIP$$3;
    }

    private void writeIntoParcel(com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP getStopsWithinBoundsIP$$4, Parcel parcel$$5, int flags$$0) {
        parcel$$5 .writeString(((String) InjectionUtil.getField(String.class, GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$4, "agency_id")));
        parcel$$5 .writeString(((String) InjectionUtil.getField(String.class, GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$4, "ne_lat")));
        parcel$$5 .writeString(((String) InjectionUtil.getField(String.class, GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$4, "ne_lon")));
        parcel$$5 .writeString(((String) InjectionUtil.getField(String.class, GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$4, "sw_lon")));
        // A null array writes only -1; otherwise the length comes first and then each element, so
        // {3, 1} writes 2, 3, 1.
        if (((int[]) InjectionUtil.getField(int[].class, GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$4, "route_types")) == null) {
            parcel$$5 .writeInt(-1);
        } else {
            parcel$$5 .writeInt((int)((int[]) InjectionUtil.getField(int[].class, GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$4, "route_types")).length);
            for (int i$$0 : ((int[]) InjectionUtil.getField(int[].class, GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$4, "route_types"))) {
                parcel$$5 .writeInt(i$$0);
            }
        }
        // Written last to match the final readString in readFromParcel.
        parcel$$5 .writeString(((String) InjectionUtil.getField(String.class, GetStopsWithinBoundsIP.class, getStopsWithinBoundsIP$$4, "sw_lat")));
    }

    public com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP getParcel() {
        return stopsWithinBoundsIP$$0;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, so the marker check there applies;
     * newArray only allocates an array of null slots of the wrapper type.
     */
    public final static class Creator$$10
        implements android.os.Parcelable.Creator<com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP$$Parcelable>
    {


        public com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP$$Parcelable(parcel$$2);
        }

        public com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP$$Parcelable[] newArray(int size) {
            return new com.dorbefen.dash.rest.dto.GetStopsWithinBoundsIP$$Parcelable[size];
        }

    }

}
