/*
 * Holds one route-at-a-stop row in the StopRoutes table, with the route's short name, colors and
 * numeric type. The primary key joins the route and stop ids with a colon. getId and writeToParcel
 * rebuild that key from the current RouteId and StopId rather than reading the stored id field.
 * Parcel data travels as seven values in one order shared by writeToParcel, the Parcel constructor
 * and readFromParcel.
 */
package com.dorbefen.dash.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "StopRoutes")
public class DHRoute implements Parcelable {

  /**
   * The primary key column. The six-argument constructor builds it, while rows loaded by ORMLite
   * through the no-arg constructor get it from the database.
   */
  @DatabaseField(id = true)
  private String id;

  @DatabaseField
  private String RouteId;

  @DatabaseField
  private String StopId;

  @DatabaseField
  private int RouteType;

  @DatabaseField
  private String RouteShortName;

  @DatabaseField
  private String RouteColor;

  @DatabaseField
  private String RouteTextColor;

  public DHRoute() {
    //Required for ORMLITE to work
  }

  public DHRoute(String routeid, String stopid, int routeType, String routeShortName,
      String routeColor, String routeTextColor) {
    // Builds the key by plain concatenation. For example, "12" and "A7" give "12:A7", and a null
    // part becomes the text "null", as in "null:A7".
    this.id = routeid+":"+stopid;
    this.RouteId = routeid;
    this.StopId = stopid;
    this.RouteType = routeType;
    this.RouteShortName = routeShortName;
    this.RouteColor = routeColor;
    this.RouteTextColor = routeTextColor;
  }

  /**
   * Reads the key first, then the remaining six values in writeToParcel's order.
   */
  protected DHRoute(Parcel in) {
    this.id = in.readString();
    this.RouteId = in.readString();
    this.StopId = in.readString();
    this.RouteType = in.readInt();
    this.RouteShortName = in.readString();
    this.RouteColor = in.readString();
    this.RouteTextColor = in.readString();
  }

  public static final Creator<DHRoute> CREATOR = new Creator<DHRoute>() {
    @Override public DHRoute createFromParcel(Parcel in) {
      return new DHRoute(in);
    }

    @Override public DHRoute[] newArray(int size) {
      return new DHRoute[size];
    }
  };

  /**
   * Refills an existing instance in the same order as the Parcel constructor; both must track
   * writeToParcel.
   */
  public void readFromParcel(Parcel in) {
    this.id = in.readString();
    this.RouteId = in.readString();
    this.StopId = in.readString();
    this.RouteType = in.readInt();
    this.RouteShortName = in.readString();
    this.RouteColor = in.readString();
    this.RouteTextColor = in.readString();

  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The first string is the key rebuilt from RouteId and StopId, so a value passed to setId is not
   * what a receiver reads back as id.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.RouteId+":"+ this.StopId);
    dest.writeString(this.RouteId);
    dest.writeString(this.StopId);
    dest.writeInt(RouteType);
    dest.writeString(this.RouteShortName);
    dest.writeString(this.RouteColor);
    dest.writeString(RouteTextColor);
  }

  public String getRouteId() {
    return RouteId;
  }

  public void setRouteId(String routeId) {
    RouteId = routeId;
  }

  public String getStopId() {
    return StopId;
  }

  public void setStopId(String stopId) {
    StopId = stopId;
  }

  public int getRouteType() {
    return RouteType;
  }

  public void setRouteType(int routeType) {
    RouteType = routeType;
  }

  public String getRouteShortName() {
    return RouteShortName;
  }

  public void setRouteShortName(String routeShortName) {
    RouteShortName = routeShortName;
  }

  public String getRouteColor() {
    return RouteColor;
  }

  public void setRouteColor(String routeColor) {
    RouteColor = routeColor;
  }

  public String getRouteTextColor() {
    return RouteTextColor;
  }

  public void setRouteTextColor(String routeTextColor) {
    RouteTextColor = routeTextColor;
  }

  /**
   * Recomputes the key on each call. After setRouteId("9"), a route at stop "A7" reports "9:A7"
   * even though the stored id field is unchanged.
   */
  public String getId() {
    return this.getRouteId()+":"+this.getStopId();
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * Combines RouteId, StopId, RouteShortName, RouteType, RouteColor and RouteTextColor with
   * multiplier 31. The id field is not used, and a null string adds 0.
   */
  @Override
  public int hashCode() {
    int result = this.RouteId != null ? this.RouteId.hashCode() : 0;
    result = 31 * result + (this.StopId != null ? this.StopId.hashCode() : 0);
    result = 31 * result + (this.RouteShortName != null ? this.RouteShortName.hashCode() : 0);
    result = 31 * result + this.RouteType;
    result = 31 * result + (this.RouteColor != null ? this.RouteColor.hashCode() : 0);
    result = 31 * result + (this.RouteTextColor != null ? this.RouteTextColor.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    return "DHStop{" +
        "stopid='" + this.StopId + '\'' +
        ", routeid='" + this.RouteId +
        '\'' +
        ", routeShortName='" + this.RouteShortName +
        '\'' +
        ", routeColor=" + this.RouteColor +
        "', textcolor='" + this.RouteTextColor +
        '}';
  }
}
