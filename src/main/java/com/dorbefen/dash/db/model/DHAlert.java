/*
 * Holds a saved transit alert that is both an ORMLite row in the Alerts table and an Android
 * Parcelable. writeToParcel and the two readers, the Parcel constructor and readFromParcel, move
 * the same fields in one fixed order, with each boolean packed as a single byte. equals and
 * hashCode use only name, agency, type and the two stops. The weekday flags, time window, distance
 * and other settings don't affect identity.
 */
package com.dorbefen.dash.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Alerts")
public class DHAlert implements Parcelable {

  /* id of the alert to track it in the database */
  @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
  private int alertId;
  /* name of the alert */
  @DatabaseField private String name;
  /* name of the Agency */
  @DatabaseField private String agency;

  /**
   * Stored as a long and compared in equals, but nothing in this class interprets its values.
   */
  @DatabaseField private long type;
  /* stop where rider wants to get on*/
  @DatabaseField private String fromStop;
  /* Stop where rider gets off*/
  @DatabaseField private String toStop;

  /**
   * One flag per weekday. ORMLite names each column after its field, so these fields, including
   * Thusday, keep their spelling as long as existing stored rows must still map.
   */
  @DatabaseField private boolean Monday;

  @DatabaseField private boolean Tuesday;

  @DatabaseField private boolean Wednesday;

  @DatabaseField private boolean Thusday;

  @DatabaseField private boolean Friday;

  @DatabaseField private boolean Saturday;

  @DatabaseField private boolean Sunday;

  /**
   * The start and end of the window are plain strings, and nothing in this class parses or checks
   * their format.
   */
  @DatabaseField private String fromtime;

  @DatabaseField private String totime;

  @DatabaseField private boolean showPersonalizedBar;

  @DatabaseField private int returnAlertId;

  @DatabaseField private int distance;

  @DatabaseField private boolean allWeek;

  @DatabaseField private boolean allDay;

  public DHAlert() {
    //Required for ORMLITE to work
  }

  /**
   * Sets only the five identity fields. The day flags and allWeek/allDay stay false, the times
   * stay null, and returnAlertId, distance and alertId stay 0.
   */
  public DHAlert(String name, String agency, long type, String fromStop, String toStop) {
    this.name = name;
    this.agency = agency;
    this.type = type;
    this.fromStop = fromStop;
    this.toStop = toStop;
  }

  /**
   * Fills every column except alertId, which stays 0 until the database generates it. The
   * parameter distanceip is stored in distance.
   */
  public DHAlert(String name, String agency, long type, String fromStop, String toStop,
                 boolean isMonday, boolean isTuesday, boolean isWednesday, boolean isThusday,
                 boolean isFriday, boolean isSaturday, boolean isSunday, String fromtime,
                 String totime, boolean showPersonalizedBar, int returnAlertId, int distanceip, boolean allWeek, boolean allDay) {
    this.name = name;
    this.agency = agency;
    this.type = type;
    this.fromStop = fromStop;
    this.toStop = toStop;
    this.Monday = isMonday;
    this.Tuesday = isTuesday;
    this.Wednesday = isWednesday;
    this.Thusday = isThusday;
    this.Friday = isFriday;
    this.Saturday = isSaturday;
    this.Sunday = isSunday;
    this.fromtime = fromtime;
    this.totime = totime;
    this.showPersonalizedBar = showPersonalizedBar;
    this.returnAlertId = returnAlertId;
    this.distance = distanceip;
    this.allWeek = allWeek;
    this.allDay = allDay;
  }

  /**
   * Reads in exactly the order writeToParcel writes. Any nonzero byte becomes true, so a reordered
   * write would silently shift values into the wrong fields rather than fail.
   */
  protected DHAlert(Parcel in) {
    this.alertId = in.readInt();
    this.name = in.readString();
    this.agency = in.readString();
    this.type = in.readLong();
    this.fromStop = in.readString();
    this.toStop = in.readString();
    this.Monday = in.readByte() != 0;
    this.Tuesday = in.readByte() != 0;
    this.Wednesday = in.readByte() != 0;
    this.Thusday = in.readByte() != 0;
    this.Friday = in.readByte() != 0;
    this.Saturday = in.readByte() != 0;
    this.Sunday = in.readByte() != 0;
    this.fromtime = in.readString();
    this.totime = in.readString();
    this.showPersonalizedBar = in.readByte() != 0;
    this.returnAlertId = in.readInt();
    this.distance = in.readInt();
    this.allWeek = in.readByte() != 0;
    this.allDay = in.readByte() != 0;
  }

  /**
   * Android rebuilds parcelled DHAlert objects through this static field, delegating each one to
   * the Parcel constructor.
   */
  public static final Creator<DHAlert> CREATOR = new Creator<DHAlert>() {
    @Override public DHAlert createFromParcel(Parcel in) {
      return new DHAlert(in);
    }

    @Override public DHAlert[] newArray(int size) {
      return new DHAlert[size];
    }
  };

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAgency() {
    return agency;
  }

  public void setAgency(String agency) {
    this.agency = agency;
  }

  public long getType() {
    return type;
  }

  public void setType(long type) {
    this.type = type;
  }

  public String getFromStop() {
    return fromStop;
  }

  public void setFromStop(String fromStop) {
    this.fromStop = fromStop;
  }

  public String getToStop() {
    return toStop;
  }

  public void setToStop(String toStop) {
    this.toStop = toStop;
  }

  /**
   * Returns 0 because no field holds a file descriptor.
   */
  @Override public int describeContents() {
    return 0;
  }

  /**
   * The write order here defines the parcel layout. A new field must be appended at the same
   * position here, in the Parcel constructor and in readFromParcel, or every later field is read
   * at the wrong offset.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.alertId);
    dest.writeString(this.name);
    dest.writeString(this.agency);
    dest.writeLong(type);
    dest.writeString(this.fromStop);
    dest.writeString(this.toStop);
    // Each boolean goes out as one byte, 1 or 0.
    dest.writeByte((byte) (this.Monday ? 1 : 0));
    dest.writeByte((byte) (this.Tuesday ? 1 : 0));
    dest.writeByte((byte) (this.Wednesday ? 1 : 0));
    dest.writeByte((byte) (this.Thusday ? 1 : 0));
    dest.writeByte((byte) (this.Friday ? 1 : 0));
    dest.writeByte((byte) (this.Saturday ? 1 : 0));
    dest.writeByte((byte) (this.Sunday ? 1 : 0));
    dest.writeString(this.fromtime);
    dest.writeString(this.totime);
    dest.writeByte((byte) (this.showPersonalizedBar ? 1 : 0));
    dest.writeInt(this.returnAlertId);
    dest.writeInt(this.distance);
    dest.writeByte ((byte) (this.allWeek ? 1 : 0));
    dest.writeByte ((byte) (this.allDay ? 1 : 0));
  }

  /**
   * Overwrites every field of an existing instance using the same sequence as the Parcel
   * constructor, so the two readers must change together.
   */
  public void readFromParcel(Parcel in) {
    this.alertId = in.readInt();
    this.name = in.readString();
    this.agency = in.readString();
    this.type = in.readLong();
    this.fromStop = in.readString();
    this.toStop = in.readString();
    this.Monday = in.readByte() != 0;
    this.Tuesday = in.readByte() != 0;
    this.Wednesday = in.readByte() != 0;
    this.Thusday = in.readByte() != 0;
    this.Friday = in.readByte() != 0;
    this.Saturday = in.readByte() != 0;
    this.Sunday = in.readByte() != 0;
    this.fromtime = in.readString();
    this.totime = in.readString();
    this.showPersonalizedBar = in.readByte() != 0;
    this.returnAlertId = in.readInt();
    this.distance = in.readInt();
    this.allWeek =  in.readByte() != 0;
    this.allDay = in.readByte() != 0;
  }

  /**
   * Two alerts are equal when name, agency, both stops and type all match. alertId, schedule and
   * flags are ignored, so an unsaved copy equals its stored row with the same route.
   */
  @Override public boolean equals(Object o) {

    if (o == null) {
      return false;
    }

    if (this == o) {
      return true;
    }

    // Any object that is not a DHAlert, including a subclass-free foreign type, compares unequal.
    if(o instanceof DHAlert) {

      DHAlert that = (DHAlert) o;

      if(name.equals(that.getName())
          && agency.equals(that.getAgency())
          && fromStop.equals(that.getFromStop())
          && toStop.equals(that.getToStop())
          && (type == that.getType())) {
        return true;
      }
      else {
        return false;
      }
    }
    return false;
  }

  public boolean isMonday() {
    return Monday;
  }

  public void setMonday(boolean monday) {
    Monday = monday;
  }

  public boolean isTuesday() {
    return Tuesday;
  }

  public void setTuesday(boolean tuesday) {
    Tuesday = tuesday;
  }

  public boolean isWednesday() {
    return Wednesday;
  }

  public void setWednesday(boolean wednesday) {
    Wednesday = wednesday;
  }

  public boolean isThusday() {
    return Thusday;
  }

  public void setThusday(boolean thusday) {
    Thusday = thusday;
  }

  public boolean isFriday() {
    return Friday;
  }

  public void setFriday(boolean friday) {
    Friday = friday;
  }

  public boolean isSaturday() {
    return Saturday;
  }

  public void setSaturday(boolean saturday) {
    Saturday = saturday;
  }

  public boolean isSunday() {
    return Sunday;
  }

  public void setSunday(boolean sunday) {
    Sunday = sunday;
  }

  public boolean isShowPersonalizedBar() {
    return showPersonalizedBar;
  }

  public void setShowPersonalizedBar(boolean showPersonalizedBar) {
    this.showPersonalizedBar = showPersonalizedBar;
  }

  public int getDistance() {
    return distance;
  }

  public void setDistance(int distanceip) {
    this.distance = distanceip;
  }

  /**
   * Hash built with multiplier 31 from name, agency, type, fromStop and toStop, the fields that
   * equals compares. A null string adds 0.
   */
  @Override public int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (agency != null ? agency.hashCode() : 0);
    // The cast keeps only the low 32 bits of type: for example, 4294967297L contributes 1, the
    // same as type 1.
    result = 31 * result + (int) type;
    result = 31 * result + (fromStop != null ? fromStop.hashCode() : 0);
    result = 31 * result + (toStop != null ? toStop.hashCode() : 0);
    return result;
  }

  /**
   * Lists only the identity fields that equals compares, not the schedule or flags.
   */
  @Override public String toString() {
    return "DHAlert{" +
        "name='" + name + '\'' +
        ", agency='" + agency + '\'' +
        ", type='" + type + '\'' +
        ", fromStop=" + fromStop +
        ", toStop='" + toStop + '}';
  }

  public int getAlertId() {
    return this.alertId;
  }

  public void setAlertId(int alertId) {
  }

  public int getReturnAlertId() {
    return returnAlertId;
  }

  public void setReturnAlertId(int returnAlertId) {
    this.returnAlertId = returnAlertId;
  }

  public String getFromtime() {
    return fromtime;
  }

  public void setFromtime(String fromtime) {
    this.fromtime = fromtime;
  }

  public String getTotime() {
    return totime;
  }

  public void setTotime(String totime) {
    this.totime = totime;
  }

  public boolean isAllWeek() {
    return allWeek;
  }

  public void setAllWeek(boolean allWeek) {
    this.allWeek = allWeek;
  }

  public boolean isAllDay() {
    return allDay;
  }

  public void setAllDay(boolean allDay) {
    this.allDay = allDay;
  }

}
