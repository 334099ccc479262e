/*
 * Holds one transit stop row in the Stops table, keyed by stopid, with name, agency and
 * coordinates. The coordinates are boxed Doubles in the model but travel through Parcels as
 * primitive doubles. writeToParcel, the Parcel constructor and readFromParcel share one order:
 * stopid, stopname, latitude, longitude, agency. equals compares all five fields through the
 * helper same, while hashCode uses only the whole-number part of each coordinate.
 */
package com.dorbefen.dash.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Stops")
public class DHStop implements Parcelable {

  @DatabaseField(id = true)
  private String stopid;

  @DatabaseField
  private String stopname;

  @DatabaseField
  private String agency;

  @DatabaseField
  private Double latitude;

  @DatabaseField
  private Double longitude;

  public DHStop() {
    //Required for ORMLITE to work
  }

  /**
   * latitude arrives boxed and longitude as a primitive, which is autoboxed into its Double field.
   */
  public DHStop(String stopid, String stopname, Double latitude, double longitude, String agency) {
    this.stopid = stopid;
    this.stopname = stopname;
    this.latitude = latitude;
    this.longitude = longitude;
    this.agency = agency;
  }

  /**
   * Reads the five values in writeToParcel's order. Each coordinate comes back as a primitive
   * double and is boxed into its field.
   */
  protected DHStop(Parcel in) {
    this.stopid = in.readString();
    this.stopname = in.readString();
    this.latitude = in.readDouble();
    this.longitude = in.readDouble();
    this.agency = in.readString();
  }

  public static final Creator<DHStop> CREATOR = new Creator<DHStop>() {
    @Override public DHStop createFromParcel(Parcel in) {
      return new DHStop(in);
    }

    @Override public DHStop[] newArray(int size) {
      return new DHStop[size];
    }
  };

  public String getStopid() {
    return stopid;
  }

  public void setStopid(String stopid) {
    this.stopid = stopid;
  }

  public Double getLatitude() {
    return latitude;
  }

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public Double getLongitude() {
    return longitude;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public String getAgency() {
    return agency;
  }

  public void setAgency(String agency) {
    this.agency = agency;
  }

  public String getStopname() {
    return stopname;
  }

  public void setStopname(String stopname) {
    this.stopname = stopname;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.stopid);
    dest.writeString(this.stopname);
    // writeDouble takes a primitive, so each coordinate is unboxed here and both must be set
    // before a stop is written.
    dest.writeDouble(this.latitude);
    dest.writeDouble(this.longitude);
    dest.writeString(this.agency);
  }

  /**
   * Refills an existing instance in the same order as the Parcel constructor.
   */
  public void readFromParcel(Parcel in) {
    this.stopid = in.readString();
    this.stopname = in.readString();
    this.latitude = in.readDouble();
    this.longitude = in.readDouble();
    this.agency = in.readString();

  }

  /**
   * Every field must match, coordinates included. Double.equals compares exact values, so 45.5 and
   * 45.50000001 differ, and so do 0.0 and -0.0.
   */
  @Override public boolean equals(Object o) {

    if (o == null) {
      return false;
    }

    if (this == o) {
      return true;
    }

    if(o instanceof DHStop) {

      DHStop that = (DHStop) o;

      if(same(this.stopid, that.getStopid())
          && same(this.stopname, that.getStopname())
          && same(this.latitude, that.getLatitude())
          && same(this.longitude, that.getLongitude())
          && same(this.agency, that.getAgency())) {
        return true;
      }
      else {
        return false;
      }
    }
    return false;
  }

  /* null-safe value comparison */
  private static boolean same(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public int hashCode() {
    int result = this.stopid != null ? this.stopid.hashCode() : 0;
    result = 31 * result + (this.stopname != null ? this.stopname.hashCode() : 0);
    result = 31 * result + (this.agency != null ? this.agency.hashCode() : 0);
    // intValue truncates toward zero, so 45.9 and 45.1 both add 45 and -0.7 adds 0. Equal stops
    // always share a hash, and nearby stops often do too.
    result = 31 * result + latitude.intValue();
    result = 31 * result + longitude.intValue();
    return result;
  }

  @Override public String toString() {
    return "DHStop{" +
        "stopid='" + stopid + '\'' +
        ", stopname='" + stopname + '\'' +
        ", latitude='" + latitude +
        "', longitude=" + longitude +
        "', agency='" + agency +
        '}';
  }

}
