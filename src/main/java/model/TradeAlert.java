/*
 * An Alert subtype with six nullable ids and codes that Android components can pass to each other
 * as a Parcel. writeToParcel writes the Alert state first and then the six fields. The Parcel
 * constructor, reached through CREATOR, reads them back in the same order. The two sequences must
 * stay in step, or values land in the wrong fields and the casts fail.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeAlert extends Alert implements Parcelable {

    private Long bid;
    private Long cid;
    private String id;
    private Long lid;
    private Long status;
    private Long type;

    public TradeAlert() {
    }

    public Long getBid() {
        return bid;
    }

    public Long getCid() {
        return cid;
    }

    public String getId() {
        return id;
    }

    public Long getLid() {
        return lid;
    }

    public Long getStatus() {
        return status;
    }

    public Long getType() {
        return type;
    }

    @Override
    public String toString() {
        return "TradeAlert{" +
                "bid=" + bid +
                ", cid=" + cid +
                ", id=" + id +
                ", lid=" + lid +
                ", status=" + status +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue stores a type tag with each value, so null fields survive the round trip and
        // come back as null.
        dest.writeValue(this.bid);
        dest.writeValue(this.cid);
        dest.writeValue(this.id);
        dest.writeValue(this.lid);
        dest.writeValue(this.status);
        dest.writeValue(this.type);
    }

    protected TradeAlert(Parcel in) {
        // The superclass state must be read first, because writeToParcel wrote it first.
        super(in);
        this.bid = (Long) in.readValue(Long.class.getClassLoader());
        this.cid = (Long) in.readValue(Long.class.getClassLoader());
        // readValue decodes by the stored type tag, so it returns a String here whatever class
        // loader is passed.
        this.id = (String) in.readValue(Long.class.getClassLoader());
        this.lid = (Long) in.readValue(Long.class.getClassLoader());
        this.status = (Long) in.readValue(Long.class.getClassLoader());
        this.type = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<TradeAlert> CREATOR = new Parcelable.Creator<TradeAlert>() {

        @Override
        public final TradeAlert createFromParcel(Parcel source) {
            return new TradeAlert(source);
        }

        @Override
        public final TradeAlert[] newArray(int size) {
            return new TradeAlert[size];
        }
    };
}
