/*
 * Wraps a GetAgenciesByCityInput so it can cross an Android Parcel, carrying its single int
 * city_id. Writing puts a presence marker and then the id. Reading checks the marker and, if it is
 * not -1, builds a new object and sets city_id through InjectionUtil by field name. CREATOR lets
 * Android rebuild the wrapper from a Parcel.
 */
package com.dorbefen.dash.rest.dto;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class GetAgenciesByCityInput$$Parcelable implements Parcelable, ParcelWrapper<GetAgenciesByCityInput> {
    private GetAgenciesByCityInput getAgenciesByCityInput;

    public GetAgenciesByCityInput$$Parcelable(Parcel in) {
        // Any city_id value, including -1, round-trips correctly, because the marker is read first
        // and the id only afterwards.
        getAgenciesByCityInput = in.readInt() == -1 ? null : readGetAgenciesByCityInput(in);
    }

    public GetAgenciesByCityInput$$Parcelable(GetAgenciesByCityInput getAgenciesByCityInput) {
        this.getAgenciesByCityInput = getAgenciesByCityInput;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (getAgenciesByCityInput == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(1);
            writeGetAgenciesByCityInput(getAgenciesByCityInput, dest, flags);
        }
    }

    private GetAgenciesByCityInput readGetAgenciesByCityInput(Parcel in) {
        GetAgenciesByCityInput getAgenciesByCityInput = new GetAgenciesByCityInput();
        InjectionUtil.setField(GetAgenciesByCityInput.class, getAgenciesByCityInput, "city_id", in.readInt());
        return getAgenciesByCityInput;
    }

    private void writeGetAgenciesByCityInput(GetAgenciesByCityInput getAgenciesByCityInput, Parcel dest, int flags) {
        // city_id is a primitive int, so it is written with no null marker; an object whose id was
        // never set writes 0.
        dest.writeInt(InjectionUtil.getField(int.class, GetAgenciesByCityInput.class, getAgenciesByCityInput, "city_id"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GetAgenciesByCityInput getParcel() {
        return getAgenciesByCityInput;
    }

    public static final Creator$$5 CREATOR = new Creator$$5();

    public static final class Creator$$5 implements Parcelable.Creator<GetAgenciesByCityInput$$Parcelable> {
        public GetAgenciesByCityInput$$Parcelable createFromParcel(Parcel in) {
            return new GetAgenciesByCityInput$$Parcelable(in);
        }

        public GetAgenciesByCityInput$$Parcelable[] newArray(int size) {
            return new GetAgenciesByCityInput$$Parcelable[size];
        }
    }
}
