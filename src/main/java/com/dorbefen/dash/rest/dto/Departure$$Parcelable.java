/*
 * Wraps a Departure for passing through an Android Parcel, storing its five String fields one
 * after another. writeToParcel writes a presence marker and then the fields. The Parcel
 * constructor reads the marker and, when it is not -1, rebuilds a Departure by setting the private
 * fields by name with InjectionUtil. CREATOR is the entry point Android uses to recreate the
 * wrapper.
 */
package com.dorbefen.dash.rest.dto;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class Departure$$Parcelable implements Parcelable, ParcelWrapper<Departure> {
    private Departure departure;

    public Departure$$Parcelable(Parcel in) {
        // A -1 signals that a null Departure was written, and no fields follow it.
        departure = in.readInt() == -1 ? null : readDeparture(in);
    }

    public Departure$$Parcelable(Departure departure) {
        this.departure = departure;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (departure == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            writeDeparture(departure, dest, flags);
        }
    }

    private Departure readDeparture(Parcel in) {
        Departure departure = new Departure();
        // Fields are read in exactly the order writeDeparture writes them; swapping two lines in
        // either method would put values into the wrong fields, for instance trip_headsign into
        // directionid1.
        InjectionUtil.setField(Departure.class, departure, "departure_time1", in.readString());
        InjectionUtil.setField(Departure.class, departure, "departure_time2", in.readString());
        InjectionUtil.setField(Departure.class, departure, "directionid1", in.readString());
        InjectionUtil.setField(Departure.class, departure, "trip_headsign", in.readString());
        InjectionUtil.setField(Departure.class, departure, "directionid2", in.readString());
        return departure;
    }

    private void writeDeparture(Departure departure, Parcel dest, int flags) {
        // The names here are Java field names such as directionid1, not JSON keys like
        // direction_id1.
        dest.writeString(InjectionUtil.getField(java.lang.String.class, Departure.class, departure, "departure_time1"));
        dest.writeString(InjectionUtil.getField(java.lang.String.class, Departure.class, departure, "departure_time2"));
        dest.writeString(InjectionUtil.getField(java.lang.String.class, Departure.class, departure, "directionid1"));
        dest.writeString(InjectionUtil.getField(java.lang.String.class, Departure.class, departure, "trip_headsign"));
        dest.writeString(InjectionUtil.getField(java.lang.String.class, Departure.class, departure, "directionid2"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Departure getParcel() {
        return departure;
    }

    public static final Creator$$3 CREATOR = new Creator$$3();

    public static final class Creator$$3 implements Parcelable.Creator<Departure$$Parcelable> {
        public Departure$$Parcelable createFromParcel(Parcel in) {
            return new Departure$$Parcelable(in);
        }

        public Departure$$Parcelable[] newArray(int size) {
            return new Departure$$Parcelable[size];
        }
    }
}
