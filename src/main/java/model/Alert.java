/*
 * Holds one alert (customer id, timestamp, last message text and nickname) that maps to Firebase
 * Realtime Database fields and can be parcelled. Alerts sort newest first by date. The isNew flag
 * is local only: Firebase mapping skips it and the parcel leaves it out.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class Alert implements Parcelable, Comparable<Alert> {



    /**
     * Bound to the database field "date". It is a Long, so an absent value stays null.
     */
    @PropertyName("date")
    protected Long date;
    protected String custId;
    protected String lastMsg;
    protected String nickname;
    /**
     * This flag is neither mapped by Firebase nor written to the parcel, so a copy read from
     * either source has isNew false.
     */
    @Exclude
    protected boolean isNew;

    /**
     * Firebase's object mapping needs this no-argument constructor to build instances.
     */
    public Alert() {
    }

    public Alert(String custId, Long date, String lastMsg, String nickname) {
        this.custId  = custId;
        this.date = date;
        this.lastMsg = lastMsg;
        this.nickname = nickname;
    }

    public Long getDate() {
        return date;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.custId);
        // Unlike writeLong, writeValue accepts a null Long, and readValue restores it as null.
        dest.writeValue(this.date);
        dest.writeString(this.lastMsg);
        dest.writeString(this.nickname);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. ChatAlert's parcel
     * constructor calls this one first.
     */
    protected Alert(Parcel in) {
        this.custId = in.readString();
        this.date = (Long) in.readValue(Long.class.getClassLoader());
        this.lastMsg = in.readString();
        this.nickname = in.readString();
    }

    public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel source) {return new Alert(source);}

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    @Override
    public int compareTo(Alert o) {
        int result = 0;
        // If either date is null, the two alerts compare as equal.
        if (this.date != null && o.getDate() != null) {
            // Sorts in descending order. For dates 200 and 100 the 200 alert gets -1, so the later
            // alert sorts first.
            result = this.date > o.getDate() ? -1 : this.date.equals(o.getDate()) ? 0 : 1;
        }
        return result;
    }

    @Override
    public String toString() {
        return "Alert{" +
                "custId='" + custId + '\'' +
                ", date=" + date +
                ", lastMsg='" + lastMsg + '\'' +
                ", nickname='" + nickname + '\'' +
                ", isNew=" + isNew +
                '}';
    }
}
